package com.briroto.android.lib;

/**
 * Node used by NodeListImpl. The constructor ignores p, so every node starts with no previous link
 * and only the given next link.
 */
final class ListNodeImpl<Y> implements ListNode<Y>
{
    private Y value;
    private ListNode<Y> next;
    private ListNode<Y> prev;

    public ListNodeImpl(ListNode<Y> p, Y v, ListNode<Y> n)
    {
        this.value = v;
        this.next = n;
        this.prev = null;
    }

    @Override
    public final Y getValue()
    {
        return this.value;
    }

    @Override
    public final ListNode<Y> getNext()
    {
        return this.next;
    }

    @Override
    public final ListNode<Y> getPrevious()
    {
        return this.prev;
    }

    @Override
    public final void setValue(Y v)
    {
        this.value = v;
    }

    @Override
    public final void setPrevious(ListNode<Y> node)
    {
        this.prev = node;
    }

    @Override
    public final void setNext(ListNode<Y> node)
    {
        this.next = node;
    }
}
