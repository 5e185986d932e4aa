/*
 * One traffic message, which carries its location text, road identity, length, delay, incident
 * class and road label image. It can also switch its visibility, play itself as a TTS sentence of
 * a chosen type, list its events and sign images, and create a bounding box around itself.
 */
package com.rentatec.nk.iface;

/* 
 * TMC traffic message
 */
public interface NK_ITrafficMessage extends NK_IObject {

    int getIdentifier();
    
    NK_LocationType getLocationType();
    
    String getFromPoint();
    
    String getToPoint();
    
    boolean bidirectional();

    String getStreetName();
    
    String getRoadNumber();
    
    String getRegionAbbreviation();
    
    String getFromLine();
    
    String getToLine();
    
    String getCountryCode();
    
    NK_Distance getLength();
    
    NK_Time getDelay();
    
    boolean diversionRecommended();
    
    String getArea();
    
    NK_IImage getRoadLabel();
    
    NK_TrafficMessageIncidentClass getIncidentClass();
    
    boolean getVisibility();
    
    boolean setVisibility(boolean visible);
    
    /**
     * The result is an int, while the setters on this interface return a boolean.
     */
    int play(NK_TTSSentenceType type);
    
    NK_IObjectArray<NK_ITrafficEvent> getTrafficEvents();
    
    NK_IObjectArray<NK_IImage> getTrafficSigns();

    NK_IBoundingBox createBoundingBox();
}
