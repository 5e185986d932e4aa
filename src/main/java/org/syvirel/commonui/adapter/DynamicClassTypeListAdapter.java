package org.syvirel.commonui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.common.util.Utils;

/**
 * A <code>BaseAdapter</code> implementation which allows <em>dynamic type checking</em>.
 * <p />
 * Each element's class is mapped to its own view type, so that the view for an element can be
 * chosen by its type in {@link #getCustomView(Object, int, View, ViewGroup)}. Optionally a
 * table header and a table footer are shown around the elements.
 */
public abstract class DynamicClassTypeListAdapter extends BaseAdapter {
    /**
     * log TAG
     */
    protected final String TAG = Utils.getTag(this);
    
    public final List mElements = new ArrayList();
    /**
     * Tokens are what the list shows: an optional header marker, one Element per element, then an
     * optional footer marker.
     */
    public final List mTokens = new ArrayList();
    /**
     * Classes in order of first appearance; a class's index here is its view type. The list is
     * never cleared, so a class keeps its view type across recompiles. Its index must stay below
     * getViewTypeCount, so at most 20 distinct classes can appear, header and footer markers
     * included.
     */
    public List<Class<?>> mTypes = new ArrayList();
    /**
     * Every mutation sets this flag, and compile rebuilds the tokens only while it is true.
     */
    public boolean mTokenListDirty = false;
    
    public boolean mShowTableHeader, mShowTableFooter;
    
    private static class Element { 
        
        private final Object mObject;
        /**
         * This is the index among the elements only, not the list position. With the header shown,
         * position 1 holds element 0.
         */
        private final int mElement;
        
        public Element(Object object, int element) {
            mObject = object;
            mElement = element;
        }
        
        public Object getObject() {
            return mObject;
        }
        
        public int getElement() {
            return mElement;
        }
        
    }
    /**
     * Marker tokens for the table header and footer; getItem returns null for them.
     */
    private class Special { }
    private class TableHeaderClass extends Special { }
    private class TableFooterClass extends Special { }
    
    protected void showTableHeader(boolean showTableHeader) {
        // mark compilation dirty if the flag has changed since last compilation
        if (mShowTableHeader != showTableHeader) {
            mTokenListDirty = true;
        }
        mShowTableHeader = showTableHeader;
    }
    
    protected void showTableFooter(boolean showTableFooter) {
        // mark compilation dirty if the flag has changed since last compilation
        if (mShowTableFooter != showTableFooter) {
            mTokenListDirty = true;
        }
        mShowTableFooter = showTableFooter;
    }
    
    /**
     * StarterCall for populating the adapter. If the adapter contains elements before, these will
     * be removed.
     * <p />
     * 
     * @param elements {@code Collection} of elements to add into the list
     */
    public void setElements(Collection<? extends Object> elements) {
        mElements.clear();
        mElements.addAll(elements);
        // No observer is notified here; a shown list picks up the change only after
        // notifyDataSetChanged.
        mTokenListDirty = true;
    }
    
    /**
     * Adds a new element to the end of the appearance list.
     * <p />
     * 
     * @param element the element to add
     */
    public void addElement(Object element) {
        mElements.add(element);
        mTokenListDirty = true;
    }
    
    /**
     * Adds a new element at the index position.
     * <p />
     * 
     * @param index the position to add
     * @param element the element to add
     */
    public void addElement(int index, Object element) {
        mElements.add(index, element);
        mTokenListDirty = true;
    }
    
    /**
     * Adds a {@code Collection} of elements to this adapter. Elements which are already
     * present will not be filtered.
     * <p />
     * 
     * @param collection the elements to add
     */
    public void addAllElements(Collection collection) {
        mElements.addAll(collection);
        mTokenListDirty = true;
    }
    
    /**
     * Adds a {@code Collection} of elements to this adapter at the index position. Elements which
     * are already present will not be filtered.
     * <p />
     * 
     * @param collection the elements to add
     */
    public void addAllElements(int index, Collection collection) {
        mElements.addAll(index, collection);
        mTokenListDirty = true;
    }
    
    /**
     * Removes the element at a given index in the appearance list.
     * <p />
     * 
     * @param index the index of the element to remove
     */
    public void removeElement(int index) {
        mElements.remove(index);
        mTokenListDirty = true;
    }
    
    /**
     * Removes the element if it is contained in the list.
     * <p />
     * 
     * @param element the element to remove
     */
    public void removeElement(Object element) {
        // This removes only the first equal element and does nothing if none matches, but the list
        // is still marked dirty. An Integer argument selects this overload, not removal by index.
        mElements.remove(element);
        mTokenListDirty = true;
    }
    
    /**
     * Removes a {@code Collection} of elements from this adapter.
     * <p />
     * 
     * @param collection the collection of elements to delete
     */
    public void removeAllElements(Collection collection) {
        mElements.removeAll(collection);
        mTokenListDirty = true;
    }
    
    public void clearElements() {
        // Object structure doesn't have to be completely dropped, just clear the containers
        mElements.clear();
        mTokenListDirty = true;
    }
    
    /**
     * Compiles the token list if needed and returns it.
     */
    private List<?> getTokens() {
        compile();
        return mTokens;
    }
    
    /**
     * Compiles the token list if needed and returns the known view types.
     */
    private List<?> getTypes() {
        compile();
        return mTypes;
    }
    
    private void compile() {
        if (mTokenListDirty) {
            synchronized (this) {
                // Tokens are rebuilt from scratch, while mTypes only grows.
                mTokens.clear();
                
                // first add the specific table header if appropriate
                if (mShowTableHeader) {
                    mTokens.add(new TableHeaderClass());
                    // append the new special tokens to the type table
                    if (!mTypes.contains(TableHeaderClass.class)) { mTypes.add(TableHeaderClass.class); }
                }
                
                // add each element ...
                int element = 0;
                for (Object object : mElements) {
                    // ... add the object to the token list and relate the object to its own class type ...
                    mTokens.add(new Element(object, element++));
                    // Each element's own runtime class is its view type, so subclasses get
                    // separate types. A null element throws here.
                    if (!mTypes.contains(object.getClass())) { mTypes.add(object.getClass()); }
                }
                
                if (mShowTableFooter) {
                    mTokens.add(new TableFooterClass());
                    if (!mTypes.contains(TableFooterClass.class)) { mTypes.add(TableFooterClass.class); }
                }
                // compiled until the next change
                mTokenListDirty = false;
            }
        }
    }
    
    @Override
    public Object getItem(int position) {
        // Positions count the header token. With the header shown, position 0 is the header and
        // yields null.
        Object object = getTokens().get(position);
        if (object instanceof Special) {
            object = null;
        } else if (object instanceof Element) {
            object = ((Element)object).getObject();
        }
        return object;
    }
    
    @Override
    public int getCount() {
        return getTokens().size();
    }
    
    @Override
    public int getViewTypeCount() {
        // This is a fixed cap, so getItemViewType must return a value below it.
        return 20;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when elements are inserted or removed.
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        Object token = getTokens().get(position);
        // Element tokens are typed by the wrapped object's class, and markers by their own class.
        Class clazz = token instanceof Element ? ((Element)token).getObject().getClass() : token.getClass();
        int index = getTypes().indexOf(clazz);
        // This holds because compile registers every token's class in mTypes.
        Assert.assertTrue(index >= 0);
        return index;
    }
    
    @Override
    public boolean isEnabled(int position) {
        Object token = getItem(position);
        return token instanceof TableSectionHeader ? ((TableSectionHeader)token).isHeaderEnabled() : true;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // now get the view controller blindly using strategy pattern
        Object token = getTokens().get(position);
        View view = null;
        if (token instanceof Element) {
            Element e = (Element)token;
            // The element index is passed rather than the position, so subclasses can index their
            // data without subtracting the header.
            view = getCustomView(e.getObject(), e.getElement(), convertView, parent);
        } else if (token instanceof TableHeaderClass) {
            view = getTableHeaderView(convertView, parent);
        } else if (token instanceof TableFooterClass) {
            view = getTableFooterView(convertView, parent);
        }
        return view; 
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    /**
     * @return the view controller for the {@code Object} at a given {@code element}'s index.
     */
    protected abstract View getCustomView(Object object, int element, View convertView, ViewGroup parent);
    
    /**
     * @return the view controller for the table header. If you do not want to display a table
     * header, return only a null view.
     */
    protected abstract View getTableHeaderView(View convertView, ViewGroup parent);
    
    /**
     * @return the view controller for the table footer. If you do not want to display a table
     * footer, return only a null view.
     */
    protected abstract View getTableFooterView(View convertView, ViewGroup parent);
    
}
