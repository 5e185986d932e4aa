// Stand-in for the native navigation kernel: answers the client's wire protocol (ClientControl, Method, ArgumentList) with plain values.
package com.rentatec.nk.kernel;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;
import com.rentatec.nk.impl.AttachListener;
import com.rentatec.nk.impl.ClientControl;
import com.rentatec.nk.impl.DetachListener;
import com.rentatec.nk.impl.DrawingEngine;
import com.rentatec.nk.impl.DrawingResult;
import com.rentatec.nk.impl.Method;
import com.rentatec.nk.impl.NaviKernel;
import com.rentatec.nk.impl.ObjectBase;
import com.rentatec.nk.impl.ObjectFactory;
import com.rentatec.nk.impl.ObjectIterator;
import com.rentatec.nk.impl.PcmData;
import com.rentatec.nk.impl.ProductInformation;
import com.rentatec.nk.impl.ResultFactory;
import com.rentatec.nk.impl.RouteCalculator;
import com.rentatec.nk.impl.RoutingResult;
import com.rentatec.nk.impl.SearchNode;
import com.rentatec.nk.impl.SearchResult;
import com.rentatec.nk.impl.SearchResultItem;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes the requests that the client hands to Server.input and answers them from its own thread
 * through the Dispatcher. The type of each answer is read from the client's own call tables (the
 * Method, AttachListener and DetachListener fields of the proxy classes); the value is the plain
 * one: true, 0, "", the first enum constant, a new object, an empty collection. A kernel is
 * created only from an existing configuration file. The map is blank, no feature of the product
 * is licensed and no sound is spoken. Searches, route calculations and map draws report their
 * start and their end to the listeners attached to their object.
 */
public class KernelStandIn implements Runnable {

    /** Size of the map view and of the map image, in pixels. */
    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    private static final Object ATTACH = new Object();
    private static final Object DETACH = new Object();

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

    private final BlockingQueue<byte[]> inbox = new LinkedBlockingQueue<>();
    private final Map<Class<?>, Map<Integer, Object>> classTables = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, Object>> objects = new ConcurrentHashMap<>();
    private final Map<Integer, Class<?>> classes = new ConcurrentHashMap<>();
    private final Map<Integer, List<Integer>> listeners = new ConcurrentHashMap<>();
    private Dispatcher dispatcher;
    private Map<Integer, Object> global;
    private int releaseId;
    private Thread worker;
    private int nextObject;
    private int nextListener;

    public synchronized void open(Dispatcher dispatcher) {
        close();
        this.dispatcher = dispatcher;
        objects.clear();
        classes.clear();
        listeners.clear();
        inbox.clear();
        nextObject = 1;
        nextListener = 1;
        Object globalObject = ((ClientControl) dispatcher).getGlobal();
        global = table(globalObject.getClass(), globalObject);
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
        Map<Integer, Object> calls = classId == 0 ? global : objects.get(objectId);
        Object answer = calls == null ? null : calls.get(methodId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (answer == null) {
            out.write(new byte[64]); // a call on an object already released: zeros, read as null
        } else if (classId == 0 && methodId == releaseId) {
            int released = in.readInt();
            objects.remove(released);
            classes.remove(released);
            listeners.remove(released);
        } else {
            write(out, answer, objectId, in);
        }
        send(query, bytes.toByteArray());
        for (Object[] job : JOBS) {
            if (job[0] == classes.get(objectId) && methodId == idOf(job[0], (String) job[1])) {
                Object[] events = (Object[]) job[2];
                for (int i = 0; i < events.length; i += 2) {
                    event(objectId, (Integer) events[i], (ResultFactory<?>) events[i + 1]);
                }
            }
        }
    }

    private void write(DataOutputStream out, Object answer, int objectId, DataInputStream args) throws IOException {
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
            out.writeBoolean(classes.get(objectId) != ProductInformation.class);
        } else if (type == Integer.class || type == byte[].class || type == ByteBuffer.class || Enum.class.isAssignableFrom(type)) {
            out.writeInt(0);
        } else if (type == Float.class) {
            out.writeFloat(0f);
        } else if (type == String.class) {
            writeString(out);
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
            writeObject(out, config.isFile() ? factory : null);
            out.writeUTF(config.isFile() ? "" : "E-1: no configuration file " + config);
            out.writeByte(0);
        } else if (factory instanceof ObjectFactory) {
            boolean none = classes.get(objectId) == ObjectIterator.class || type == PcmData.class;
            writeObject(out, none ? null : factory);
        } else if (ObjectBase.class.isAssignableFrom(type)) {
            writeObject(out, null); // a content element: none
        }
        // anything else (Global's release) is answered with no value
    }

    /** [class id][object id]; the id 0 stands for null. */
    private void writeObject(DataOutputStream out, ResultFactory<?> factory) throws IOException {
        int id = 0;
        if (factory != null) {
            synchronized (this) {
                id = nextObject++;
            }
            Class<?> type = resultType(factory);
            Object instance = null;
            if (hasInstanceCalls(type)) {
                ObjectBase object = ((ObjectFactory<?>) factory).create();
                object.parse(new DataInputStream(new ByteArrayInputStream(new byte[0])));
                instance = object;
            }
            classes.put(id, type);
            objects.put(id, instance == null ? classTables.computeIfAbsent(type, t -> table(t, null)) : table(type, instance));
        }
        out.writeByte(0);
        out.writeInt(id);
    }

    /** [size][0][listener id][event code][result object] to each listener of the object. */
    private void event(int objectId, int code, ResultFactory<?> result) throws IOException {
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

    private static void writeString(DataOutputStream out) throws IOException {
        out.writeUTF("");
        out.writeByte(0);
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
