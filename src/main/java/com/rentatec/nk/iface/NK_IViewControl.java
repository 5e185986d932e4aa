/*
 * Controls a view through its geographic position, its screen center, a resolution, rotation and
 * perspective angles, and a screen size. It converts coordinates in both directions between
 * NK_Coordinates and NK_ScreenCoordinates. It also offers one-step scroll, tilt, rotate and zoom
 * commands, and each of these reports a boolean result.
 */
package com.rentatec.nk.iface;

/* 
 * View controller
 */
public interface NK_IViewControl extends NK_IObject {
    
    NK_Coordinates getPosition();
    
    boolean setPosition(NK_Coordinates position);
    
    
    /**
     * This overload maps a screen point to geographic coordinates, and getScreenCoordinates does
     * the reverse.
     */
    NK_Coordinates getPosition(NK_ScreenCoordinates screenCoordinates);
    
    /**
     * Places the given position at the given screen point instead of at the current center.
     */
    boolean setPosition(NK_Coordinates position, NK_ScreenCoordinates center);
    
    NK_ScreenCoordinates getCenter();
    
    boolean setCenter(NK_ScreenCoordinates screenCoordinates);
    
    float getResolution();

    /**
     * The parameter is named meters, and the angle setters below take parameters named degrees.
     */
    boolean setResolution(float meters);

    float getRotationAngle();
    
    boolean setRotationAngle(float degrees);
    
    float getPerspectiveAngle();
    
    boolean setPerspectiveAngle(float degrees);
    
    NK_IBoundingBox createBoundingBox();
    
    boolean setBoundingBox(NK_IBoundingBox boundingBox);
    
    NK_ScreenCoordinates getSize();
    
    boolean setSize(NK_ScreenCoordinates size);
    
    NK_ScreenCoordinates getScreenCoordinates(NK_Coordinates coordinates);
    
    boolean scrollUp();
    
    boolean tiltForward();
    
    boolean scrollLeft();
    
    boolean rotateLeft();
    
    boolean zoomIn();
    
    boolean scrollDown();
    
    boolean tiltBackward();
    
    boolean scrollRight();
    
    boolean rotateRight();
    
    boolean zoomOut();
}
