/*
 * A calculated route's figures. Duration, length and bounding box are given for the whole route or
 * per target index. It also provides via points per target, the target list, comparison and a
 * deviation box against another route, and an elevation iterator. NK_IRoute extends it.
 */
package com.rentatec.nk.iface;

public interface NK_IRouteSnapshot extends NK_IObject {

    public NK_ComparisonResult compareTo(NK_IRoute alternateRoute);

    public NK_IObjectArray<NK_IRouteViaPoint> getIntermediateRoutePoints(int targetIndex);

    public NK_Time getDuration();

    public NK_Time getDuration(int targetIndex);

    public NK_Distance getLength();

    public NK_Distance getLength(int targetIndex);

    public NK_ITargetList createTargetList();

    public NK_IBoundingBox createBoundingBox();

    public NK_IBoundingBox createBoundingBox(int targetIndex);

    public NK_IBoundingBox createDeviationBoundingBox(NK_IRoute route);

    public NK_IElevationIterator createElevationIterator();
}
