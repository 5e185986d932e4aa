/*
 * A list of value nodes supporting append, removal, clearing and counting.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

interface NodeList<T> extends GCommon
{
    ListNode<T> getHead();
    ListNode<T> add(T value);
    void remove(ListNode<T> node);
    void clear();
    int size();
}
