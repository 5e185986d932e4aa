/*
 * One search created by NK_ILocationSearchFactory. A search string, boolean options and a POI
 * category set configure it. search and resumeSearch each take an int maxResultsCount and return
 * an NK_IBackgroundTask. Search listeners attach and detach.
 */
package com.rentatec.nk.iface;

public interface NK_ISearchNode extends NK_IObject {

    public boolean attachListener(NK_ISearchListener searchListener);

    public boolean detachListener(NK_ISearchListener searchListener);

    public boolean setSearchString(String searchString);

    public String getSearchString();

    public boolean setSearchOption(NK_SearchOption searchOption, boolean value);

    public boolean getSearchOption(NK_SearchOption searchOption);

    public boolean addPoiCategory(NK_IPoiCategory poiCategory);

    public boolean removePoiCategory(NK_IPoiCategory poiCategory);

    public NK_IObjectIterator<NK_IPoiCategory> getPoiCategories();

    public boolean clearPoiCategories();

    public NK_IBackgroundTask search(int maxResultsCount);

    public NK_IBackgroundTask resumeSearch(int maxResultsCount);
}
