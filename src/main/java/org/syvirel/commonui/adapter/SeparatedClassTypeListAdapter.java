package org.syvirel.commonui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.syvirel.common.util.Utils;

/**
 * A list adapter grouping elements into sections headed by
 * an extended {@code TableSectionHeader} type.
 * <p />
 * 
 * @see TableSectionHeader
 * 
 * @param <K> the type of header representative
 * @param <V> the type of elements grouped by each header
 */
public abstract class SeparatedClassTypeListAdapter<K extends TableSectionHeader, V> extends BaseAdapter {
    /**
     * log TAG
     */
    protected final String TAG = Utils.getTag(this);
    
    /**
     * Headers map to their element lists in insertion order. Adding an existing header again
     * replaces its list but keeps its original place. Lookup relies on the header's equals and
     * hashCode, and both include its enabled and visible flags.
     */
    private final Map<K, List<V>> sections = new LinkedHashMap<K, List<V>>();
    private final List tokens = new ArrayList();
    /**
     * This has the same role as in the flat adapter: a class's index is its view type, and the
     * list only grows. Classes past the fixed view type count are not recycled.
     */
    private final List<Class<?>> types = new ArrayList<Class<?>>();
    private boolean tokenListDirty = false;
    private boolean mShowTableHeader;
    private boolean mShowTableFooter;
    
    private static class Element {
        
        private final Object mObject;
        private final int mSection;
        /**
         * A value of -1 marks the section's header token. Elements count from 0 within each
         * section.
         */
        private final int mElement;
        
        public Element(Object object, int section, int element) {
            this.mObject = object;
            this.mSection = section;
            this.mElement = element;
        }
        
        public Object getObject() {
            return mObject;
        }
        
        public int getSection() {
            return mSection;
        }
        
        public int getElement() {
            return mElement;
        }
        
    }
    private static class Special { }
    private static class TableHeaderClass extends Special { }
    private static class TableFooterClass extends Special { }
    
    protected void showTableHeader(boolean showTableHeader) {
        // mark compilation dirty if the flag has changed since last compilation
        if (mShowTableHeader != showTableHeader) {
            tokenListDirty = true;
        }
        mShowTableHeader = showTableHeader;
    }
    
    /** @return the sections mapped by their headers */
    protected Map<K, List<V>> getSections() { return sections; }
    
    /**	@return true, if the table header is currently shown, otherwise false */
    public boolean isTableHeaderShown() { return mShowTableHeader; }
    
    protected void showTableFooter(boolean showTableFooter) {
        // mark compilation dirty if the flag has changed since last compilation
        if (mShowTableFooter != showTableFooter) {
            tokenListDirty = true;
        }
        mShowTableFooter = showTableFooter;
    }
    
    /** @return true, if the table footer is currently shown, otherwise false */
    public boolean isTableFooterShown() { return mShowTableFooter; }
    
    public void addSection(K section, List<V> headedObjects) {
        // The list is stored as given, not copied, and is read again at each recompile.
        sections.put(section, headedObjects);
        tokenListDirty = true;
    }
    
    public void clearSections() {
        sections.clear();
        tokenListDirty = true;
    }
    
    /**
     * Compiles the token list if needed and returns it.
     */
    private List<?> getTokens() {
        compile();
        return tokens;
    }
    
    /**
     * Compiles the token list if needed and returns the known view types.
     */
    private List<?> getTypes() {
        compile();
        return types;
    }
    
    private void compile() {
        if (tokenListDirty) {
            synchronized (this) {
                tokens.clear();
                
                // first add the specific table header if appropriate
                if (mShowTableHeader) {
                    tokens.add(new TableHeaderClass());
                    // append the new special tokens to the type table
                    if (!types.contains(TableHeaderClass.class)) { types.add(TableHeaderClass.class); }
                }
                
                // sections keep their insertion order unless a header comparator is defined
                Collection<K> sectionHeaders = sections.keySet();
                Comparator<K> headerComparator = getHeaderComparator();
                if (headerComparator != null) {
                    // Sorting works on a copy, so the map keeps insertion order and a later null
                    // comparator brings it back.
                    sectionHeaders = new ArrayList<K>(sectionHeaders);
                    Collections.sort((List<K>)sectionHeaders, headerComparator);
                }
                
                // add each section header ...
                int section = 0;
                for (K header : sectionHeaders) {
                    // ... add the section header to the token list and relate the header to its own class type ...
                    List<V> sectionObjects = sections.get(header);                  
                    // Example with the table header shown, section A holding two elements and
                    // section B holding one: the tokens are the header marker, A(0,-1), a(0,0),
                    // a(0,1), B(1,-1) and b(1,0), so getCount is 6.
                    tokens.add(new Element(header, section, -1));
                    // append the new special token to the type table
                    if (!types.contains(header.getClass())) { types.add(header.getClass()); }
                    // ... add each object's instance according separator and element type
                    int element = 0;
                    for (V object : sectionObjects) {
                        // create the object token and append the object's class type to the type table
                        tokens.add(new Element(object, section, element++));
                        // Elements of different classes in one section get different view types.
                        if (!types.contains(object.getClass())) { types.add(object.getClass()); }
                    }
                    section++;
                }
                
                if (mShowTableFooter) {
                    tokens.add(new TableFooterClass());
                    if (!types.contains(TableFooterClass.class)) { types.add(TableFooterClass.class); }
                }
                // compiled until the next change
                tokenListDirty = false;
            }
        }
    }
    
    @Override
    public Object getItem(int position) {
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
        // fixed, as the list reads it only once, when the adapter is set
        return 10;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever sections change.
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        Object token = getTokens().get(position);
        // Header tokens are typed by the header object's class, so each header subclass gets its
        // own view type.
        Class clazz = token instanceof Element ? ((Element)token).getObject().getClass() : token.getClass();
        int index = getTypes().indexOf(clazz);
        Assert.assertTrue(index >= 0);
        return index < getViewTypeCount() ? index : IGNORE_ITEM_VIEW_TYPE;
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
            // Headers are recognised by the object's type, so an element that is itself a
            // TableSectionHeader is also drawn as a header.
            if (e.getObject() instanceof TableSectionHeader) {
                view = getHeaderView((K)e.getObject(), e.getSection(), convertView, parent);
            } else {
                view = getCustomView(e.getObject(), e.getSection(), e.getElement(), convertView, parent);
            }
        } else if (token instanceof TableHeaderClass) {
            view = getTableHeaderView(convertView, parent);
        } else if (token instanceof TableFooterClass) {
            view = getTableFooterView(convertView, parent);
        }
        // Every position must yield a view. A null from any callback, including the table header
        // and footer ones, fails this assertion.
        Assert.assertNotNull("null returned for position " + position + ", object type " + (token != null ? token.getClass() : "(null)"), view);
        return view; 
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    /**
     * Returns the header comparator to us for sorting sections ordered.
     * If <code>null</code> is returned, the elements are ordered by the order in which
     * they are added to the adapter.
     * <p />
     * 
     * @return a {@link Comparator} to use for sorting sections by their headers.
     */
    protected abstract Comparator<K> getHeaderComparator();
    
    /**
     * @return the view controller for the header.
     */
    protected abstract View getHeaderView(K section, int sectionNumber, View convertView, ViewGroup parent);
    
    /**
     * @return the view controller for the {@code Object} at a given {@code element} of a given {@code section}.
     */
    protected abstract View getCustomView(Object object, int section, int element, View convertView, ViewGroup parent);
    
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
