// Stand-in for the native navigation kernel: answers the client's wire protocol (ClientControl, Method, ArgumentList) with plain values.
package com.rentatec.nk.kernel;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_RoutingResultCode;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.iface.NK_SearchResultCode;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;
import com.rentatec.nk.iface.NK_TrafficFilterType;
import com.rentatec.nk.impl.AdviceContext;
import com.rentatec.nk.impl.AttachListener;
import com.rentatec.nk.impl.AudioSystem;
import com.rentatec.nk.impl.ClientControl;
import com.rentatec.nk.impl.DataBuffer;
import com.rentatec.nk.impl.DetachListener;
import com.rentatec.nk.impl.DrawingEngine;
import com.rentatec.nk.impl.DrawingResult;
import com.rentatec.nk.impl.GpsReceiver;
import com.rentatec.nk.impl.GuidanceResult;
import com.rentatec.nk.impl.Location;
import com.rentatec.nk.impl.LocationSearchFactory;
import com.rentatec.nk.impl.Method;
import com.rentatec.nk.impl.NaviKernel;
import com.rentatec.nk.impl.ObjectArray;
import com.rentatec.nk.impl.ObjectBase;
import com.rentatec.nk.impl.ObjectFactory;
import com.rentatec.nk.impl.ObjectIterator;
import com.rentatec.nk.impl.PcmData;
import com.rentatec.nk.impl.PoiCatalog;
import com.rentatec.nk.impl.PoiCategory;
import com.rentatec.nk.impl.Position;
import com.rentatec.nk.impl.ResultFactory;
import com.rentatec.nk.impl.Route;
import com.rentatec.nk.impl.RouteCalculator;
import com.rentatec.nk.impl.RouteGuidance;
import com.rentatec.nk.impl.RouteSnapshot;
import com.rentatec.nk.impl.RoutingResult;
import com.rentatec.nk.impl.SearchNode;
import com.rentatec.nk.impl.SearchResult;
import com.rentatec.nk.impl.SearchResultItem;
import com.rentatec.nk.impl.Settings;
import com.rentatec.nk.impl.Target;
import com.rentatec.nk.impl.TargetList;
import com.rentatec.nk.impl.TrafficEvent;
import com.rentatec.nk.impl.TrafficFilter;
import com.rentatec.nk.impl.TrafficFilterFactory;
import com.rentatec.nk.impl.TrafficManager;
import com.rentatec.nk.impl.TrafficMessage;
import com.rentatec.nk.impl.TrafficSnapshot;
import com.rentatec.nk.impl.ViewControl;
import com.rentatec.nk.server.Dispatcher;
import com.rentatec.nk.server.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes the requests that the client hands to Server.input and answers them from its own thread
 * through the Dispatcher. The type of each answer is read from the client's own call tables (the
 * Method, AttachListener and DetachListener fields of the proxy classes); the value is the plain
 * one (true for a call that acts, false for one that asks, 0, "", the first enum constant, a new
 * object, an empty array) unless the object holds one: what the client set on it (a setX call
 * answers getX), the object it was made from (a new object answers its getters of that type with
 * it) or what a search found. A kernel is created only from an existing configuration file. A
 * search finds one item: a location at the search centre (else at a point derived from the search
 * text) named by the text (else by its coordinates). A target is serialized into the stand-in's
 * own format and restored from it. NMEA sentences written to the buffer a GPS receiver reads are
 * its positions (before the first there is no last position). A route leads from the last
 * position through its targets at one speed (without one there is no route); guidance on it gives
 * an advice, spoken as a short silence, and one for each position, which tells when it has reached
 * the next target; at the last target it stops. While the traffic manager runs, its snapshots hold
 * the messages of the traffic feed; a collision filter keeps those near the guided route. The map
 * is blank and no feature of the
 * product is licensed. Searches, route calculations and map draws report their start and their
 * end to the listeners attached to their object.
 */
public class KernelStandIn implements Runnable {

    /** Size of the map view and of the map image, in pixels. */
    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    /** The speed of every route, in metres per second (100 km/h). */
    private static final double SPEED = 100 / 3.6;
    private static final double EARTH_RADIUS = 6371000;
    private static final double METRES_PER_DEGREE = EARTH_RADIUS * Math.PI / 180;
    /** How near, in metres, a position comes to a target when it has reached it. */
    private static final double REACHED = 30;

    /** The names of the calls that do something (and succeed), not of those that ask. */
    private static final String ACTIONS = "(set|start|stop|insert|remove|add|clear|init|reset|restore|redraw|write|zoom|scroll"
            + "|rotate|tilt|shift|block|release|request|recalculate)([A-Z].*)?";

    private static final Object ATTACH = new Object();
    private static final Object DETACH = new Object();

    /** Starts the stand-in's own serialized form, after the "NK" header and length the client reads. */
    private static final String FORMAT = "KernelStandIn";

    private static final Object[] SEARCH_EVENTS = { 0, null, 2, SearchResultItem.factory, 3, SearchResult.factory };
    private static final Object[] ROUTING_EVENTS = { 0, null, 2, RoutingResult.factory };
    private static final Object[] DRAWING_EVENTS = { 0, null, 1, DrawingResult.factory };

    /**
     * The jobs: the call that starts one, and the events (code and result) that tell its
     * listeners how it went. A search finds one item.
     */
    private static final Object[][] JOBS = {
        { SearchNode.class, "search", SEARCH_EVENTS },
        { SearchNode.class, "resumeSearch", SEARCH_EVENTS },
        { RouteCalculator.class, "calculate", ROUTING_EVENTS },
        { RouteCalculator.class, "recalculate", ROUTING_EVENTS },
        { RouteCalculator.class, "recalculateRoute", ROUTING_EVENTS },
        { RouteCalculator.class, "calculateAlternative", ROUTING_EVENTS },
        { DrawingEngine.class, "redraw", DRAWING_EVENTS },
    };

    /**
     * The POI catalog: the identifier, name and parent (0 is the root) of each category; fuel
     * stations have the identifiers 1000 to 1999, parking 2000.
     */
    private static final Object[][] CATEGORIES = {
        { 0, "", -1 },
        { 1000, "Fuel station", 0 }, { 1001, "Petrol station", 1000 }, { 1002, "Charging station", 1000 },
        { 3000, "Restaurant", 0 }, { 3001, "Fast food", 3000 }, { 3002, "Caf\u00e9", 3000 },
        { 2000, "Parking", 0 }, { 2001, "Car park", 2000 }, { 2002, "Park and ride", 2000 },
        { 4000, "Hotel", 0 }, { 4001, "Motel", 4000 },
    };

    /** How far apart the POIs around a place lie, in metres. */
    private static final double POI_SPACING = 150;
    /** How near, in metres, a traffic message lies to the guided route when it is on it. */
    private static final double ON_ROUTE = 500;

    /** The traffic feed's messages: road, street, from, to, event text, latitude, longitude each. */
    private static final List<String[]> FEED = new CopyOnWriteArrayList<>();

    /**
     * One kernel object, which the client may hold under several ids: its calls, the answers it
     * holds (method id to the answer's bytes or to an object) and, for an array, its elements.
     */
    private static final class Obj {
        final Class<?> type;
        final Map<Integer, Object> calls;
        final Map<Integer, Object> values = new ConcurrentHashMap<>();
        final List<Obj> elements;
        /** The targets of a target list or of a route, in order. */
        final List<Obj> targets = new CopyOnWriteArrayList<>();
        byte[] origin = new byte[0];
        /**
         * Where a route starts: the coordinates of the list's origin, else of the last position;
         * where a traffic message lies.
         */
        byte[] from;
        /** The call of the object that made this one (which search a search node runs). */
        int madeBy = -1;
        /** The POI categories added to a search node. */
        final List<Obj> categories = new CopyOnWriteArrayList<>();

        Obj(Class<?> type, Map<Integer, Object> calls) {
            this.type = type;
            this.calls = calls;
            this.elements = ObjectArray.class.isAssignableFrom(type) ? new ArrayList<>() : null;
        }
    }

    private final BlockingQueue<byte[]> inbox = new LinkedBlockingQueue<>();
    private final Map<Class<?>, Map<Integer, Object>> classTables = new ConcurrentHashMap<>();
    private final Map<Integer, Obj> objects = new ConcurrentHashMap<>();
    private final Map<Class<?>, Map<Integer, Integer>> setterTables = new ConcurrentHashMap<>();
    private final Map<Class<?>, Map<Integer, String>> nameTables = new ConcurrentHashMap<>();
    private final Map<Integer, List<Integer>> listeners = new ConcurrentHashMap<>();
    /** Buffer to the receiver (object id) that reads it. */
    private final Map<Obj, Integer> receivers = new ConcurrentHashMap<>();
    /** The coordinates of the last position read from NMEA sentences, else null. */
    private byte[] position;
    /** The object id of the audio system, and the speech it has ready (null once fetched). */
    private int audioSystem;
    private Obj speech;
    /** The object id of the route guidance once it started. */
    private int guidance;
    /** The unit the kernel gives its distances in (Settings.setMeasurementUnit): metres, yards or feet. */
    private int unit;
    /** Whether the traffic manager runs (started, not stopped). */
    private boolean traffic;
    private Dispatcher dispatcher;
    private Obj global;
    private int releaseId;
    private Thread worker;
    private int nextObject;
    private int nextListener;

    public synchronized void open(Dispatcher dispatcher) {
        close();
        this.dispatcher = dispatcher;
        objects.clear();
        listeners.clear();
        inbox.clear();
        position = null; // a kernel starts without a fix
        nextObject = 1;
        nextListener = 1;
        Object globalObject = ((ClientControl) dispatcher).getGlobal();
        global = new Obj(globalObject.getClass(), table(globalObject.getClass(), globalObject));
        releaseId = idOf(globalObject, "release");
        worker = new Thread(this, "KernelStandIn");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void close() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * Copies the request, since the caller reuses its buffer, and leaves it to the worker: an
     * answer read inside this call could send the next request through the same buffer.
     */
    public boolean input(byte[] buffer, int length) {
        inbox.add(Arrays.copyOf(buffer, length));
        return true;
    }

    /**
     * The traffic feed's messages, "ROAD,STREET,FROM,TO,EVENT,LAT,LON;...": the snapshots of the
     * traffic manager hold them while it runs.
     */
    public static void traffic(String messages) {
        FEED.clear();
        for (String message : messages.split(";")) {
            FEED.add(message.split(","));
        }
    }

    /** A blank RGB565 map. */
    public Image getMapImage() {
        try {
            Constructor<Image> c = Image.class.getDeclaredConstructor(int.class, int.class, byte[].class);
            c.setAccessible(true);
            return c.newInstance(WIDTH, HEIGHT, new byte[WIDTH * HEIGHT * 2]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(inbox.take()));
                while (in.available() > 0) {
                    byte[] message = new byte[in.readInt()];
                    in.readFully(message);
                    handle(new DataInputStream(new ByteArrayInputStream(message)), message.length);
                }
            }
        } catch (InterruptedException e) {
            // closed
        } catch (IOException e) {
            throw new IllegalStateException("Malformed request", e);
        }
    }

    /** One request: [query id][class id][method id][object id, unless 0][arguments]. */
    private void handle(DataInputStream in, int length) throws IOException {
        int query = in.readInt();
        if (query == 0) {
            return; // the acknowledgement of an event
        }
        int classId = in.readUnsignedByte();
        int methodId = in.readUnsignedByte();
        int objectId = (classId == 0 || length < 10) ? 0 : in.readInt();
        byte[] args = new byte[in.available()];
        in.readFully(args);
        Obj obj = classId == 0 ? global : objects.get(objectId);
        Object answer = obj == null ? null : obj.calls.get(methodId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (answer == null) {
            out.write(new byte[64]); // a call on an object already released: zeros, read as null
        } else if (classId == 0 && methodId == releaseId) {
            int released = readInt(args);
            objects.remove(released);
            listeners.remove(released);
        } else if (obj.elements != null) {
            // an array: [0] the element at the index, [1] the count
            if (methodId == 0) {
                int index = readInt(args);
                writeObject(out, index >= 0 && index < obj.elements.size() ? obj.elements.get(index) : null);
            } else {
                out.writeInt(obj.elements.size());
            }
        } else if (args.length == 0 && obj.values.containsKey(methodId)) {
            Object value = obj.values.get(methodId);
            if (value instanceof Obj) {
                writeObject(out, (Obj) value);
            } else {
                out.write((byte[]) value);
            }
        } else if (!computed(out, obj, methodId, args) && !catalog(out, obj, methodId, args)) {
            write(out, answer, objectId, methodId, obj, args);
        }
        send(query, bytes.toByteArray());
        if (obj != null && obj != global) {
            remember(obj, methodId, args);
            act(obj, objectId, methodId, args);
        }
        for (Object[] job : JOBS) {
            if (obj != null && job[0] == obj.type && methodId == idOf(job[0], (String) job[1])) {
                Object[] events = (Object[]) job[2];
                Obj[] pois = pois(obj);
                Obj[] items = pois;
                for (int i = 0; i < events.length; i += 2) {
                    ResultFactory<?> factory = (ResultFactory<?>) events[i + 1];
                    if (factory == SearchResultItem.factory) {
                        items = items != null ? items : new Obj[] { found(obj) };
                        for (Obj item : items) {
                            if (item != null) {
                                event(objectId, (Integer) events[i], item);
                            }
                        }
                        continue;
                    }
                    Obj result = factory == null ? null : create(factory);
                    if (factory == SearchResult.factory) {
                        result.values.put(idOf(SearchResult.class, "getItems"), array(SearchResult.class, "getItems", items));
                        if (pois != null) {
                            result.values.put(idOf(SearchResult.class, "getResultCode"), ints(NK_SearchResultCode.SEARCH_NO_MORE_RESULTS.ordinal()));
                        }
                    } else if (factory == RoutingResult.factory) {
                        // a route needs a start: the list's origin, else the last position
                        Obj route = route(args);
                        result.values.put(idOf(RoutingResult.class, "getRoute"), route);
                        if (route.from == null) {
                            result.values.put(idOf(RoutingResult.class, "getResultCode"), ints(NK_RoutingResultCode.ROUTING_ISOLATED_START.ordinal()));
                        }
                    }
                    if (result != null || factory == null) {
                        event(objectId, (Integer) events[i], result);
                    }
                }
            }
        }
    }

    private void write(DataOutputStream out, Object answer, int objectId, int methodId, Obj obj, byte[] arguments) throws IOException {
        DataInputStream args = new DataInputStream(new ByteArrayInputStream(arguments));
        if (answer == ATTACH) {
            int listener;
            synchronized (this) {
                listener = nextListener++;
            }
            listeners.computeIfAbsent(objectId, k -> new CopyOnWriteArrayList<>()).add(listener);
            out.writeInt(listener);
            return;
        }
        if (answer == DETACH) {
            List<Integer> attached = listeners.get(objectId);
            out.writeBoolean(attached != null && attached.remove((Object) args.readInt()));
            return;
        }
        ResultFactory<?> factory = (ResultFactory<?>) answer;
        Class<?> type = resultType(factory);
        if (type == Boolean.class) {
            // a call that does something succeeds; a question that nothing set answers false
            out.writeBoolean(names(obj.type).getOrDefault(methodId, "").matches(ACTIONS));
        } else if (type == byte[].class) {
            // a buffer holds the object handed in (a stored target), in the stand-in's own format
            Obj stored = arguments.length == 4 ? objects.get(readInt(arguments)) : null;
            byte[] buffer = stored == null ? new byte[0] : store(stored);
            out.writeInt(buffer.length);
            out.write(buffer);
        } else if (type == Integer.class || type == ByteBuffer.class || Enum.class.isAssignableFrom(type)) {
            out.writeInt(0);
        } else if (type == Float.class) {
            out.writeFloat(0f);
        } else if (type == String.class) {
            out.write(utf(""));
        } else if (type == NK_Distance.class || type == NK_Speed.class) {
            out.writeInt(0);
            out.writeInt(0);
        } else if (type == NK_Date.class) {
            out.write(new byte[3 * 4]);
        } else if (type == NK_Time.class) {
            out.write(new byte[4 * 4]);
        } else if (type == NK_Coordinates.class) {
            out.writeFloat(0f);
            out.writeFloat(0f);
        } else if (type == NK_ScreenCoordinates.class) {
            out.writeInt(WIDTH);
            out.writeInt(HEIGHT);
        } else if (factory == NaviKernel.factory) {
            // a kernel starts from its configuration file, named before the '?' of its address;
            // without one it answers no kernel and the error message for lacking data
            File config = new File(args.readUTF().split("\\?")[0]);
            writeObject(out, config.isFile() ? create(factory) : null);
            out.writeUTF(config.isFile() ? "" : "E-1: no configuration file " + config);
            out.writeByte(0);
        } else if (factory instanceof ObjectFactory) {
            boolean none = obj.type == ObjectIterator.class || type == PcmData.class
                    || (obj.type == GpsReceiver.class && methodId == idOf(GpsReceiver.class, "getLastPosition")); // before its first fix
            Obj made = none ? null : restore(type, arguments);
            if (made == null && !none) {
                made = create(factory);
                madeFrom(made, arguments);
                made.madeBy = methodId;
            }
            int id = writeObject(out, made);
            if (type == AudioSystem.class) {
                audioSystem = id;
            }
        } else if (ObjectBase.class.isAssignableFrom(type)) {
            writeObject(out, null); // a content element: none
        }
        // anything else (Global's release) is answered with no value
    }

    /**
     * The answers computed from what the object holds: a target list's count and targets, the
     * distance, time and arrival an advice gives for a target of its route, the distance to its
     * manoeuvre (the route's one: arriving at its first target), the coordinates of a point of
     * the map view and the point of coordinates, the speech the audio system has ready (once;
     * telling its listeners that the speech ended), the traffic manager's snapshot and a filter's
     * messages of it.
     */
    private boolean computed(DataOutputStream out, Obj obj, int methodId, byte[] args) throws IOException {
        if (obj.type == TargetList.class && methodId == idOf(TargetList.class, "getCount")) {
            out.writeInt(obj.targets.size());
        } else if (obj.type == TargetList.class && methodId == idOf(TargetList.class, "getTarget")) {
            int index = readInt(args);
            writeObject(out, index >= 0 && index < obj.targets.size() ? obj.targets.get(index) : null);
        } else if (obj.type == AdviceContext.class && args.length == 4 && methodId != idOf(AdviceContext.class, "getDateOfArrival")) {
            double[] lengths = lengths(obj.targets.get(0));
            double metres = lengths[Math.max(0, Math.min(readInt(args), lengths.length - 1))];
            int seconds = (int) Math.round(metres / SPEED);
            if (methodId == idOf(AdviceContext.class, "getDistanceToTarget")) {
                out.write(inUnit(metres));
            } else {
                if (methodId == idOf(AdviceContext.class, "getTimeOfArrival")) {
                    Calendar arrival = Calendar.getInstance();
                    arrival.add(Calendar.SECOND, seconds);
                    seconds = arrival.get(Calendar.HOUR_OF_DAY) * 3600 + arrival.get(Calendar.MINUTE) * 60 + arrival.get(Calendar.SECOND);
                }
                out.write(time(seconds));
            }
        } else if (obj.type == ViewControl.class && methodId == idOf(ViewControl.class, "getCenter")) {
            out.write(ints(WIDTH / 2, HEIGHT / 2)); // the middle of the view, until one is set
        } else if (obj.type == ViewControl.class && args.length == 8 && (methodId == idOf(ViewControl.class, "getPositionScreenCoordinates")
                || methodId == idOf(ViewControl.class, "getScreenCoordinates"))) {
            // the view's position lies at its centre; its resolution is metres per pixel
            ByteBuffer position = ByteBuffer.wrap((byte[]) obj.values.getOrDefault(idOf(ViewControl.class, "getPosition"), new byte[8]));
            ByteBuffer centre = ByteBuffer.wrap((byte[]) obj.values.getOrDefault(idOf(ViewControl.class, "getCenter"), ints(WIDTH / 2, HEIGHT / 2)));
            ByteBuffer resolution = ByteBuffer.wrap((byte[]) obj.values.getOrDefault(idOf(ViewControl.class, "getResolution"), floats(1f)));
            double metres = resolution.getFloat(0) > 0 ? resolution.getFloat(0) : 1;
            double north = METRES_PER_DEGREE / metres;
            double east = north * Math.cos(Math.toRadians(position.getFloat(4)));
            ByteBuffer point = ByteBuffer.wrap(args);
            if (methodId == idOf(ViewControl.class, "getScreenCoordinates")) {
                out.writeInt((int) Math.round(centre.getInt(0) + (point.getFloat(0) - position.getFloat(0)) * east));
                out.writeInt((int) Math.round(centre.getInt(4) - (point.getFloat(4) - position.getFloat(4)) * north));
            } else {
                out.writeFloat((float) (position.getFloat(0) + (point.getInt(0) - centre.getInt(0)) / east));
                out.writeFloat((float) (position.getFloat(4) - (point.getInt(4) - centre.getInt(4)) / north));
            }
        } else if (obj.type == AdviceContext.class && methodId == idOf(AdviceContext.class, "getDistanceToAdvice")) {
            double[] lengths = lengths(obj.targets.get(0));
            out.writeInt((int) Math.round(lengths.length == 0 ? 0 : lengths[0]));
            out.writeInt(NK_MeasurementUnit.UNIT_METER.ordinal());
        } else if (obj.type == TrafficManager.class && methodId == idOf(TrafficManager.class, "createTrafficSnapshot")) {
            List<Obj> messages = new ArrayList<>();
            for (String[] field : traffic ? FEED : new ArrayList<String[]>()) {
                Obj message = create(TrafficMessage.factory);
                String[] getters = { "getRoadNumber", "getStreetName", "getFromPoint", "getToPoint" };
                for (int i = 0; i < getters.length; i++) {
                    message.values.put(idOf(TrafficMessage.class, getters[i]), utf(field[i].trim()));
                }
                Obj event = create(TrafficEvent.factory);
                event.values.put(idOf(TrafficEvent.class, "getDescription"), utf(field[4].trim()));
                message.values.put(idOf(TrafficMessage.class, "getTrafficEvents"), array(TrafficMessage.class, "getTrafficEvents", event));
                message.from = floats(Float.parseFloat(field[6].trim()), Float.parseFloat(field[5].trim()));
                messages.add(message);
            }
            Obj snapshot = create(TrafficSnapshot.factory);
            snapshot.values.put(idOf(TrafficSnapshot.class, "getTrafficMessages"), array(TrafficSnapshot.class, "getTrafficMessages", messages.toArray(new Obj[0])));
            writeObject(out, snapshot);
        } else if (obj.type == TrafficFilter.class && obj.madeBy == idOf(TrafficFilterFactory.class, "createFilterType")
                && methodId == idOf(TrafficFilter.class, "getTrafficMessages")) {
            // no filter keeps them all; a collision filter those within ON_ROUTE of the guided route
            Obj snapshot = objects.get(readInt(args));
            Object all = snapshot == null ? null : snapshot.values.get(idOf(TrafficSnapshot.class, "getTrafficMessages"));
            Obj route = guidedRoute();
            List<Obj> kept = new ArrayList<>();
            for (Obj message : all instanceof Obj ? ((Obj) all).elements : new ArrayList<Obj>()) {
                if (readInt(obj.origin) == NK_TrafficFilterType.FILTER_NONE.ordinal() || (route != null && toRoute(route, message.from) <= ON_ROUTE)) {
                    kept.add(message);
                }
            }
            writeObject(out, array(TrafficFilter.class, "getTrafficMessages", kept.toArray(new Obj[0])));
        } else if (obj.type == AudioSystem.class && methodId == idOf(AudioSystem.class, "getPcmData")) {
            Obj ready = speech;
            speech = null;
            writeObject(out, ready);
            if (ready != null) {
                event(audioSystem, 1, null);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * What a call does besides its answer: a target list takes and gives up targets, a GPS
     * receiver reads the buffer it is started with, a buffer's NMEA sentences become the
     * receiver's positions (each, while guidance runs, with an advice for the rest of the route
     * from there; at the last target guidance stops), route guidance starts (with an advice and its
     * speech) and stops, and so does the traffic manager.
     */
    private void act(Obj obj, int objectId, int methodId, byte[] args) throws IOException {
        if (obj.type == SearchNode.class && methodId == idOf(SearchNode.class, "addPoiCategory") && objects.containsKey(readInt(args))) {
            obj.categories.add(objects.get(readInt(args)));
        } else if (obj.type == TargetList.class && methodId == idOf(TargetList.class, "insertTarget")) {
            Obj target = objects.get(ByteBuffer.wrap(args).getInt(4));
            if (target != null) {
                obj.targets.add(Math.max(0, Math.min(readInt(args), obj.targets.size())), target);
            }
        } else if (obj.type == TargetList.class && methodId == idOf(TargetList.class, "removeTarget")) {
            int index = readInt(args);
            if (index >= 0 && index < obj.targets.size()) {
                obj.targets.remove(index);
            }
        } else if (obj.type == TrafficManager.class && names(obj.type).getOrDefault(methodId, "").startsWith("start")) {
            traffic = true;
        } else if (obj.type == TrafficManager.class && methodId == idOf(TrafficManager.class, "stop")) {
            traffic = false;
        } else if (obj.type == Settings.class && methodId == idOf(Settings.class, "setMeasurementUnit")) {
            unit = readInt(args);
        } else if (obj.type == GpsReceiver.class && methodId == idOf(GpsReceiver.class, "startDataBuffer")) {
            Obj buffer = objects.get(readInt(args));
            if (buffer != null) {
                receivers.put(buffer, objectId);
            }
        } else if (obj.type == DataBuffer.class && methodId == idOf(DataBuffer.class, "writeData")) {
            Obj fix = fix(new String(args, 4, args.length - 4, StandardCharsets.US_ASCII));
            Integer receiver = receivers.get(obj);
            if (fix != null && receiver != null && objects.containsKey(receiver)) {
                objects.get(receiver).values.put(idOf(GpsReceiver.class, "getLastPosition"), fix);
                event(receiver, 0, fix);
                Object guided = objects.containsKey(guidance) ? objects.get(guidance).values.get(idOf(RouteGuidance.class, "createRouteSnapshot")) : null;
                if (guided instanceof Obj) {
                    // the next target is reached within REACHED of it; the route then leads on to the one after
                    List<Obj> targets = ((Obj) guided).targets;
                    byte[] next = targets.isEmpty() ? null : coordinates(targets.get(0));
                    boolean reached = next != null && distance(position, next) <= REACHED;
                    boolean arrived = reached && targets.size() == 1;
                    if (reached && !arrived) {
                        targets.remove(0);
                    }
                    Obj ahead = create(Route.factory);
                    ahead.targets.addAll(targets);
                    ahead.from = position;
                    Obj advice = create(AdviceContext.factory);
                    advice.targets.add(ahead);
                    advice.values.put(idOf(AdviceContext.class, "targetReached"), new byte[] { (byte) (reached ? 1 : 0) });
                    event(guidance, 4, advice);
                    if (arrived) {
                        stop(objects.get(guidance), guidance); // the last target reached ends the guidance
                    }
                }
            }
        } else if (obj.type == RouteGuidance.class && methodId == idOf(RouteGuidance.class, "start")) {
            Obj route = objects.get(readInt(args));
            if (route != null) {
                guidance = objectId;
                obj.values.put(idOf(RouteGuidance.class, "createRouteSnapshot"), route);
                event(objectId, 0, null);
                Obj advice = create(AdviceContext.factory);
                advice.targets.add(route);
                event(objectId, 4, advice);
                speech = create(PcmData.factory);
                speech.values.put(idOf(PcmData.class, "getSampleRate"), ints(16000));
                speech.values.put(idOf(PcmData.class, "getBitsPerSample"), ints(16));
                speech.values.put(idOf(PcmData.class, "getSampleCount"), ints(1600));
                speech.values.put(idOf(PcmData.class, "getData"), ByteBuffer.allocate(4 + 3200).putInt(3200).array());
                event(audioSystem, 0, null);
            }
        } else if (obj.type == RouteGuidance.class && methodId == idOf(RouteGuidance.class, "stop")) {
            stop(obj, objectId);
        }
    }

    /** Route guidance stops: it follows no route and tells its listeners. */
    private void stop(Obj guidance, int objectId) throws IOException {
        guidance.values.remove(idOf(RouteGuidance.class, "createRouteSnapshot"));
        event(objectId, 1, create(GuidanceResult.factory));
    }

    /**
     * The route a calculation finds: through the targets of the list (or of the route) handed
     * in, from the list's origin, else from the last position. Its length is the great-circle
     * distance along them, its duration that length at SPEED.
     */
    private Obj route(byte[] args) throws IOException {
        Obj route = create(Route.factory);
        for (int i = 0; i + 4 <= args.length; i += 4) {
            Obj given = objects.get(ByteBuffer.wrap(args).getInt(i));
            if (given != null && (given.type == TargetList.class || given.type == Route.class)) {
                route.targets.clear();
                route.targets.addAll(given.targets);
                Object origin = given.values.get(idOf(TargetList.class, "getOrigin"));
                route.from = given.type == Route.class ? given.from : origin instanceof Obj ? coordinates((Obj) origin) : position;
            }
        }
        Obj list = create(TargetList.factory);
        list.targets.addAll(route.targets);
        double[] lengths = lengths(route);
        double length = lengths.length == 0 ? 0 : lengths[lengths.length - 1];
        route.values.put(idOf(RouteSnapshot.class, "getLength"), inUnit(length));
        route.values.put(idOf(RouteSnapshot.class, "getDuration"), time((int) Math.round(length / SPEED)));
        route.values.put(idOf(RouteSnapshot.class, "createTargetList"), list);
        return route;
    }

    /** A distance of so many metres as the kernel gives it, in its unit. */
    private byte[] inUnit(double metres) throws IOException {
        double[] perMetre = { 1, 1.0936133, 3.2808399 };
        return ints((int) Math.round(metres * perMetre[unit]), unit);
    }

    /** The distance in metres from the start of the route to each of its targets. */
    private double[] lengths(Obj route) throws IOException {
        double[] lengths = new double[route.targets.size()];
        byte[] from = route.from;
        double length = 0;
        for (int i = 0; i < lengths.length; i++) {
            byte[] to = coordinates(route.targets.get(i));
            if (from != null && to != null) {
                length += distance(from, to);
            }
            from = to != null ? to : from;
            lengths[i] = length;
        }
        return lengths;
    }

    /** The distance in metres from the coordinates to the nearest leg of the route, each leg taken as flat. */
    private static double toRoute(Obj route, byte[] at) {
        double nearest = Double.MAX_VALUE;
        ByteBuffer p = ByteBuffer.wrap(at);
        double cos = Math.cos(Math.toRadians(p.getFloat(4)));
        byte[] from = route.from;
        for (Obj target : route.targets) {
            byte[] to = coordinates(target);
            if (from != null && to != null) {
                ByteBuffer a = ByteBuffer.wrap(from);
                ByteBuffer b = ByteBuffer.wrap(to);
                double bx = (b.getFloat(0) - a.getFloat(0)) * cos;
                double by = b.getFloat(4) - a.getFloat(4);
                double px = (p.getFloat(0) - a.getFloat(0)) * cos;
                double py = p.getFloat(4) - a.getFloat(4);
                double t = bx == 0 && by == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / (bx * bx + by * by)));
                nearest = Math.min(nearest, Math.hypot(px - t * bx, py - t * by) * METRES_PER_DEGREE);
            }
            from = to != null ? to : from;
        }
        return nearest;
    }

    /** The coordinates of a target's location, else null. */
    private static byte[] coordinates(Obj target) {
        Object location = target.values.get(idOf(Target.class, "getLocation"));
        return location instanceof Obj ? (byte[]) ((Obj) location).values.get(idOf(Location.class, "getCoordinates")) : null;
    }

    /** The great-circle distance in metres between two coordinates (longitude, latitude). */
    private static double distance(byte[] from, byte[] to) {
        ByteBuffer a = ByteBuffer.wrap(from);
        ByteBuffer b = ByteBuffer.wrap(to);
        double lat1 = Math.toRadians(a.getFloat(4));
        double lat2 = Math.toRadians(b.getFloat(4));
        double dLon = Math.toRadians(b.getFloat(0) - a.getFloat(0));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The position a GGA sentence gives (coordinates, HDOP, altitude) with the speed and course
     * of the RMC sentence after it; null without a GGA sentence.
     */
    private Obj fix(String sentences) throws IOException {
        Obj fix = null;
        for (String sentence : sentences.split("\\$")) {
            String[] field = sentence.split("\\*")[0].split(",", -1);
            if (field[0].equals("GPGGA") && field.length > 9 && !field[2].isEmpty() && !field[4].isEmpty()) {
                float latitude = degrees(field[2], field[3].equals("S"));
                float longitude = degrees(field[4], field[5].equals("W"));
                fix = create(Position.factory);
                fix.values.put(idOf(Position.class, "getCoordinates"), floats(longitude, latitude));
                fix.values.put(idOf(Position.class, "getHdop"), floats(field[8].isEmpty() ? -1f : Float.parseFloat(field[8])));
                fix.values.put(idOf(Position.class, "getAltitude"), ints(field[9].isEmpty() ? 0 : (int) Math.round(Double.parseDouble(field[9])), NK_MeasurementUnit.UNIT_METER.ordinal()));
                position = floats(longitude, latitude);
            } else if (field[0].equals("GPRMC") && fix != null && field.length > 8) {
                fix.values.put(idOf(Position.class, "getSpeed"), ints(field[7].isEmpty() ? 0 : (int) Math.round(Double.parseDouble(field[7]) * 1.852), NK_MeasurementUnit.UNIT_METER.ordinal()));
                fix.values.put(idOf(Position.class, "getCourse"), floats(field[8].isEmpty() ? 0f : Float.parseFloat(field[8])));
            }
        }
        return fix;
    }

    /** [d]ddmm.mmmm as degrees. */
    private static float degrees(String value, boolean negative) {
        double number = Double.parseDouble(value);
        double degrees = Math.floor(number / 100) + (number % 100) / 60;
        return (float) (negative ? -degrees : degrees);
    }

    /** A time of day or a duration, in seconds, as the client reads an NK_Time. */
    private static byte[] time(int seconds) throws IOException {
        return ints(seconds / 3600, seconds / 60 % 60, seconds % 60, 0);
    }

    /** A new object that answers the factory's type. */
    private Obj create(ResultFactory<?> factory) {
        Class<?> type = resultType(factory);
        if (!hasInstanceCalls(type)) {
            return new Obj(type, classTables.computeIfAbsent(type, t -> table(t, null)));
        }
        try {
            ObjectBase instance = ((ObjectFactory<?>) factory).create();
            instance.parse(new DataInputStream(new ByteArrayInputStream(new byte[0])));
            return new Obj(type, table(type, instance));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new object made from another one (its only argument) answers its getters of that type
     * with it, as a target does with the location it is made for.
     */
    private void madeFrom(Obj made, byte[] args) {
        made.origin = args;
        Obj source = args.length == 4 ? objects.get(readInt(args)) : null;
        if (source == null || made.elements != null) {
            return;
        }
        for (Map.Entry<Integer, Object> call : made.calls.entrySet()) {
            if (call.getValue() instanceof ObjectFactory && resultType((ResultFactory<?>) call.getValue()).isAssignableFrom(source.type)) {
                made.values.put(call.getKey(), source);
            }
        }
    }

    /**
     * A setX call with arguments that getX reads back as its answer: getX answers them from now
     * on.
     */
    private void remember(Obj obj, int methodId, byte[] args) {
        Integer getter = setters(obj.type).get(methodId);
        Object factory = getter == null ? null : obj.calls.get(getter);
        if (factory instanceof ObjectFactory) {
            if (args.length == 4) {
                Obj value = objects.get(readInt(args));
                if (value != null) {
                    obj.values.put(getter, value);
                } else {
                    obj.values.remove(getter);
                }
            }
        } else if (factory instanceof ResultFactory && args.length > 0) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(args));
                ((ResultFactory<?>) factory).create(null, in);
                if (in.available() == 0) {
                    obj.values.put(getter, args);
                }
            } catch (IOException | RuntimeException e) {
                // not the getter's value
            }
        }
    }

    /**
     * The item a search node finds: a location at the centre the node was made from (given as
     * coordinates or by a found item), else at a point derived from its search text; named by the
     * text, else by its coordinates. The location belongs to one POI category. A point search at
     * coordinates out of range finds nothing (null).
     */
    private Obj found(Obj node) throws IOException {
        Object set = node.values.get(idOf(SearchNode.class, "getSearchString"));
        String text = set == null ? "" : new DataInputStream(new ByteArrayInputStream((byte[]) set)).readUTF();
        byte[] at = centre(node.origin);
        if (at == null && node.origin.length == 8) {
            return null;
        } else if (at == null) {
            int hash = text.hashCode();
            at = floats((hash & 0xffff) * 360f / 0x10000 - 180f, ((hash >>> 16) & 0x7fff) * 120f / 0x8000 - 60f);
        }
        DataInputStream coordinates = new DataInputStream(new ByteArrayInputStream(at));
        float longitude = coordinates.readFloat();
        String name = text.isEmpty() ? String.format(Locale.US, "%.5f %.5f", coordinates.readFloat(), longitude) : text;
        return item(utf(name), at, create(PoiCategory.factory), 0);
    }

    /** A found item: a location of the category with the name (as the client reads it) at the coordinates, so far away. */
    private Obj item(byte[] name, byte[] at, Obj category, double metres) throws IOException {
        Obj location = create(Location.factory);
        location.values.put(idOf(Location.class, "getCoordinates"), at);
        location.values.put(idOf(Location.class, "getPoiName"), name);
        location.values.put(idOf(Location.class, "getPoiCategories"), array(Location.class, "getPoiCategories", category));
        Obj item = create(SearchResultItem.factory);
        item.values.put(idOf(SearchResultItem.class, "getName"), name);
        item.values.put(idOf(SearchResultItem.class, "getLocations"), array(SearchResultItem.class, "getLocations", location));
        item.values.put(idOf(SearchResultItem.class, "getSelection"), location);
        item.values.put(idOf(SearchResultItem.class, "getPoiCategory"), category);
        item.values.put(idOf(SearchResultItem.class, "getDistance"), inUnit(metres));
        return item;
    }

    /**
     * What a POI search finds, null for another search: a category search, the catalog's
     * categories at its centre; a search from a found category, a POI of each of its
     * sub-categories; a search around a centre or along the route being guided, a POI of each
     * category added to it. POIs lie POI_SPACING apart east of the centre, or evenly between the
     * route's start and its first target, and are named by their category.
     */
    private Obj[] pois(Obj node) throws IOException {
        if (node.type != SearchNode.class) {
            return null;
        }
        List<Obj> categories = node.categories;
        byte[] from = centre(node.origin);
        byte[] to = from;
        if (node.madeBy == idOf(LocationSearchFactory.class, "createPoiCategorySearchRadius")) {
            Obj[] items = subCategories(0);
            for (int i = 0; i < items.length; i++) {
                items[i] = item((byte[]) items[i].values.get(idOf(PoiCategory.class, "getName")), from, items[i], 0);
            }
            return items;
        } else if (node.madeBy == idOf(LocationSearchFactory.class, "createPoiSearch")) {
            Obj found = objects.get(readInt(node.origin));
            categories = Arrays.asList(subCategories(identifier(found == null ? null : (Obj) found.values.get(idOf(SearchResultItem.class, "getPoiCategory")))));
        } else if (node.madeBy == idOf(LocationSearchFactory.class, "createPoiSearchCorridor")) {
            Obj route = guidedRoute();
            from = route == null ? null : route.from;
            to = route == null || route.targets.isEmpty() ? null : coordinates(route.targets.get(0));
        } else if (node.madeBy != idOf(LocationSearchFactory.class, "createPoiSearchRadius")) {
            return null;
        }
        if (from == null || to == null) {
            return new Obj[0];
        }
        ByteBuffer a = ByteBuffer.wrap(from);
        ByteBuffer b = ByteBuffer.wrap(to);
        Obj[] items = new Obj[categories.size()];
        for (int k = 0; k < items.length; k++) {
            double part = (k + 1.0) / (items.length + 1);
            double east = from == to ? (k + 1) * POI_SPACING / (METRES_PER_DEGREE * Math.cos(Math.toRadians(a.getFloat(4)))) : 0;
            byte[] at = floats((float) (a.getFloat(0) + east + (b.getFloat(0) - a.getFloat(0)) * part),
                    (float) (a.getFloat(4) + (b.getFloat(4) - a.getFloat(4)) * part));
            Obj category = categories.get(k);
            items[k] = item((byte[]) category.values.get(idOf(PoiCategory.class, "getName")), at, category, from == to ? (k + 1) * POI_SPACING : distance(from, at));
        }
        return items;
    }

    /** The route the guidance follows, else null. */
    private Obj guidedRoute() {
        for (Obj obj : objects.values()) {
            Object route = obj.type == RouteGuidance.class ? obj.values.get(idOf(RouteGuidance.class, "createRouteSnapshot")) : null;
            if (route instanceof Obj) {
                return (Obj) route;
            }
        }
        return null;
    }

    /** The catalog's root, a category by its identifier, and a category's sub-categories and parent. */
    private boolean catalog(DataOutputStream out, Obj obj, int methodId, byte[] args) throws IOException {
        if (obj.type != PoiCatalog.class || methodId == idOf(PoiCatalog.class, "getCategories") || methodId == idOf(PoiCatalog.class, "getHeight")) {
            return false;
        }
        int id = methodId == idOf(PoiCatalog.class, "getRootCategory") ? 0
                : methodId == idOf(PoiCatalog.class, "getCategory") ? readInt(args) : identifier(objects.get(readInt(args)));
        if (methodId == idOf(PoiCatalog.class, "getSubCategories")) {
            writeObject(out, array(PoiCatalog.class, "getSubCategories", subCategories(id)));
        } else {
            for (Object[] entry : CATEGORIES) {
                id = methodId == idOf(PoiCatalog.class, "getParentCategory") && (Integer) entry[0] == id ? (Integer) entry[2] : id;
            }
            writeObject(out, category(id));
        }
        return true;
    }

    /** The category of the catalog with the identifier, else null. */
    private Obj category(int id) throws IOException {
        for (Object[] entry : CATEGORIES) {
            if ((Integer) entry[0] == id) {
                Obj category = create(PoiCategory.factory);
                category.values.put(idOf(PoiCategory.class, "getIdentifier"), ints(id));
                category.values.put(idOf(PoiCategory.class, "getName"), utf((String) entry[1]));
                return category;
            }
        }
        return null;
    }

    /** The sub-categories of the category with the identifier. */
    private Obj[] subCategories(int id) throws IOException {
        List<Obj> found = new ArrayList<>();
        for (Object[] entry : CATEGORIES) {
            if ((Integer) entry[2] == id) {
                found.add(category((Integer) entry[0]));
            }
        }
        return found.toArray(new Obj[0]);
    }

    /** The identifier a category holds, else -1. */
    private static int identifier(Obj category) {
        Object id = category == null ? null : category.values.get(idOf(PoiCategory.class, "getIdentifier"));
        return id instanceof byte[] ? ByteBuffer.wrap((byte[]) id).getInt() : -1;
    }

    /** The coordinates a search starts from: given (the leading two floats), or of a found item. */
    private byte[] centre(byte[] origin) throws IOException {
        if (origin.length == 4) {
            Obj item = objects.get(readInt(origin));
            Object location = item == null ? null : item.values.get(idOf(SearchResultItem.class, "getSelection"));
            return location instanceof Obj ? (byte[]) ((Obj) location).values.get(idOf(Location.class, "getCoordinates")) : null;
        }
        if (origin.length < 8) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(origin));
        float longitude = in.readFloat();
        float latitude = in.readFloat();
        boolean plausible = Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90
                && (longitude == 0 || Math.abs(longitude) > 1e-6) && (latitude == 0 || Math.abs(latitude) > 1e-6);
        return plausible ? Arrays.copyOf(origin, 8) : null;
    }

    /** An array of the type the owner's getter answers, holding the elements. */
    private Obj array(Class<?> owner, String getter, Obj... elements) {
        Obj array = create((ResultFactory<?>) classTables.computeIfAbsent(owner, t -> table(t, null)).get(idOf(owner, getter)));
        for (Obj element : elements) {
            if (element != null) {
                array.elements.add(element);
            }
        }
        return array;
    }

    /**
     * The buffer of a stored object: the "NK" header and length that the client's restore reads,
     * then the stand-in's own format: its name and the object's answers, an object answer nested.
     */
    private static byte[] store(Obj obj) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        out.writeUTF(FORMAT);
        encode(out, obj);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream buffer = new DataOutputStream(bytes);
        buffer.writeBytes("NK");
        buffer.writeInt(payload.size());
        payload.writeTo(buffer);
        return bytes.toByteArray();
    }

    /** [type name][count]([method id][0][length][answer] | [method id][1][object]) each; arrays are left out. */
    private static void encode(DataOutputStream out, Obj obj) throws IOException {
        Map<Integer, Object> kept = new HashMap<>();
        for (Map.Entry<Integer, Object> value : obj.values.entrySet()) {
            if (value.getValue() instanceof byte[] || (value.getValue() instanceof Obj && ((Obj) value.getValue()).elements == null)) {
                kept.put(value.getKey(), value.getValue());
            }
        }
        out.writeUTF(obj.type.getName());
        out.writeInt(kept.size());
        for (Map.Entry<Integer, Object> value : kept.entrySet()) {
            out.writeByte(value.getKey());
            out.writeBoolean(value.getValue() instanceof Obj);
            if (value.getValue() instanceof Obj) {
                encode(out, (Obj) value.getValue());
            } else {
                out.writeInt(((byte[]) value.getValue()).length);
                out.write((byte[]) value.getValue());
            }
        }
    }

    /** The object of the given type that a buffer argument ([length][payload]) holds, else null. */
    private Obj restore(Class<?> type, byte[] args) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(args));
            if (args.length < 6 || in.readInt() != args.length - 4 || !FORMAT.equals(in.readUTF())) {
                return null;
            }
            Obj obj = decode(in);
            return type.isAssignableFrom(obj.type) ? obj : null;
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private Obj decode(DataInputStream in) throws IOException, ReflectiveOperationException {
        Class<?> type = Class.forName(in.readUTF());
        Obj obj = new Obj(type, classTables.computeIfAbsent(type, t -> table(t, null)));
        for (int n = in.readInt(); n > 0; n--) {
            int id = in.readUnsignedByte();
            if (in.readBoolean()) {
                obj.values.put(id, decode(in));
            } else {
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                obj.values.put(id, value);
            }
        }
        return obj;
    }

    /** [class id][object id] under a new id, which it answers; the id 0 stands for null. */
    private int writeObject(DataOutputStream out, Obj obj) throws IOException {
        int id = 0;
        if (obj != null) {
            synchronized (this) {
                id = nextObject++;
            }
            objects.put(id, obj);
        }
        out.writeByte(0);
        out.writeInt(id);
        return id;
    }

    /** [size][0][listener id][event code][result object] to each listener of the object. */
    private void event(int objectId, int code, Obj result) throws IOException {
        for (int listener : listeners.getOrDefault(objectId, new ArrayList<>())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(listener);
            out.writeInt(code);
            if (result != null) {
                writeObject(out, result);
            }
            send(0, bytes.toByteArray());
        }
    }

    private void send(int query, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(4 + payload.length);
        out.writeInt(query);
        out.write(payload);
        if (!dispatcher.dispatch(bytes.toByteArray())) {
            System.err.println("KernelStandIn: the client could not read message " + query);
        }
    }

    /** A string as the client writes and reads it: [length][modified UTF-8][0]. */
    private static byte[] utf(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(text);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    private static byte[] floats(float... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (float value : values) {
            out.writeFloat(value);
        }
        return bytes.toByteArray();
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : values) {
            out.writeInt(value);
        }
        return bytes.toByteArray();
    }

    private static int readInt(byte[] args) {
        return ByteBuffer.wrap(args).getInt();
    }

    /** The type a factory reads: the return type of its create(ClientControl, DataInputStream). */
    private static Class<?> resultType(ResultFactory<?> factory) {
        try {
            if (factory instanceof ObjectFactory) {
                return factory.getClass().getMethod("create").getReturnType();
            }
            return factory.getClass().getMethod("create", ClientControl.class, DataInputStream.class).getReturnType();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasInstanceCalls(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && Method.class.isAssignableFrom(f.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Method id to answer (a factory, ATTACH or DETACH) from the call fields of a proxy class. */
    private static Map<Integer, Object> table(Class<?> type, Object instance) {
        Map<Integer, Object> calls = new HashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Object call = Modifier.isStatic(f.getModifiers()) ? get(f, null) : instance == null ? null : get(f, instance);
                if (call instanceof Method) {
                    calls.putIfAbsent(((Method<?>) call).getId(), get(field(Method.class, "factory"), call));
                } else if (call instanceof AttachListener) {
                    calls.putIfAbsent((Integer) get(field(AttachListener.class, "methodId"), call), ATTACH);
                } else if (call instanceof DetachListener) {
                    Method<?> method = (Method<?>) get(field(DetachListener.class, "method"), call);
                    calls.putIfAbsent(method.getId(), DETACH);
                }
            }
        }
        return calls;
    }

    /** Call id to name: the static calls of a proxy class. */
    private Map<Integer, String> names(Class<?> type) {
        return nameTables.computeIfAbsent(type, t -> {
            Map<Integer, String> names = new HashMap<>();
            for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && Method.class.isAssignableFrom(f.getType())) {
                        names.putIfAbsent(((Method<?>) get(f, null)).getId(), f.getName());
                    }
                }
            }
            return names;
        });
    }

    /** Setter id to getter id: the calls setX and getX (or isX) of a proxy class. */
    private Map<Integer, Integer> setters(Class<?> type) {
        return setterTables.computeIfAbsent(type, t -> {
            Map<String, Integer> ids = new HashMap<>();
            for (Map.Entry<Integer, String> call : names(t).entrySet()) {
                ids.putIfAbsent(call.getValue(), call.getKey());
            }
            Map<Integer, Integer> setters = new HashMap<>();
            for (Map.Entry<String, Integer> call : ids.entrySet()) {
                String property = call.getKey().startsWith("set") ? call.getKey().substring(3) : null;
                Integer getter = property == null ? null : ids.getOrDefault("get" + property, ids.get("is" + property));
                if (getter != null) {
                    setters.put(call.getValue(), getter);
                }
            }
            return setters;
        });
    }

    /** The id of the call a field holds, static (given a class) or of an object. */
    private static int idOf(Object owner, String name) {
        boolean isClass = owner instanceof Class;
        Object call = get(field(isClass ? (Class<?>) owner : owner.getClass(), name), isClass ? null : owner);
        return ((Method<?>) call).getId();
    }

    private static Field field(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field f, Object owner) {
        try {
            f.setAccessible(true);
            return f.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
