/*
 * Represents one traffic message. It reads the message's location text, road data, events, length,
 * delay and incident class, sets its visibility, and plays it for an NK_TTSSentenceType. Every
 * accessor calls one of 23 Method descriptors, indices 0 to 22, through query on this object;
 * sixteen are InvariantMethod instances and the rest plain Method. Through arrayFactory,
 * TrafficFilter and TrafficSnapshot receive message lists whose elements this class's factory
 * builds.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITrafficEvent;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_LocationType;
import com.rentatec.nk.iface.NK_TTSSentenceType;
import com.rentatec.nk.iface.NK_Time;
import com.rentatec.nk.iface.NK_TrafficMessageIncidentClass;

public class TrafficMessage extends ObjectBase implements NK_ITrafficMessage{
    public static ResultFactory<TrafficMessage> factory = new TrafficMessage.Factory();
    /**
     * Array result factory: each ObjectArray it makes is given TrafficMessage.factory, so the
     * elements in a returned list are created as TrafficMessage objects.
     */
    public static ResultFactory<ObjectArray<NK_ITrafficMessage>> arrayFactory = new ArrayFactory();
    /**
     * Visibility, bounding box, events, length, incident class and play use plain Method. Every
     * other descriptor from index 3 onward uses InvariantMethod; the exceptions are 15, 16, 18 and
     * 19.
     */
    private static com.rentatec.nk.impl.Method<Boolean> setVisibility = new com.rentatec.nk.impl.Method<Boolean>(0,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> getVisibility = new com.rentatec.nk.impl.Method<Boolean>(1,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<BoundingBox> createBoundingBox = new com.rentatec.nk.impl.Method<BoundingBox>(2,BoundingBox.factory);
    private static com.rentatec.nk.impl.Method<Integer> getIdentifier = new InvariantMethod<Integer>(3,IntegerFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getCountryCode = new InvariantMethod<String>(4,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getRegionAbbreviation = new InvariantMethod<String>(5,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<NK_LocationType> getLocationType = new InvariantMethod<NK_LocationType>(6,new EnumFactory<NK_LocationType> (NK_LocationType.values()));
    private static com.rentatec.nk.impl.Method<String> getArea = new InvariantMethod<String>(7,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getFromLine = new InvariantMethod<String>(8,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getToLine = new InvariantMethod<String>(9,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getFromPoint = new InvariantMethod<String>(10,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getToPoint = new InvariantMethod<String>(11,StringFactory.factory);
    /**
     * The road label and the traffic signs come back as Image objects: one through Image.factory,
     * a list through Image.arrayFactory.
     */
    private static com.rentatec.nk.impl.Method<Image> getRoadLabel = new InvariantMethod<Image>(12,Image.factory);
    private static com.rentatec.nk.impl.Method<String> getRoadNumber = new InvariantMethod<String>(13,StringFactory.factory);
    private static com.rentatec.nk.impl.Method<String> getStreetName = new InvariantMethod<String>(14,StringFactory.factory);
    /**
     * Events use TrafficEvent.arrayFactory, so that class builds the list elements, not this one.
     */
    private static com.rentatec.nk.impl.Method<ObjectArray<NK_ITrafficEvent>> getTrafficEvents = new com.rentatec.nk.impl.Method<ObjectArray<NK_ITrafficEvent>>(15,TrafficEvent.arrayFactory);
    private static com.rentatec.nk.impl.Method<NK_Distance> getLength = new com.rentatec.nk.impl.Method<NK_Distance>(16,Distance.factory);
    private static com.rentatec.nk.impl.Method<NK_Time> getDelay = new InvariantMethod<NK_Time>(17,Time.factory);
    private static com.rentatec.nk.impl.Method<NK_TrafficMessageIncidentClass> getIncidentClass = new com.rentatec.nk.impl.Method<NK_TrafficMessageIncidentClass>(18,new EnumFactory<NK_TrafficMessageIncidentClass> (NK_TrafficMessageIncidentClass.values()));
    private static com.rentatec.nk.impl.Method<Integer> play = new com.rentatec.nk.impl.Method<Integer>(19,IntegerFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> bidirectional = new InvariantMethod<Boolean>(20,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<Boolean> diversionRecommended = new InvariantMethod<Boolean>(21,BooleanFactory.factory);
    private static com.rentatec.nk.impl.Method<ObjectArray<NK_IImage>> getTrafficSigns = new InvariantMethod<ObjectArray<NK_IImage>>(22,Image.arrayFactory);

    /**
     * Nested factory behind arrayFactory. It creates an array holder bound to
     * TrafficMessage.factory, not any message itself.
     */
    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ITrafficMessage>>{
        @Override
        public ObjectArray<NK_ITrafficMessage> create(){
            return new ObjectArray<NK_ITrafficMessage>(TrafficMessage.factory);
        }
    }
    private static class Factory extends ObjectFactory<TrafficMessage>{
        @Override
        public TrafficMessage create(){
            return new TrafficMessage();
        }
    }
    /**
     * The id is the ordinal of IF_TRAFFICMESSAGE, so it shifts if the InterfaceId constants are
     * reordered.
     */
    @Override
    public int getClassId(){
        return InterfaceId.IF_TRAFFICMESSAGE.ordinal();
    }
    /**
     * The boolean result comes from descriptor 0, while getVisibility queries descriptor 1 with no
     * arguments.
     */
    @Override
    public boolean setVisibility(boolean visible){
        ArgumentList args = new ArgumentList();
        args.add(visible);
        return setVisibility.query(this,args);
    }
    @Override
    public boolean getVisibility(){
        return getVisibility.query(this);
    }
    /**
     * Each call queries descriptor 2 and returns a BoundingBox built by BoundingBox.factory, typed
     * as NK_IBoundingBox.
     */
    @Override
    public NK_IBoundingBox createBoundingBox(){
        return createBoundingBox.query(this);
    }
    @Override
    public int getIdentifier(){
        return getIdentifier.query(this);
    }
    @Override
    public String getCountryCode(){
        return getCountryCode.query(this);
    }
    @Override
    public String getRegionAbbreviation(){
        return getRegionAbbreviation.query(this);
    }
    @Override
    public NK_LocationType getLocationType(){
        return getLocationType.query(this);
    }
    @Override
    public String getArea(){
        return getArea.query(this);
    }
    @Override
    public String getFromLine(){
        return getFromLine.query(this);
    }
    @Override
    public String getToLine(){
        return getToLine.query(this);
    }
    @Override
    public String getFromPoint(){
        return getFromPoint.query(this);
    }
    @Override
    public String getToPoint(){
        return getToPoint.query(this);
    }
    @Override
    public NK_IImage getRoadLabel(){
        return getRoadLabel.query(this);
    }
    @Override
    public String getRoadNumber(){
        return getRoadNumber.query(this);
    }
    @Override
    public String getStreetName(){
        return getStreetName.query(this);
    }
    @Override
    public NK_IObjectArray<NK_ITrafficEvent> getTrafficEvents(){
        return getTrafficEvents.query(this);
    }
    @Override
    public NK_Distance getLength(){
        return getLength.query(this);
    }
    @Override
    public NK_Time getDelay(){
        return getDelay.query(this);
    }
    @Override
    public NK_TrafficMessageIncidentClass getIncidentClass(){
        return getIncidentClass.query(this);
    }
    /**
     * Sends sentenceType as the only argument to descriptor 19 and returns its Integer result as
     * an int.
     */
    @Override
    public int play(NK_TTSSentenceType sentenceType){
        ArgumentList args = new ArgumentList();
        args.add(sentenceType);
        return play.query(this,args);
    }
    @Override
    public boolean bidirectional(){
        return bidirectional.query(this);
    }
    @Override
    public boolean diversionRecommended(){
        return diversionRecommended.query(this);
    }
    /**
     * The signs come back as a list of NK_IImage from descriptor 22, the last index in this class.
     */
    @Override
    public NK_IObjectArray<NK_IImage> getTrafficSigns(){
        return getTrafficSigns.query(this);
    }
}
