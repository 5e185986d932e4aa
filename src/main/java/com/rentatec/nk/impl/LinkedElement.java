/*
 * Singly linked node holding one value.
 */
package com.rentatec.nk.impl;

class LinkedElement<T>
{
    protected LinkedElement<T> next;
    protected T load;

    /**
     * Links itself after element by overwriting element.next; a null element throws.
     */
    protected LinkedElement(LinkedElement<T> element, T load)
    {
        element.next = this;
        this.load = load;
    }
    
    protected LinkedElement() {}
}
