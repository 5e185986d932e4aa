package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IListenerBase;
import com.rentatec.nk.server.Dispatcher;
import com.rentatec.nk.server.Server;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Links the client-side proxies to one server, either by TCP socket or in-process. Every reply
 * starts with a 4-byte size and then an int id. Id 0 carries an event; any other id is a query
 * slot number plus one.
 */
public class ClientControl extends Thread implements Dispatcher {
  /**
   * A special input stream that produces null results. If a client
   * calls a query on a disconnected server connection, this stream
   * is connected to the listener so that it can return any values
   * it wants to containing nulls.
   */
  private static DataInputStream nullInput = new DataInputStream(new NullInputStream());

  /**
   * The input stream provides methods to read data from the source.
   */
  private DataInputStream in;
  /**
   * The output stream sends method calls to the source.
   */
  private DataOutputStream out;
  /**
   * The list of queries. 
   */
  private ArrayList<Query<?>> queries;
  /**
   * A list of all attached listeners.
   */
  private Vector<Listener<?>> listeners;
  private EventManager events;
  private Global global;
  private ResultFactory<DrawingResult> mapFactory;
  private ResultFactory<DrawingResult> rvFactory;
  
  /**
   * Starts the event thread at once, so events can be queued before the receiving side runs.
   */
  private ClientControl(DataInputStream in, DataOutputStream out) {
    super("ClientControl");
    this.in = in;
    this.out = out;
    this.queries = new ArrayList<Query<?>>();
    this.listeners = new Vector<Listener<?>>();
    events = new EventManager(out);
    events.start();
    global = new Global(this);
    mapFactory = DrawingResult.factory;
    rvFactory = DrawingResult.factory;
  }

  public DataOutputStream getOutputStream() {
    return out;
  }
  
  public EventManager getEventManager() {
    return events;
  }
  
  public Global getGlobal() {
    return this.global;
  }
  
  public ResultFactory<DrawingResult> getMapFactory() {
    return mapFactory;
  }
  
  public ResultFactory<DrawingResult> getRVFactory() {
    return rvFactory;
  }
  
  /**
   * If the client has quit the connection, 0 is returned. 
   * If the query was successfully queued, its id (always > 0)
   * is returned.
   * 
   * @param query
   * @return the queries id
   */
  public synchronized int registerQuery(Query<?> query) {
    // Ids are slot index plus one, so 0 stays free for events and for "disconnected". For example,
    // a query stored in slot 2 gets id 3.
    int index;
    // After quit() the list is null, so the query is answered with nulls at once and gets id 0.
    if (queries == null) {
      try { query.onReturn(this, nullInput); }
      catch (IOException e) { /* Really cannot happen, since nullInput*/ }
      index = 0;
    }
    else {
      // Reuses the first slot freed by process() so the list does not keep growing.
      index = queries.indexOf(null);
      if (index != -1)
        queries.set(index, query);
      else {
        index = queries.size();
        queries.add(query);
      }
      index++;
    }
    return index;
  }

  public synchronized void addListener(Listener<?> listener) {
    int listenerId = listener.getListenerId();
    // Pads with null entries so the listener id can be used directly as the index. For example, id
    // 5 on an empty vector gives size 6.
    if (listeners.size() <= listenerId)
      listeners.setSize(listenerId+1);
    listeners.set(listenerId, listener);
  }
  
  public synchronized Listener<?> getListener(int id, NK_IListenerBase listener) {
    for (Listener<?> l : listeners)
      if (l != null && l.matches(id, listener))
        return l;
    return null;
  }

  public synchronized Listener<?> getListener(int id) {
    return listeners.get(id);
  }
  
  public void quit() {
    // The in-process connection, whose stream is this package's OutputStream, is torn down here;
    // a remote connection has its socket streams closed.
    if (out instanceof OutputStream) {
      ((OutputStream) out).invalidate();
      // After we have closed the server connection, we are sure
      // there won't ever be anything appended to any query
      Server.getInstance().close();
      // Send nulls to old outstanding queries
      synchronized (this) {
        // Every outstanding query gets a null result, so no caller waits for a reply that will
        // never come.
        for (Query<?> q : queries)
          if (q != null) {
            try { q.onReturn(this, nullInput); }
            catch (IOException e) { /* Really cannot happen, since nullInput*/ }
          }
        // A null list makes later registerQuery() calls answer with nulls immediately.
        queries = null;
        listeners.clear();
      }
    }
    else {
      // Closing the socket streams ends the receiving thread, which then answers outstanding queries.
      try { out.close(); } catch (IOException e) { /* socket may already be gone */ }
      try { in.close(); } catch (IOException e) { /* socket may already be gone */ }
      events.interrupt();
    }
  }
  
  @Override
  public void run() {
    try {
      while (!this.isInterrupted()) {
        // The loop ends on interrupt or on the first exception, including end of stream.
        in.skipBytes(4); // skip message size
        process(in);
      }
      // We left loop because thread was interrupted
    }
    catch (IOException e) {
      // An invalid message or socket error
    }
    catch (Exception e) {
      // Any other failure ends the receiving thread
    }
    // No more replies can arrive, so outstanding and later queries are answered with nulls.
    synchronized (this) {
      if (queries != null) {
        for (Query<?> q : queries)
          if (q != null) {
            try { q.onReturn(this, nullInput); }
            catch (IOException e) { /* Really cannot happen, since nullInput*/ }
          }
        queries = null;
      }
    }
  }
  
  /**
   * Handles one complete message pushed by the server. Returns false if it could not be read or
   * processed.
   */
  public boolean dispatch(byte[] data) {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      in.skipBytes(4); // skip message size
      process(in);
      return true;
    }
    catch (IOException e) {
      // An invalid message or socket error
    }
    catch (Exception e) {
      // Any other failure is reported as an unsuccessful dispatch
    }
    return false;
  }
  
  private void process(DataInputStream in) throws IOException {
    int id = in.readInt();
    if (id == 0) 
      events.add(this, in);
    else {
      Query<?> q;
      synchronized (this) {
        // Freeing the slot under the lock lets its id be reused. Reading the reply outside the
        // lock keeps a slow reader from blocking registerQuery().
        q = queries.set(id-1, null);
      }
      q.onReturn(this, in);
    }
  }
  
  private void setMapFactory(ResultFactory<DrawingResult> factory) {
    mapFactory = factory;
  }
  
  private void setRVFactory(ResultFactory<DrawingResult> factory) {
    rvFactory = factory;
  }
  
  /**
   * Creates an instance of ClientControl that is connected to a remote
   * server by TCP socket, or <code>null</code> if the connection 
   * cannot be established. Once an instance is returned it is ready 
   * to send and receive data.
   * 
   * @param host The host to connect to.
   * @param port The port at the host to connect to.
   * 
   * @return An instance of ClientControl that is connected to a remote
   *         server, or <code>null</code> if the connection failed.
   */
  public static ClientControl createRemoteInstance(String host, int port) {
    ClientControl c;
    try {
      Socket socket = new Socket(host, port);
      // Sends small request messages without waiting to batch them.
      socket.setTcpNoDelay(true);
      DataInputStream in = new DataInputStream(socket.getInputStream());
      BufferedOutputStream outBuf = new BufferedOutputStream(socket.getOutputStream());
      DataOutputStream out = new DataOutputStream(outBuf);
      // A remote instance keeps DrawingResult.factory for both map and reality-view results.
      c = new ClientControl(in, out);
      c.start();
    }
    catch (IOException e) {
      c = null;
    }
    return c;
  }
  
  public static ClientControl createLocalInstance() {
    return createLocalInstance(1);
  }
  
  public static ClientControl createLocalInstance(int api_level) {
    ClientControl c = null;
    Server s = Server.createInstance(api_level);
    if (s != null) {
      OutputStream out = new OutputStream(s);
      // This instance has no input stream and is never started, so replies reach it only through
      // dispatch().
      ClientControl tmp = new ClientControl(null, out);
      tmp.setMapFactory(MapDrawingResult.factory);
      tmp.setRVFactory(RealityViewDrawingResult.factory);
      // If the server will not open the connection, null is returned.
      if (s.open(tmp))
        c = tmp;
    }
    return c;
  }
}
