/*
 * Loads one native library and creates a single process-wide Server whose main methods are native.
 * createInstance tries each library name in turn until one loads, then stores the instance only if
 * init succeeds. It also registers a hook that calls close at JVM shutdown. main runs a standalone
 * server on port 4000.
 */
package com.rentatec.nk.server;

public class Server {
	
	private static final String[] NK_LIBS       = { "Navinative", "NavinativeD" };
	private static final String[] NK_LIBS_GLES2 = { "NavinativeEs2", "NavinativeEs2D" };
	
	private static Server instance             = null;
	
	private Server() {}

	public static Server createInstance() {
		return Server.createInstance(1);
	}
	
	/**
	 * Any api_level other than 2 uses NK_LIBS. If no library loads or init fails, this returns
	 * null and leaves instance null, so a later call tries again.
	 */
	public static Server createInstance(int api_level) {
		if (Server.instance == null) {
			boolean bNKLoaded = false;
			
			// api_level 2 selects the GLES2 variants of the native library
			if (api_level != 2) {
				for (int i = 0; i < Server.NK_LIBS.length; i++) {
					try {
						System.loadLibrary(Server.NK_LIBS[i]);
						bNKLoaded = true;
						System.out.println("INFO: Loaded lib: [" + Server.NK_LIBS[i] + "]");
						// Stops at the first name that loads, so earlier entries take precedence.
						break;
					} catch (UnsatisfiedLinkError e) {
						System.out.println("INFO: Tried lib: [" + Server.NK_LIBS[i] + "]");
					}
				}
			} else {
				for (int i = 0; i < Server.NK_LIBS_GLES2.length; i++) {
					try {
						System.loadLibrary(Server.NK_LIBS_GLES2[i]);
						bNKLoaded = true;
						System.out.println("INFO: Loaded lib: [" + Server.NK_LIBS_GLES2[i] + "]");
						break;
					} catch (UnsatisfiedLinkError e) {
						System.out.println("INFO: Tried lib: [" + Server.NK_LIBS_GLES2[i] + "]");
					}
				}
			}
			
			if (bNKLoaded == false) {
				System.out.println("ERROR: NaviKernel library not found!");
				return (null);
			}
			Server srv = new Server();
			if (srv.init()) {
				Runtime.getRuntime().addShutdownHook(srv.new ShutdownThread());
				Server.instance = srv;
			}
		}
		return Server.instance;
	}
	
	public static Server getInstance() {
		return Server.instance;
	}
	
	private class ShutdownThread extends Thread {
		public ShutdownThread() {
			super("Server.ShutdownThread");
		}
		public void run() {
			Server.this.close();
		}
	}
	
	public  native boolean init();
	public  native boolean open(int port);
	public  native boolean open(Dispatcher dispatcher);
	public  native void    close();
	public  native boolean input(byte[] buffer, int length);
	public  native Image   getMapImage();
	
	public static void main(String[] args) {
		try {
			Server s = Server.createInstance();
			// If creation or open fails, control falls straight through to the exit message;
			// otherwise the thread sleeps until interrupted.
			if ((s != null) && s.open(4000)) {
				while(true) Thread.sleep(Long.MAX_VALUE);
			}
		} catch(java.lang.InterruptedException e) {}
		
		System.out.println("Exiting...");
	}
	
}
