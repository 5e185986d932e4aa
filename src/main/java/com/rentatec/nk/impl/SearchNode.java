/*
 * Proxy for a search node that a caller configures and then runs. It covers the search string, POI
 * categories and options, listener attach and detach, and search or resumeSearch, both of which
 * return a background task. Each public method packs its arguments, if any, into an ArgumentList
 * in parameter order. It then passes them with this object to a static descriptor. Listeners
 * attached here receive the events that SearchListener decodes.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_IObjectIterator;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_SearchOption;

public class SearchNode
	extends ObjectBase
	implements NK_ISearchNode
{

	static public ResultFactory<SearchNode> factory = new Factory();
	
	/**
	 * Indices 0 to 11 follow declaration order, with the listener descriptors at 8 and 9. query is
	 * given this number, so renumbering changes which operation a call names.
	 */
	private static Method<Boolean> setSearchString = new Method<Boolean>(0, BooleanFactory.factory);
	private static Method<String> getSearchString = new Method<String>(1, StringFactory.factory);
	private static Method<Boolean> addPoiCategory = new Method<Boolean>(2, BooleanFactory.factory);
	private static Method<Boolean> removePoiCategory = new Method<Boolean>(3, BooleanFactory.factory);
	private static Method<Boolean> clearPoiCategories = new Method<Boolean>(4, BooleanFactory.factory);
	private static Method<ObjectIterator<NK_IPoiCategory>> getPoiCategories = new Method<ObjectIterator<NK_IPoiCategory>>(5, PoiCategory.iteratorFactory);
	private static Method<Boolean> setSearchOption = new Method<Boolean>(6, BooleanFactory.factory);
	private static Method<Boolean> getSearchOption = new Method<Boolean>(7, BooleanFactory.factory);
	private static AttachListener attachListener = new AttachListener(8);
	private static DetachListener detachListener = new DetachListener(9);
	private static Method<BackgroundTask> search = new Method<BackgroundTask>(10, BackgroundTask.factory);
	private static Method<BackgroundTask> resumeSearch = new Method<BackgroundTask>(11, BackgroundTask.factory);
	
	
	@Override
	public int getClassId()
	{
		return InterfaceId.IF_SEARCHNODE.ordinal();
	}

	
	@Override
	public boolean setSearchString(String value)
	{
		ArgumentList args = new ArgumentList();
		args.add(value);
		// The Boolean result is unboxed, so a null result would throw NullPointerException. The
		// same holds for the other Method-based boolean calls here.
		return setSearchString.query(this, args);
	}

	
	@Override
	public String getSearchString()
	{
		return getSearchString.query(this);
	}

	
	@Override
	public boolean addPoiCategory(NK_IPoiCategory category)
	{
		ArgumentList args = new ArgumentList();
		args.add(category);
		return addPoiCategory.query(this, args);
	}

	
	@Override
	public boolean removePoiCategory(NK_IPoiCategory category)
	{
		ArgumentList args = new ArgumentList();
		args.add(category);
		return removePoiCategory.query(this, args);
	}

	
	@Override
	public boolean clearPoiCategories()
	{
		return clearPoiCategories.query(this);
	}

	
	@Override
	public NK_IObjectIterator<NK_IPoiCategory> getPoiCategories()
	{
		return getPoiCategories.query(this);
	}

	
	@Override
	public boolean setSearchOption(NK_SearchOption option, boolean value)
	{
		ArgumentList args = new ArgumentList();
		// The option is added first and the value second, so the order of the arguments follows
		// the parameter order.
		args.add(option);
		args.add(value);
		return setSearchOption.query(this, args);
	}

	
	@Override
	public boolean getSearchOption(NK_SearchOption option)
	{
		ArgumentList args = new ArgumentList();
		args.add(option);
		return getSearchOption.query(this, args);
	}

	
	@Override
	public boolean attachListener(NK_ISearchListener listener)
	{
		// A new SearchListener wraps the caller's listener under the id from getUniqueId(). That
		// wrapper, not the caller's listener, is passed to the descriptor.
		return attachListener.query(this, new SearchListener(getUniqueId(), listener));
	}

	
	@Override
	public boolean detachListener(NK_ISearchListener listener)
	{
		// Detach passes the caller's listener itself, whereas attach passed a wrapper around it.
		return detachListener.query(this, listener);
	}

	
	@Override
	public NK_IBackgroundTask search(int maxResults)
	{
		ArgumentList args = new ArgumentList();
		args.add(maxResults);
		// maxResults is forwarded unchecked; zero or negative values are not rejected here.
		return search.query(this, args);
	}

	
	@Override
	public NK_IBackgroundTask resumeSearch(int maxAdditionalResults)
	{
		ArgumentList args = new ArgumentList();
		args.add(maxAdditionalResults);
		return resumeSearch.query(this, args);
	}

	private static class Factory
		extends ObjectFactory<SearchNode>
	{

		@Override
		public SearchNode create()
		{
			return new SearchNode();
		}
		
	}
	
}
