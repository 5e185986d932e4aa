/*
 * Runs a remote debugging session that exchanges DevTools-style JSON messages with a backend over
 * a persistent web socket channel. start opens the channel and subscribes to the Briroto
 * instance's events. Once the socket connects, connected sends a Gateway.registerDevice request
 * and notifies the optional listener. Incoming text messages are dispatched by method name:
 * console commands change logging settings, DOM.getDocument and Page.getResourceTree build
 * snapshot trees of platform state, users, tickets and stored files, and any other method is
 * acknowledged with its id. Outgoing console messages come from log and eventsOccurred, are
 * wrapped by ConsoleMessageEvent and go through the same channel, and stop unsubscribes, closes
 * the channel and clears the fields every handler checks.
 */
package com.briroto.android.rdbg;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GLocationManager;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.api.BrirotoTools;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.DebugBase;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;
import com.briroto.android.lib.EventsFormatter;
import com.briroto.android.lib.GConfigPrivate;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.PersistentChannel;
import com.briroto.android.lib.Primitive;
import com.briroto.android.lib.json.JsonSerializer;
import com.briroto.android.ws.GWebSocket;
import com.briroto.android.ws.GWebSocketListener;

/**
 * The debugger API and the socket callbacks live on one object, so the fields at the bottom are
 * shared between calls made by the host and callbacks made by the channel.
 */
final class RemoteDebuggerSession
    implements GRemoteDebugger, GWebSocketListener
{
    public RemoteDebuggerSession()
    {
        // Only the connection flag is set here; log level and event logging get their values in
        // start, and log needs m_channel, which start creates, so log must not be called before
        // start.
        m_connected = false;
    }

    //==============================================================================
    // DOMAIN INITIALIZATION
    //==============================================================================
    @Override
    public final void start(GBriroto briroto, String wsUri, String debuggerName)
    {
        // m_briroto doubles as the started flag, so a second start before stop is ignored and only
        // one channel and one listener registration exist. Each fresh start resets the threshold
        // to 7 with event logging off, so until it is changed only log calls with level 7 or
        // higher reach the console.
        if (m_briroto == null) {
            m_logLevel = 7;
            m_logEvents = false;
            // The channel is built on the host's handler and given this session as its socket
            // listener, which is how connected, disconnected, failed and messageReceived get
            // called.
            m_channel = new PersistentChannel(briroto.getHandler());
            m_channel.open(wsUri, Helpers.wrapThis(this));
            m_briroto = (GBrirotoPrivate)briroto;
            // Registering as a listener routes eventsOccurred here; stop undoes it with the
            // matching removeListener call.
            m_briroto.addListener(Helpers.wrapThis(this));

        }
    }

    @Override
    public final void stop()
    {
        // The flag is cleared even when the session was never started, and stop itself does not
        // notify the listener.
        m_connected = false;

        // Nulling m_briroto and m_channel makes messageReceived and eventsOccurred return early
        // for any callback that still arrives after stop.
        if (m_briroto != null) 
        {
            m_briroto.removeListener(Helpers.wrapThis(this));
            m_briroto = null;
            m_channel.close();
            m_channel = null;
        }
    }

    //==============================================================================
    // GRemoteDebugger interface
    //==============================================================================

    @Override
    public final void setListener(GRemoteDebugListener listener)
    {
        // May be null; every callback checks for null before notifying it.
        m_listener = listener;
    }

    @Override
    public final boolean isConnected()
    {
        // True from connected until disconnected or stop; failed leaves it unchanged.
        return m_connected;
    }

    @Override
    public final void setConsoleDomainLogLevel(int level)
    {
        // Threshold compared in log: a message is sent only when its level is at least this value.
        // For example, with 5 a level 4 call is dropped and a level 6 call goes out.
        m_logLevel = level;
    }

    @Override
    public final void setConsoleDomainEventsEnabled(boolean enabled)
    {
        // Read by eventsOccurred to decide whether every event is also echoed to the console as a
        // debug message.
        m_logEvents = enabled;
    }

    @Override
    public final void log(int level, String text, boolean immediately)
    {
        if (level >= m_logLevel)
        {
            // Filtering above used the caller's original level. Example: log(3, "x", true) with
            // threshold 2 passes the filter, then becomes 5 and is shown as error rather than
            // debug.
            if (immediately)
            {
                level = 5;    // immediate messages are reported as errors
            }

            GPrimitive msgInfo = CoreFactory.createPrimitive(2);
            msgInfo.put(Helpers.staticString("text"), text);
            msgInfo.put(Helpers.staticString("source"), Helpers.staticString("console-api"));

            // Levels 3, 4, 5 and 6 get their own console levels; any other value, including 0 to 2
            // and the 100 used by help, stays at log.
            String consoleLogLevel = Helpers.staticString("log");

            switch (level)
            {
                case 3:
                {
                    consoleLogLevel = Helpers.staticString("debug");   
                } break;

                case 4:
                {
                    consoleLogLevel = Helpers.staticString("warning");
                } break;

                case 5:
                case 6:
                {
                    consoleLogLevel = Helpers.staticString("error");
                } break;
            }

            msgInfo.put(Helpers.staticString("level"), consoleLogLevel);

            // The message info is wrapped into the console event envelope before serialising, and
            // the result goes through the channel rather than a particular socket.
            msgInfo = ConsoleMessageEvent.buildMessageAddedEvent(msgInfo);
            String msgJson = JsonSerializer.toString(msgInfo);

            m_channel.send(msgJson);
        }
    }

    //==============================================================================
    // GWebSocketListener interface
    //==============================================================================

    @Override
    public final void connected(GWebSocket socket)
    {
        // Relies on start having set m_briroto; the register request reads config, platform and
        // user data from it.
        GBrirotoPrivate briroto = m_briroto;
        GConfigPrivate config = (GConfigPrivate)briroto.getConfig();
        GContextHolder ch = briroto.getContextHolder();

        // create params for register method
        GPrimitive params = CoreFactory.createPrimitive(2);
        params.put(Helpers.staticString("device_id"), config.getDeviceId());
        params.put(Helpers.staticString("device_name"), Platform.getDeviceName());
        params.put(Helpers.staticString("device_model"), Platform.getDeviceModel());
        params.put(Helpers.staticString("app_id"), Platform.getAppId(ch.getContext()));
        params.put(Helpers.staticString("app_name"), Platform.getAppName(ch.getContext()));
        params.put(Helpers.staticString("app_version"), Platform.getAppVersion(ch.getContext()));
        // The API key goes through sha1 before sending, so the registration carries the hash,
        // whereas DOM.getDocument below reports the key as getApiKey returns it.
        String apiKey = Platform.sha1(briroto.getApiKey());
        params.put(Helpers.staticString("api_key"), apiKey);
        // getSelf must return a user here, since getNickname is called on it without a null check.
        GUser self = briroto.getUserManager().getSelf();
        params.put(Helpers.staticString("user_nickname"), self.getNickname());

        // create register request
        GPrimitive request = CoreFactory.createPrimitive(2);
        request.put(Helpers.staticString("method"), Helpers.staticString("Gateway.registerDevice"));
        request.put(Helpers.staticString("params"), params);

        // send register request
        String requestJson = JsonSerializer.toString(request);
        // The register request is sent before the flag and the listener are updated, so a listener
        // reacting to connected runs after registration has already gone to the channel.
        m_channel.send(requestJson);

        m_connected = true;
        if (null != m_listener) {
            m_listener.connected();
        }
    }

    @Override
    public final void disconnected(GWebSocket socket)
    {
        // The flag is cleared first, so isConnected already reports false inside the listener
        // callback.
        m_connected = false;
        if (null != m_listener) {
            m_listener.disconnected();
        }
    }

    @Override
    public final void failed(GWebSocket socket, int code)
    {
        // notify failed
        if (null != m_listener) {
            // Only the listener is told; the failure code is not forwarded and m_connected is not
            // changed.
            m_listener.failed();
        }
    }

    @Override
    public final void messageReceived(GWebSocket socket, String value)
    {
        // Messages that arrive after stop, and empty ones, are dropped without any reply.
        if ((null == m_briroto) || (null == m_channel) || Helpers.isEmpty(value)) {
            return;
        }

        // Every incoming message is echoed to the local debug console before it is parsed.
        DebugBase.writeConsole(false, Helpers.staticString("------Debugger messageReceived-------"));
        DebugBase.writeConsole(false, value);

        // parse JSON incoming from a socket
        GPrimitive request = JsonSerializer.toPrimitive(value);
        if (null == request) {
            // JSON could  not be parsed
            return;
        }

        String method = request.getString(Helpers.staticString("method"));
        if (Helpers.isEmpty(method)) {
            // we always expect data from backend to contain valid method name
            return;
        }

        // process particular method contents coming from the backend
        if (method.equals("Runtime.evaluate")) {

            // Only evaluations in the console object group are treated as commands; other
            // evaluations get no response at all, not even the id acknowledgement the final branch
            // sends. The code expects params to hold an objectGroup string here.
            GPrimitive params = request.get(Helpers.staticString("params"));
            String objGroup = params.getString(Helpers.staticString("objectGroup"));
            if (objGroup.equals("console")) {
                String command = params.getString(Helpers.staticString("expression"));

                // An '=' after the first character marks a key=value command; "=5" has eq 0, falls
                // through to the keyword checks, matches none of them and is ignored.
                int eq = command.indexOf('=');
                if (eq > 0) {
                    // user probably provided a key-value pair, need to validate then
                    GVector<String> parts = Helpers.split(command, "=");
                    // Keys compare case-insensitively. Example: "logging=5" splits into "logging"
                    // and "5" and sets the threshold to 5, so levels 5 and up appear.
                    if (parts.at(0).equalsIgnoreCase("logging")) {
                        long level = Helpers.toLong(parts.at(1));
                        setConsoleDomainLogLevel((int)level);
                    }
                    else if (parts.at(0).equalsIgnoreCase("events")) {
                        // Values compare case-sensitively, so "events=true", "events=1" or
                        // "events=yes" enables, while "events=TRUE" or any other value disables.
                        boolean enable = (parts.at(1).equals("true")
                                || parts.at(1).equals("1")
                                || parts.at(1).equals("yes"));
                        
                        setConsoleDomainEventsEnabled(enable);
                    }
                }
                else if (command.equalsIgnoreCase("refreshdom")) {
                    // Sends DOM.documentUpdated with null params straight on the socket; per the
                    // help text below, this makes the Elements tab refresh its contents.
                    GPrimitive message = CoreFactory.createPrimitive(2);
                    message.put(Helpers.staticString("method"), Helpers.staticString("DOM.documentUpdated"));
                    message.putNull(Helpers.staticString("params"));
                    socket.send(JsonSerializer.toString(message));
                }
                else if (command.equalsIgnoreCase("help")) {
                    String helpText =
                        "Commands:\n" +
                        "    events=(true|false)\n" +
                        "            Toggles event logging. ex: events=true\n" +
                        "    refreshdom\n" +
                        "            Causes the Elements tab to refresh its contents.\n" +
                        "    logging=(0 - 7)\n" +
                        "            Changes text logging level displayed in this Console. 0 displays all log levels, 7 displays none. ex: logging=5\n" +
                        "    help\n" +
                        "            Displays this text.";
                    // Level 100 clears every threshold from 0 to 7 that the help describes, so the
                    // help text is shown whatever logging level is set; it maps to the log console
                    // level.
                    log(100, Helpers.staticString(helpText), false);
                }
            }
        }
        else if (method.equals("DOM.getDocument")) {
            GBrirotoPrivate briroto = m_briroto;

            // The reply reuses the request's id so the client can match it, and carries a null
            // error with the tree under result.root.
            long requestId = request.getLong(Helpers.staticString("id"));

            GPrimitive response = CoreFactory.createPrimitive(2);
            response.put(Helpers.staticString("id"), requestId);
            response.putNull(Helpers.staticString("error"));

            GPrimitive resultNode = CoreFactory.createPrimitive(2);

            // root node setup
            GPrimitive rootNode = CoreFactory.createPrimitive(2);
            // The document root has id 0 and gets three children, added at the end:
            // platform_properties, users_list and recent_tickets, in that order.
            DomNodeBuilder.setNodeName(rootNode, Helpers.staticString("#document"));
            DomNodeBuilder.setNodeId(rootNode, 0);
            DomNodeBuilder.setNodeType(rootNode, 9);
            
            // children setup
            GPrimitive childrenList = CoreFactory.createPrimitive(1);

            // fill platform properties node
            GPrimitive platformNode = DomNodeBuilder.createNode(Helpers.staticString("platform_properties"));
            // Attributes form a flat list of alternating name and value strings; a name is only
            // ever added together with its value, so the list length stays even.
            GPrimitive platformAttrs = CoreFactory.createPrimitive(1);

            String baseUrl = briroto.getBaseUrl();
            if (!Helpers.isEmpty(baseUrl)) {
                // baseUrl and apiKey are omitted when empty, while isAccountSharingEnabled is
                // always written, from the long 1 or 0.
                platformAttrs.put(Helpers.staticString("baseUrl"));
                platformAttrs.put(baseUrl);
            }

            String apiKey = briroto.getApiKey();
            if (!Helpers.isEmpty(apiKey)) {
                platformAttrs.put(Helpers.staticString("apiKey"));
                platformAttrs.put(apiKey);
            }

            long isAccountSharingEnabled = briroto.isAccountSharingEnabled() ? 1 : 0;
            platformAttrs.put(Helpers.staticString("isAccountSharingEnabled"));
            platformAttrs.put(Helpers.toString(isAccountSharingEnabled));

            platformNode.put(Helpers.staticString("attributes"), platformAttrs);

            // create nodes for last known locations
            GPrimitive lastLocationsNodes = CoreFactory.createPrimitive(1);

            // With no location manager or no last location, platform_properties still gets an
            // empty children list.
            GLocationManager locationManager = briroto.getLocationManager();
            if (null != locationManager) {
                GLocation lastLoc = locationManager.getLocation();
                if (null != lastLoc) {
                    GPrimitive lastLocNode = DomNodeBuilder.createNode(Helpers.staticString("lastKnownLocation"));
                    GPrimitive attrs = CoreFactory.createPrimitive(1);

                    // lat and lon are always written; each later field appears only when the
                    // location reports having it.
                    attrs.put(Helpers.staticString("lat"));
                    attrs.put(Helpers.toString(lastLoc.getLatitude(), 6));
                    attrs.put(Helpers.staticString("lon"));
                    attrs.put(Helpers.toString(lastLoc.getLongitude(), 6));

                    if (lastLoc.hasProvider()) {
                        attrs.put(Helpers.staticString("provider"));
                        attrs.put(Helpers.toString(lastLoc.getProvider()));
                    }

                    if (lastLoc.hasAltitude()) {
                        attrs.put(Helpers.staticString("altitude"));
                        attrs.put(Helpers.toString(lastLoc.getAltitude(), 4));
                    }

                    if (lastLoc.hasBearing()) {
                        attrs.put(Helpers.staticString("bearing"));
                        attrs.put(Helpers.toString(lastLoc.getBearing(), 4));
                    }

                    if (lastLoc.hasSpeed()) {
                        attrs.put(Helpers.staticString("speed"));
                        attrs.put(Helpers.toString(lastLoc.getSpeed(), 4));
                    }

                    if (lastLoc.hasHAccuracy()) {
                        attrs.put(Helpers.staticString("h_accuracy"));
                        attrs.put(Helpers.toString(lastLoc.getHAccuracy(), 4));
                    }

                    if (lastLoc.hasVAccuracy()) {
                        attrs.put(Helpers.staticString("v_accuracy"));
                        attrs.put(Helpers.toString(lastLoc.getVAccuracy(), 4));
                    }

                    if (lastLoc.hasTime()) {
                        attrs.put(Helpers.staticString("time"));
                        attrs.put(Helpers.toString(lastLoc.getTime()));
                    }

                    lastLocNode.put(Helpers.staticString("attributes"), attrs);

                    lastLocationsNodes.put(lastLocNode);
                }
            }

            // set last locations as children to platform node
            DomNodeBuilder.setChildren(platformNode, lastLocationsNodes);

            // fill users node
            GPrimitive usersNode = DomNodeBuilder.createNode(Helpers.staticString("users_list"));
            GPrimitive childrenUserList = CoreFactory.createPrimitive(1);

            // iterate through all standalone users
            GArray<GUser> users = briroto.getUserManager().getStandaloneUsers();
            int userCount = users.length();
            for (int j = 0; j < userCount; ++j) {
                GUserPrivate user = (GUserPrivate)users.at(j);

                // create user's node and set its attributes represented as a dictionary
                GPrimitive userNode = DomNodeBuilder.createNode(Helpers.staticString("user"));
                GPrimitive attrs = CoreFactory.createPrimitive(1);
                // add user data
                UserTicketParams.putUser(user, attrs, true);
                userNode.put(Helpers.staticString("attributes"), attrs);

                // add current node as a child for the whole list
                childrenUserList.put(userNode);
            }
            // set all user nodes as children to users list node
            DomNodeBuilder.setChildren(usersNode, childrenUserList);

            // fill tickets node
            GPrimitive ticketsNode = DomNodeBuilder.createNode(Helpers.staticString("recent_tickets"));
            GPrimitive childrenTicketList = CoreFactory.createPrimitive(1);

            // iterate through all recent tickets
            GArray<GTicket> tickets = briroto.getHistoryManager().getTickets();
            int ticketCount = tickets.length();
            for (int i = 0; i < ticketCount; ++i) {
                GTicket ticket = tickets.at(i);

                // create ticket's node and set its attributes represented as a dictionary
                GPrimitive ticketNode = DomNodeBuilder.createNode(Helpers.staticString("ticket"));
                GPrimitive attrs = CoreFactory.createPrimitive(1);
                UserTicketParams.putTicket(ticket, attrs, true, true);
                DomNodeBuilder.setAttributes(ticketNode, attrs);

                // prepare children list for the ticket and check if it has a destination
                GPrimitive childrenList2 = CoreFactory.createPrimitive(1);
                GPlace destination = ticket.getDestination();
                if (null != destination) {
                    GPrimitive destinationNode = DomNodeBuilder.createNode(Helpers.staticString("destination"));
                    GPrimitive attrs2 = CoreFactory.createPrimitive(1);
                    // Destination lat and lon are always written; name and address only when
                    // non-empty.
                    attrs2.put(Helpers.staticString("lat"));
                    attrs2.put(Helpers.toString(destination.getLatitude(), 6));
                    attrs2.put(Helpers.staticString("lon"));
                    attrs2.put(Helpers.toString(destination.getLongitude(), 6));

                    String name = destination.getName();
                    if (!Helpers.isEmpty(name)) {
                        attrs2.put(Helpers.staticString("name"));
                        attrs2.put(name);
                    }

                    String address = destination.getAddress();
                    if (!Helpers.isEmpty(address)) {
                        attrs2.put(Helpers.staticString("address"));
                        attrs2.put(address);
                    }

                    DomNodeBuilder.setAttributes(destinationNode, attrs2);
                    childrenList2.put(destinationNode);
                }

                // set invite nodes representing ticket recipients
                GArray<GInvite> invites = ticket.getInvites();
                int inviteCount = invites.length();
                if (inviteCount > 0) {
                    GPrimitive inviteListNode = DomNodeBuilder.createNode(Helpers.staticString("recipients_list"));
                    GPrimitive childrenList3 = new Primitive(1);

                    for (int k = 0; k < inviteCount; ++k) {
                        GInvite invite = invites.at(k);
                        GPrimitive inviteNode = DomNodeBuilder.createNode(Helpers.staticString("invite"));
                        GPrimitive attrs2 = new Primitive(1);

                        attrs2.put(Helpers.staticString("type"));
                        // type is always present, converted from the invite type enum to a string.
                        attrs2.put(BrirotoTools.inviteTypeEnumToString(invite.getType()));

                        String name = invite.getName();
                        if (!Helpers.isEmpty(name)) {
                            attrs2.put(Helpers.staticString("name"));
                            attrs2.put(name);
                        }

                        String address = invite.getAddress();
                        if (!Helpers.isEmpty(address)) {
                            attrs2.put(Helpers.staticString("address"));
                            attrs2.put(address);
                        }

                        String code = invite.getCode();
                        if (!Helpers.isEmpty(code)) {
                            attrs2.put(Helpers.staticString("code"));
                            attrs2.put(code);
                        }

                        // viewers and last_view are written even when zero, so every invite node
                        // carries at least type, viewers and last_view.
                        long viewers = invite.getViewers();
                        long lastView = invite.getLastViewTime();

                        attrs2.put(Helpers.staticString("viewers"));
                        attrs2.put(Helpers.toString(viewers));
                        attrs2.put(Helpers.staticString("last_view"));
                        attrs2.put(Helpers.toString(lastView));

                        DomNodeBuilder.setAttributes(inviteNode, attrs2);

                        childrenList3.put(inviteNode);
                    }

                    DomNodeBuilder.setChildren(inviteListNode, childrenList3);

                    childrenList2.put(inviteListNode);
                }
                
                DomNodeBuilder.setChildren(ticketNode, childrenList2);

                // add current node as a child for the whole list
                childrenTicketList.put(ticketNode);
            }
            // set all ticket nodes as children to tickets list node
            DomNodeBuilder.setChildren(ticketsNode, childrenTicketList);

            // setting descendants to the root node
            childrenList.put(platformNode);
            childrenList.put(usersNode);
            childrenList.put(ticketsNode);
            DomNodeBuilder.setChildren(rootNode, childrenList);

            resultNode.put(Helpers.staticString("root"), rootNode);

            response.put(Helpers.staticString("result"), resultNode);
            socket.send(JsonSerializer.toString(response));
        }
        else if (method.equals("Page.getResourceTree")) {
            // Builds a single-frame resource tree whose resources are the entries found in the
            // app's storage directory.
            GBrirotoPrivate briroto = m_briroto;
            long requestId = request.getLong(Helpers.staticString("id"));

            GPrimitive response = CoreFactory.createPrimitive(2);
            response.put(Helpers.staticString("id"), requestId);
            response.putNull(Helpers.staticString("error"));

            GPrimitive resultNode = CoreFactory.createPrimitive(2);

            // create root frame node
            String rootFrameName = Helpers.staticString("app_root");
            GPrimitive rootFrame = CoreFactory.createPrimitive(2);
            // The id is first set from the primitive's hash code and the url to the frame name;
            // both are set again below, to "0" and an empty string.
            IdUrlParams.setId(rootFrame, Helpers.toString(rootFrame.hashCode()));
            rootFrame.put(Helpers.staticString("name"), rootFrameName);
            IdUrlParams.setUrl(rootFrame, rootFrameName);
            String loaderIdStr = Helpers.staticString("0");
            rootFrame.put(Helpers.staticString("loaderId"), loaderIdStr);
            String mimeType = Helpers.emptyString();
            rootFrame.put(Helpers.staticString("mimeType"), mimeType);
            String securityOrigin = Helpers.staticString("com.briroto.clientapi.rdbg");
            rootFrame.put(Helpers.staticString("securityOrigin"), securityOrigin);
            IdUrlParams.setId(rootFrame, Helpers.staticString("0"));
            IdUrlParams.setUrl(rootFrame, Helpers.emptyString());

            // fill children to the frame
            GPrimitive frameNode = CoreFactory.createPrimitive(2);
            frameNode.put(Helpers.staticString("frame"), rootFrame);
            GPrimitive resources = CoreFactory.createPrimitive(1);
            frameNode.put(Helpers.staticString("resources"), resources);

            // get files from storage
            GVector<String> files = HalFactory.openDirectory(briroto.getContextHolder().getContext(), null, true).getContents();
            for (int i=0; i<files.length(); ++i) {

                // skip ImageCache directory
                if (files.elementAt(i).equals("ImageCache")) {
                    continue;
                }

                // get resource
                String resUrl = files.elementAt(i);
                GPrimitive res = CoreFactory.createPrimitive(2);
                res.put(Helpers.staticString("url"), resUrl);

                // set resource attributes
                if (resUrl.endsWith(".dat") || resUrl.startsWith(".dat")) {
                    res.put(Helpers.staticString("type"), Helpers.staticString("Document"));
                    res.put(Helpers.staticString("mimeType"), Helpers.staticString("application/json"));
                }
                else if (resUrl.endsWith(".jpg")) {
                    res.put(Helpers.staticString("type"), Helpers.staticString("Image"));
                    res.put(Helpers.staticString("mimeType"), Helpers.staticString("image/jpeg"));
                }
                else {
                    res.put(Helpers.staticString("type"), Helpers.staticString("Document"));
                    res.put(Helpers.staticString("mimeType"), Helpers.staticString("text/plain"));
                }

                // append node child to the root frame
                frameNode.get(Helpers.staticString("resources")).put(res);
            }

            resultNode.put(Helpers.staticString("frameTree"), frameNode);
            response.put(Helpers.staticString("result"), resultNode);

            String sending = JsonSerializer.toString(response);
            // The full tree is echoed to the local debug console before it is sent.
            DebugBase.writeConsole(false, sending);
            socket.send(sending);
        }
        else if (method.equals("Page.getResourceContent")) {
            // Building the whole reply, including its id and the resource body, is handed to
            // ResourceContentHandler along with the current Briroto instance.
            GPrimitive response = ResourceContentHandler.getResourceBody(request, m_briroto);

            String sending = JsonSerializer.toString(response);
            DebugBase.writeConsole(false, sending);
            socket.send(sending);
        }
        else {

            // prepare response with the same id as received request had
            GPrimitive response = CoreFactory.createPrimitive(2);
            // Every other method gets an acknowledgement with the request's id and a null error
            // but no result.
            long requestId = request.getLong(Helpers.staticString("id"));
            response.put(Helpers.staticString("id"), requestId);
            response.putNull(Helpers.staticString("error"));
            socket.send(JsonSerializer.toString(response));
        }
    }

    /**
     * Binary frames get neither processing nor a reply.
     */
    @Override
    public final void messageReceived(GWebSocket socket, byte[] value)
    {
        // ignored
    }

    //==============================================================================
    // Event listener
    //==============================================================================
    @Override
    public final void eventsOccurred(GBriroto briroto, int eventIds, int pendingCount, Object eventData)
    {
        // Events that arrive after stop are ignored.
        if ((null == m_briroto) || (null == m_channel)) {
            return;
        }

        // Console messages for the two flag bits are produced only when eventIds is exactly 1;
        // both bits may be set at once, giving two messages. When either bit is set, eventData
        // must be a GUserTicket or the cast below throws.
        if (1 == eventIds) 
        {
            // print session events to the console

            if (0 != (0x400000 & pendingCount))
            {
                GPrimitive msgInfo = CoreFactory.createPrimitive(2);

                GUserTicket ut = (GUserTicket)eventData;
                GPrimitive msgData = CoreFactory.createPrimitive(2);
                GPrimitive userNode = CoreFactory.createPrimitive(2);
                UserTicketParams.putUser(ut.getUser(), userNode, true);
                // msgData is filled as alternating keys and values: from with the user, then
                // invite when there is a code, then ticket.
                msgData.put(Helpers.staticString("from"));
                msgData.put(userNode);

                // The invite entry is skipped only when the code is null; an empty code is still
                // sent.
                String inviteCode = ut.getTicket().getCode();
                if (null != inviteCode)
                {
                    GPrimitive inviteData = CoreFactory.createPrimitive(2);
                    inviteData.put(Helpers.staticString("code"), inviteCode);
                    msgData.put(Helpers.staticString("invite"));
                    msgData.put(inviteData);
                }

                GPrimitive node = CoreFactory.createPrimitive(2);
                UserTicketParams.putTicket(ut.getTicket(), node, true, true);
                msgData.put(Helpers.staticString("ticket"));
                msgData.put(node);

                String text = JsonSerializer.toString(msgData);
                msgInfo.put(Helpers.staticString("text"), text);
                msgInfo.put(Helpers.staticString("source"), Helpers.staticString("console-api"));
                msgInfo.put(Helpers.staticString("level"), Helpers.staticString("log"));
                msgInfo = ConsoleMessageEvent.buildMessageAddedEvent(msgInfo);
                text = JsonSerializer.toString(msgInfo);
                m_channel.send(text);
            }

            if (0 != (0x800000 & pendingCount))
            {
                GPrimitive msgInfo = CoreFactory.createPrimitive(2);

                // Same layout as the block above, except that the ticket goes under the key
                // request and the invite code is added as a separate key and value rather than
                // through a keyed put.
                GUserTicket ut = (GUserTicket)eventData;
                GPrimitive msgData = CoreFactory.createPrimitive(2);
                GPrimitive userNode = CoreFactory.createPrimitive(2);
                UserTicketParams.putUser(ut.getUser(), userNode, true);
                msgData.put(Helpers.staticString("from"));
                msgData.put(userNode);

                String inviteCode = ut.getTicket().getCode();
                if (null != inviteCode)
                {
                    GPrimitive inviteData = CoreFactory.createPrimitive(2);
                    inviteData.put(Helpers.staticString("code"));
                    inviteData.put(inviteCode);
                    msgData.put(Helpers.staticString("invite"));
                    msgData.put(inviteData);
                }

                GPrimitive node = CoreFactory.createPrimitive(2);
                UserTicketParams.putTicket(ut.getTicket(), node, true, true);
                msgData.put(Helpers.staticString("request"));
                msgData.put(node);

                String text = JsonSerializer.toString(msgData);
                msgInfo.put(Helpers.staticString("text"), text);
                msgInfo.put(Helpers.staticString("source"), Helpers.staticString("console-api"));
                msgInfo.put(Helpers.staticString("level"), Helpers.staticString("log"));
                msgInfo = ConsoleMessageEvent.buildMessageAddedEvent(msgInfo);
                text = JsonSerializer.toString(msgInfo);
                m_channel.send(text);
            }
        }

        // Independent of the branches above: with event logging on, every event, including ones
        // already reported, is also sent as a debug-level message formatted by EventsFormatter.
        if (m_logEvents)
        {
            GPrimitive msgInfo = CoreFactory.createPrimitive(2);
            msgInfo.put(Helpers.staticString("text"), EventsFormatter.format(null, eventIds, pendingCount, eventData));
            msgInfo.put(Helpers.staticString("source"), Helpers.staticString("console-api"));
            msgInfo.put(Helpers.staticString("level"), Helpers.staticString("debug"));

            msgInfo = ConsoleMessageEvent.buildMessageAddedEvent(msgInfo);
            String text = JsonSerializer.toString(msgInfo);
            m_channel.send(text);
        }
    }

    //==============================================================================
    // INSTANCE DATA
    //==============================================================================
    private GRemoteDebugListener m_listener;
    /**
     * Set by connected and cleared by disconnected and stop; isConnected reads it.
     */
    private boolean m_connected;

    /**
     * Threshold for log; 7 after start, changed by setConsoleDomainLogLevel or the logging=
     * console command.
     */
    private int m_logLevel;
    /**
     * When true, eventsOccurred echoes every event; off after start and toggled by the events=
     * console command.
     */
    private boolean m_logEvents;
    /**
     * Created in start and nulled in stop. log, eventsOccurred and connected send through it,
     * while replies to requests in messageReceived go out on the socket passed in.
     */
    private PersistentChannel m_channel;
    /**
     * Non-null only between start and stop; it serves as the started flag and as the source of
     * config, users, tickets and files.
     */
    private GBrirotoPrivate m_briroto;
}
