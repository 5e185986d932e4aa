/*
 * Final outcome of a search: its result code, the characters valid as next input, and the found
 * items.
 */
package com.rentatec.nk.iface;

public interface NK_ISearchResult extends NK_IObject {

    public NK_SearchResultCode getResultCode();

    public NK_ICharacterSet getNextValidCharacters();

    public NK_IObjectArray<NK_ISearchResultItem> getItems();
}
