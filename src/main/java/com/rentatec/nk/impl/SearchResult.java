/*
 * Proxy for the outcome of a finished search: the result code, the characters valid next and the
 * found items. Each is fetched through a static Method descriptor. It is decoded as the payload of
 * the search finished event.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchResultCode;

public class SearchResult
	extends ObjectBase
	implements NK_ISearchResult
{

	static public ResultFactory<SearchResult> factory = new Factory();
	
	/**
	 * The enum decoder is built from values(), which lists the constants in declaration order.
	 */
	private static Method<NK_SearchResultCode> getResultCode = new Method<NK_SearchResultCode>(0, 
			new EnumFactory<NK_SearchResultCode>(NK_SearchResultCode.values()));
	
	private static Method<CharacterSet> getNextValidCharacters = new Method<CharacterSet>(1, CharacterSet.factory);
	/**
	 * Items are built by SearchResultItem.arrayFactory, so each element is a SearchResultItem
	 * proxy.
	 */
	private static Method<ObjectArray<NK_ISearchResultItem>> getItems = new Method<ObjectArray<NK_ISearchResultItem>>(2, SearchResultItem.arrayFactory);
	
		
	@Override
	public int getClassId()
	{
		return InterfaceId.IF_SEARCHRESULT.ordinal();
	}

	
	@Override
	public NK_SearchResultCode getResultCode()
	{
		return getResultCode.query(this);
	}

	
	@Override
	public NK_ICharacterSet getNextValidCharacters()
	{
		return getNextValidCharacters.query(this);
	}

	
	@Override
	public NK_IObjectArray<NK_ISearchResultItem> getItems()
	{
		return getItems.query(this);
	}

	private static class Factory
		extends ObjectFactory<SearchResult>
	{

		@Override
		public SearchResult create()
		{
			return new SearchResult();
		}
		
	}
	
}
