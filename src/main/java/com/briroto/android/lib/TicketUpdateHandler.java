/*
 * Turns an array of ticket property updates into data rows and into ticket, user and flag changes
 * on a TicketReplyParser. Each update object carries a "t" timestamp, a "pid" property id, an "n"
 * key and a "v" value. The value is captured whole by a LoggingJsonHandler pushed when "v" starts,
 * and processItem runs on it when the update object closes. Rows are appended to the parser's row
 * lists, top-level properties are also applied to its ticket and user, and closing the array pops
 * this handler off the shared stack.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.LoggingJsonHandler;

/**
 * Parses ticket property updates.
 */
public class TicketUpdateHandler extends BaseResponseHandler
{
    public TicketUpdateHandler()
    {
    }

    public TicketUpdateHandler(GJsonHandlerStack handlerStack, TicketReplyParser ticketHandler)
    {
        jsonHandlerStack = handlerStack;
        _ticketHandler = ticketHandler;
    }
    
    /**
     * Builds one row from the timestamp, property id and key read for the current update, so those
     * pairs are already in place when the update object closes.
     */
    public void processItem(GPrimitive value)
    {
        if (null == value)
        {
            //  Trivial case to abort without doing any work
            return;
        }
        
        //  Always create an data row in order to keep track of changes
        DataRowImpl row = new DataRowImpl(_timestamp, _propertyId, _key, value);
        // Type 64 marks a removal: the row goes to removedPropertyRows and the ticket's property
        // data is left untouched. Any other type is both recorded in propertyRows and stored on
        // the ticket.
        boolean removal = (64 == value.type());
        if (removal)
        {
            _ticketHandler.removedPropertyRows.addElement(row);
        }
        else
        {
            //  Every property has a row
            _ticketHandler.propertyRows.addElement(row);

            _ticketHandler.ticket.setPropertyData(row);
        }
        
        //  If this is a top level property
        if (0L == _propertyId)
        {
            // Only property id 0 counts as top level; rows with any other id are recorded but
            // change no ticket, user or flag.
            if (removal)
            {
                // A removed top-level key sets one flag on the parser, chosen by the key; removed
                // keys not listed here set none.
                if (_key.equals("message"))
                {
                    _ticketHandler.hasData = true;
                }
                else if (_key.equals("destination"))
                {
                    _ticketHandler.hasRecipients = true;
                }
                else if (_key.equals("app"))
                {
                    _ticketHandler.hasLocation = true;
                }
                else if (_key.equals("eta"))
                {
                    _ticketHandler.clearProperties = true;
                }
                else if (_key.equals("route"))
                {
                    _ticketHandler.hasReference = true;
                }
                else if (_key.equals("travel_mode"))
                {
                    _ticketHandler.hasMessage = true;
                }
            }
            else
            {
                if (_key.equals("end_time"))
                {
                    _ticketHandler.ticket.setExpireTime(value.getLong(), true);
                }
                else if (_key.equals("message"))
                {
                    _ticketHandler.ticket.setMessage(value.getString());
                }
                else if (_key.equals("destination"))
                {
                    // The destination value is an object holding "lat", "lng" and "name", which
                    // together become a PlaceImpl.
                    double lat = value.getDouble(Helpers.staticString("lat"));
                    double lng = value.getDouble(Helpers.staticString("lng"));
                    String name = value.getString(Helpers.staticString("name"));
                    PlaceImpl place = new PlaceImpl(lat, lng, name);
                    _ticketHandler.ticket.setDestination(place);
                }
                else if (_key.equals("app"))
                {
                    String id = value.getString(Helpers.staticString("id"));
                    String name = value.getString(Helpers.staticString("name"));
                    String icon = value.getString(Helpers.staticString("icon"));
                    _ticketHandler.ticket.setOwner(new AppProfile(id, name, icon));
                }
                else if (_key.equals("eta"))
                {
                    long eta = value.getLong(Helpers.staticString("eta"));
                    // Example: with "t" 5000 and the value {"eta":600,"eta_ts":0}, setEta receives
                    // 5000 and 600.
                    long etaTs = value.getLong(Helpers.staticString("eta_ts"));
                    //  Fall back to the update timestamp when no ETA timestamp is given
                    _ticketHandler.ticket.setEta((0L == etaTs) ? _timestamp : etaTs, eta);
                }
                else if (_key.equals("route"))
                {
                    int routeSource = (int)value.getLong(Helpers.staticString("src"));
                    int routeDistance = (int)value.getLong(Helpers.staticString("distance"));
                    // The route points arrive as a string parsed by JsonTrackParser. Source and
                    // distance are applied only when parsing returns a track, while setRoute is
                    // called with the result either way, null included.
                    GTrackPrivate route = (GTrackPrivate)JsonTrackParser.parseTrack(value.getString(Helpers.staticString("points")));
                    if (null != route)
                    {
                        route.setSource(routeSource);
                        route.setDistance(routeDistance);
                    }
                    _ticketHandler.ticket.setRoute(route);
                }
                else if (_key.equals("travel_mode"))
                {
                    // The "type" string is mapped by TravelModeImpl.parseMode, and the "settings"
                    // primitive is passed on as is.
                    int travelModeType = TravelModeImpl.parseMode(value.getString(Helpers.staticString("type")));
                    GPrimitive travelModeSettings = value.get(Helpers.staticString("settings"));
                    _ticketHandler.ticket.setTravelMode(new TravelModeImpl(travelModeType, travelModeSettings));
                }
                else if (_key.equals("start_time"))
                {
                    _ticketHandler.ticket.setStartTime(value.getLong());
                }
                else if (_key.equals("completed"))
                {
                    _ticketHandler.ticket.setCompleted();
                }
                else if (_key.equals("name"))
                {
                    // The name, avatar and owner keys update the parser's user rather than the
                    // ticket.
                    _ticketHandler.user.setNicknameCore(value.getString());
                }
                else if (_key.equals("avatar"))
                {
                    // The avatar is cast to GImagePrivate to reach setUrl.
                    GImagePrivate image = (GImagePrivate)_ticketHandler.user.getAvatar();
                    image.setUrl(value.getString());
                }
                else if (_key.equals("owner"))
                {
                    _ticketHandler.user.setId(value.getString());
                }
            }
        }
    }  
    
    @Override
    public boolean startPair(int maxDepth, String name)
    {
        currentName = name;
        // Only "v" at depth 2, the value inside an update object, is captured by pushing a logging
        // handler, whose primitive is read back in endObject.
        if ((2 == maxDepth) && currentName.equals("v"))
        {
            _valueHandler = new LoggingJsonHandler(jsonHandlerStack, maxDepth);
            jsonHandlerStack.pushHandler(_valueHandler);
        }
        return true;
    }
    
    @Override
    public boolean startObject(int maxDepth)
    {
        if (2 == maxDepth)
        {
            // The id is reset at the start of each update, so an update without "pid" is treated
            // as top level. _timestamp and _key are not reset, so an update missing "t" or "n"
            // keeps the previous update's value.
            _propertyId = 0L;
        }
        return true;
    }
    
    @Override
    public boolean endObject(int maxDepth)
    {
        if ((2 == maxDepth) && (null != _valueHandler))
        {
            // Processing waits for the end of the update object, so "t", "pid", "n" and "v" may
            // come in any order within it. Clearing the handler keeps a later update that has no
            // "v" from reprocessing this value.
            processItem(_valueHandler.getPrimitive());
            _valueHandler = null;
        }
        return true;
    }
    
    @Override
    public boolean primitive(int maxDepth, GJsonPrimitive primitive)
    {
        if (2 == maxDepth)
        {
            if (currentName.equals("t"))
            {
                _timestamp = primitive.getLong();
            }
            else if (currentName.equals("pid"))
            {
                _propertyId = primitive.getLong();
            }
            else if (currentName.equals("n"))
            {
                _key = primitive.ownString(true);
            }
        }
        return true;
    }
    
    @Override
    public boolean endArray(int maxDepth)
    {
        if (1 == maxDepth)
        {
            // Depth 1 marks the end of the updates array itself.
            jsonHandlerStack.popHandler();
        }
        return true;
    }
    
    /**
     * Values from the current update object that processItem copies into each row it builds.
     */
    protected long _timestamp;
    protected long _propertyId;
    protected String _key;
    
    private LoggingJsonHandler _valueHandler;
    private TicketReplyParser _ticketHandler;
}
