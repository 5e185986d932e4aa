/*
 * Callbacks of one search: its start, updates of the next valid characters, each found item and
 * the final result.
 */
package com.rentatec.nk.iface;

/**
 * Told how a search goes.
 */
public interface NK_ISearchListener extends NK_IListenerBase {

    public void searchStarted();

    public void nextValidCharactersUpdated(NK_ICharacterSet characters);

    public void itemFound(NK_ISearchResultItem item);

    public void searchFinished(NK_ISearchResult result);
}
