/*
 * One navigation advice, read-only: coordinates, schematic view, road label image, distance and
 * time to target, tunnel and combined flags, and city, street, exit and road strings.
 */
package com.rentatec.nk.iface;

public interface NK_IAdvice extends NK_IObject {

    public NK_Coordinates getCoordinates();

    public NK_ISchematicView getSchematicView();

    public NK_IImage getRoadLabel();

    public NK_Distance getDistanceToTarget();

    public NK_Time getTimeToTarget();

    public boolean isTunnel();

    public boolean combined();

    public String getCityName();

    public String getStreetName();

    public String getExitNumber();

    public String getRoadNumber();
}
