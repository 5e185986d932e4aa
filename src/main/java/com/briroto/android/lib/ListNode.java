/*
 * A doubly linked list node holding one value, with links both ways.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

interface ListNode<T> extends GCommon
{
    T getValue();
    void setValue(T value);
    void setPrevious(ListNode<T> node);
    ListNode<T> getNext();
    void setNext(ListNode<T> node);
    ListNode<T> getPrevious();
}
