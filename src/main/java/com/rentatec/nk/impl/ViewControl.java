/*
 * Controls a view: its screen size and center, the position shown, the bounding box, the
 * resolution, the perspective and rotation angles, and stepwise scroll, zoom, tilt and rotate
 * actions. Every public method calls one of 27 Method descriptors, indices 0 to 26, through query
 * on this object, with arguments packed in parameter order. The class has no instance fields, so
 * each getter reads its value through a query.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

public class ViewControl extends ObjectBase implements NK_IViewControl{
    public static ResultFactory<ViewControl> factory = new ViewControl.Factory();
    /**
     * Setters return the Boolean built by BooleanFactory. The size and center getters are built by
     * ScreenCoordinates.factory, and the position getters by Coordinates.factory.
     */
    private static com.rentatec.nk.impl.Method<Boolean> setSize = new com.rentatec.nk.impl.Method<Boolean>(0,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<NK_ScreenCoordinates> getSize = new com.rentatec.nk.impl.Method<NK_ScreenCoordinates>(1,ScreenCoordinates.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setCenter = new com.rentatec.nk.impl.Method<Boolean>(2,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<NK_ScreenCoordinates> getCenter = new com.rentatec.nk.impl.Method<NK_ScreenCoordinates>(3,ScreenCoordinates.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setPosition = new com.rentatec.nk.impl.Method<Boolean>(4,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setPositionScreenCoordinates = new com.rentatec.nk.impl.Method<Boolean>(5,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<NK_Coordinates> getPosition = new com.rentatec.nk.impl.Method<NK_Coordinates>(6,Coordinates.factory);
    private static com.rentatec.nk.impl.Method<NK_Coordinates> getPositionScreenCoordinates = new com.rentatec.nk.impl.Method<NK_Coordinates>(7,Coordinates.factory);
    private static com.rentatec.nk.impl.Method<NK_ScreenCoordinates> getScreenCoordinates = new com.rentatec.nk.impl.Method<NK_ScreenCoordinates>(8,ScreenCoordinates.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setBoundingBox = new com.rentatec.nk.impl.Method<Boolean>(9,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<BoundingBox> createBoundingBox = new com.rentatec.nk.impl.Method<BoundingBox>(10,BoundingBox.factory);
    /**
     * Resolution and the two angles are floats. Each setter adds the float as its only argument,
     * and each getter has its own descriptor that uses FloatFactory.
     */
    private static com.rentatec.nk.impl.Method<Boolean> setResolution = new com.rentatec.nk.impl.Method<Boolean>(11,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Float> getResolution = new com.rentatec.nk.impl.Method<Float>(12,FloatFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setPerspectiveAngle = new com.rentatec.nk.impl.Method<Boolean>(13,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Float> getPerspectiveAngle = new com.rentatec.nk.impl.Method<Float>(14,FloatFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> setRotationAngle = new com.rentatec.nk.impl.Method<Boolean>(15,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Float> getRotationAngle = new com.rentatec.nk.impl.Method<Float>(16,FloatFactory.factory);
    /**
     * Indices 17 to 26 are actions with no arguments that each return a Boolean; only the index
     * tells them apart.
     */
    private static com.rentatec.nk.impl.Method<Boolean> scrollUp = new com.rentatec.nk.impl.Method<Boolean>(17,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> scrollDown = new com.rentatec.nk.impl.Method<Boolean>(18,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> scrollLeft = new com.rentatec.nk.impl.Method<Boolean>(19,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> scrollRight = new com.rentatec.nk.impl.Method<Boolean>(20,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> zoomIn = new com.rentatec.nk.impl.Method<Boolean>(21,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> zoomOut = new com.rentatec.nk.impl.Method<Boolean>(22,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> tiltBackward = new com.rentatec.nk.impl.Method<Boolean>(23,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> tiltForward = new com.rentatec.nk.impl.Method<Boolean>(24,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> rotateLeft = new com.rentatec.nk.impl.Method<Boolean>(25,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> rotateRight = new com.rentatec.nk.impl.Method<Boolean>(26,BooleanFactory.factory);

    private static class Factory extends ObjectFactory<ViewControl>{
        @Override
        public ViewControl create(){
            return new ViewControl();
        }
    }
    /**
     * The id is the ordinal of IF_VIEWCONTROL, so reordering the InterfaceId constants changes it.
     */
    @Override
    public int getClassId(){
        return InterfaceId.IF_VIEWCONTROL.ordinal();
    }
    /**
     * Size and center are both NK_ScreenCoordinates but use separate descriptors: 0 and 1 for
     * size, 2 and 3 for center.
     */
    @Override
    public boolean setSize(NK_ScreenCoordinates size){
        ArgumentList args = new ArgumentList();
        args.add(size);
        return setSize.query(this,args);
    }
    @Override
    public NK_ScreenCoordinates getSize(){
        return getSize.query(this);
    }
    @Override
    public boolean setCenter(NK_ScreenCoordinates center){
        ArgumentList args = new ArgumentList();
        args.add(center);
        return setCenter.query(this,args);
    }
    @Override
    public NK_ScreenCoordinates getCenter(){
        return getCenter.query(this);
    }
    /**
     * Without a screen point this uses descriptor 4. The two-argument overload below adds the
     * coordinate first and the screen point second, and uses descriptor 5.
     */
    @Override
    public boolean setPosition(NK_Coordinates coordinate){
        ArgumentList args = new ArgumentList();
        args.add(coordinate);
        return setPosition.query(this,args);
    }
    @Override
    public boolean setPosition(NK_Coordinates coordinate, NK_ScreenCoordinates screenCoordinates){
        ArgumentList args = new ArgumentList();
        args.add(coordinate);
        args.add(screenCoordinates);
        return setPositionScreenCoordinates.query(this,args);
    }
    /**
     * The no-argument form queries descriptor 6. The overload taking NK_ScreenCoordinates queries
     * descriptor 7 with that point as its sole argument. Both return results from
     * Coordinates.factory.
     */
    @Override
    public NK_Coordinates getPosition(){
        return getPosition.query(this);
    }
    @Override
    public NK_Coordinates getPosition(NK_ScreenCoordinates screenCoordinates){
        ArgumentList args = new ArgumentList();
        args.add(screenCoordinates);
        return getPositionScreenCoordinates.query(this,args);
    }
    /**
     * Works in the opposite direction to getPosition(NK_ScreenCoordinates): an NK_Coordinates goes
     * in through descriptor 8 and an NK_ScreenCoordinates comes out.
     */
    @Override
    public NK_ScreenCoordinates getScreenCoordinates(NK_Coordinates coordinate){
        ArgumentList args = new ArgumentList();
        args.add(coordinate);
        return getScreenCoordinates.query(this,args);
    }
    /**
     * setBoundingBox passes the box to descriptor 9. createBoundingBox below asks descriptor 10
     * for a BoundingBox built by BoundingBox.factory.
     */
    @Override
    public boolean setBoundingBox(NK_IBoundingBox boundingBox){
        ArgumentList args = new ArgumentList();
        args.add(boundingBox);
        return setBoundingBox.query(this,args);
    }
    @Override
    public NK_IBoundingBox createBoundingBox(){
        return createBoundingBox.query(this);
    }
    /**
     * The resolution is passed as a float through descriptor 11 and read through descriptor 12.
     */
    @Override
    public boolean setResolution(float resolution){
        ArgumentList args = new ArgumentList();
        args.add(resolution);
        return setResolution.query(this,args);
    }
    @Override
    public float getResolution(){
        return getResolution.query(this);
    }
    /**
     * Perspective angle uses descriptors 13 and 14, and rotation angle below uses 15 and 16, each
     * with the same single-float argument list.
     */
    @Override
    public boolean setPerspectiveAngle(float angle){
        ArgumentList args = new ArgumentList();
        args.add(angle);
        return setPerspectiveAngle.query(this,args);
    }
    @Override
    public float getPerspectiveAngle(){
        return getPerspectiveAngle.query(this);
    }
    @Override
    public boolean setRotationAngle(float angle){
        ArgumentList args = new ArgumentList();
        args.add(angle);
        return setRotationAngle.query(this,args);
    }
    @Override
    public float getRotationAngle(){
        return getRotationAngle.query(this);
    }
    /**
     * Scroll steps take no arguments and return the Boolean from descriptors 17 to 20, one per
     * direction.
     */
    @Override
    public boolean scrollUp(){
        return scrollUp.query(this);
    }
    @Override
    public boolean scrollDown(){
        return scrollDown.query(this);
    }
    @Override
    public boolean scrollLeft(){
        return scrollLeft.query(this);
    }
    @Override
    public boolean scrollRight(){
        return scrollRight.query(this);
    }
    /**
     * Zoom steps use descriptors 21 and 22, and tilt steps use 23 and 24.
     */
    @Override
    public boolean zoomIn(){
        return zoomIn.query(this);
    }
    @Override
    public boolean zoomOut(){
        return zoomOut.query(this);
    }
    @Override
    public boolean tiltBackward(){
        return tiltBackward.query(this);
    }
    @Override
    public boolean tiltForward(){
        return tiltForward.query(this);
    }
    /**
     * Rotation steps use the last two descriptors, 25 and 26.
     */
    @Override
    public boolean rotateLeft(){
        return rotateLeft.query(this);
    }
    @Override
    public boolean rotateRight(){
        return rotateRight.query(this);
    }
}
