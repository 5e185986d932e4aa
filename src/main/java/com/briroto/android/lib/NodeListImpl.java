/*
 * Doubly linked list that adds at the head, so the head is the newest node and the tail the
 * oldest. add returns the node so a caller can later pass it straight to remove. size is kept by
 * counting adds and removes rather than by walking the list.
 */
package com.briroto.android.lib;

final class NodeListImpl<T> implements NodeList<T>
{
    private ListNode<T> head;
    private ListNode<T> tail;
    private int size = 0;

    public NodeListImpl()
    {
    }

    @Override
    public final ListNode<T> add(T value)
    {
        // The new node links forward to the old head, and the old head's back link is set here
        // because the node constructor leaves it null. On an empty list the node also becomes the
        // tail.
        ListNode<T> oldHead = this.head;
        ListNode<T> node = new ListNodeImpl<T>(null, value, oldHead);
        this.head = node;
        if (oldHead == null)
        {
            this.tail = node;
        }
        else
        {
            oldHead.setPrevious(node);
        }
        this.size += 1;
        return node;
    }

    @Override
    public final ListNode<T> getHead()
    {
        return this.tail;
    }

    @Override
    public final void remove(ListNode<T> node)
    {
        // node must belong to this list, because size drops by one without any check. A null
        // previous link marks the head and a null next link the tail, so removing the only node
        // empties both ends.
        ListNode<T> n = node.getNext();
        ListNode<T> p = node.getPrevious();
        if (p == null)
        {
            this.head = n;
        }
        else
        {
            p.setNext(n);
            node.setNext(null);
        }
        if (n == null)
        {
            this.tail = p;
        }
        else
        {
            n.setPrevious(p);
            node.setPrevious(null);
        }
        node.setPrevious(null);
        this.size -= 1;
    }

    @Override
    public final void clear()
    {
        // Each node's value and links are cleared, so nodes a caller still holds keep no value or
        // neighbours.
        ListNode<T> node = this.head;
        while (node != null)
        {
            ListNode<T> next = node.getNext();
            node.setValue(null);
            node.setPrevious(null);
            node.setNext(null);
            node = next;
        }
        this.head = null;
        this.tail = null;
        this.size = 0;
    }

    @Override
    public final int size()
    {
        return this.size;
    }
    
}
