/*
 * Opens an RFCOMM socket to one Bluetooth device on a background thread by trying up to four
 * socket factories: the public insecure and secure service-record calls, and reflected
 * createInsecureRfcommSocket and createRfcommSocket on channel 1. run() first tunes one
 * ConnectAttempt per factory from a method remembered for the device address, the device model or
 * the SDK level. It then walks numbered slots in order, saves which factory succeeded and tells
 * the ConnectListener the outcome unless cancelled first. cancel() shares the lock-guarded
 * cancelled flag and pending socket with run(), and the connect helpers share connected,
 * retryDelayMs, lastTimeMillis, outerTry and attemptIndex.
 */
package com.garmin.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.garmin.android.command.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public final class ConnectThread extends Thread {
    /**
     * Service UUID passed to both service-record factories; the reflected factories take a channel
     * number instead.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    ///////////////// GENERIC CONNECT SETTINGS /////////////////////
    private boolean cancelled = false;
    /**
     * Guards cancelled and socket; run() and cancel() also hold it so that checking and setting
     * the flag happen as one step.
     */
    private Object lock = new Object();
    private Logger logger = null;
    private final BluetoothDevice device;
    /**
     * Socket of the try in progress, kept under lock so cancel() can close it from another thread;
     * run() closes whatever is left here at its end.
     */
    private BluetoothSocket socket = null;
    /**
     * Socket handed to onConnected; cancel() closes and clears it, so cancelling also ends a link
     * that was already reported.
     */
    private BluetoothSocket connectedSocket;
    /**
     * Set only by a helper after connect() returns with no cancel seen; it stops both loops in
     * run() and the loop of every helper.
     */
    private boolean connected = false;
    /**
     * True gives two outer passes, the first allowing one try per factory; false gives a single
     * pass with each attempt's full maxTries.
     */
    private boolean tryAllMethods = true;
    /**
     * Milliseconds slept before each try after a call's first. The secure helpers set it on entry,
     * the insecure ones only while it is still 0, so the first value set in a run wins: in the
     * default setup the secure call sets 120 during pass one, so insecure retries in pass two
     * sleep 120 rather than 240.
     */
    private long retryDelayMs = 0;
    /**
     * Outer pass counter read by the helpers; pass 0 of a try-all run limits each call to a single
     * try.
     */
    private int outerTry = 0;
    /**
     * Slot run() is visiting, 0 to 4; a helper runs only when this equals its attempt's method
     * field.
     */
    private int attemptIndex = 0;

    private Context context;

    private ConnectListener listener;

    /**
     * One attempt per factory, rebuilt at the start of each run(); their elapsedMillis keep adding
     * up across both outer passes.
     */
    private ConnectAttempt insecureAttempt = null;
    private ConnectAttempt secureAttempt = null;
    private ConnectAttempt reflectionSecureAttempt = null; 
    private ConnectAttempt reflectionInsecureAttempt = null;

    // Values stored per device for the connection method that worked
    private final int noMethod = -1;
    /**
     * Codes saved per device address for the factory that connected; run() reads them back to put
     * that factory first next time.
     */
    private final int insecureMethod = 0;
    private final int secureMethod = 1;
    private final int reflectionSecureMethod = 2;
    private final int reflectionInsecureMethod = 3;

    /**
     * Start of the time slice that the next loop check adds to an attempt's elapsedMillis.
     */
    private long lastTimeMillis = 0;

    /**
     * Called once from this thread at the end of run(), unless the thread was cancelled first;
     * fromIncomingConnection is always false in these calls.
     */
    public interface ConnectListener {
        void onConnectFailed(boolean fromIncomingConnection);
        void onConnected(BluetoothSocket socket, BluetoothDevice device);
    }

    /**
     * Per-factory budget: the slot it runs in, a time limit, a try cap and a retry delay in
     * milliseconds.
     */
    private static final class ConnectAttempt {
        /**
         * Summed from lastTimeMillis deltas at each loop check; the limit is only checked between
         * tries, so one connect() can run past timeoutMillis.
         */
        public long elapsedMillis = 0;
        public int method = 0;
        /**
         * Cleared by a model-specific setup or when the insecure factory throws NoSuchMethodError;
         * the helper of a disabled attempt returns without trying.
         */
        public boolean enabled = true;
        public long timeoutMillis = 15000;
        public int maxTries = 10;
        public int retryDelay = 60 * 2;

        ConnectAttempt(final int method, final long timeoutMillis,
                final int maxTries) {
            this.method = method;
            this.timeoutMillis = timeoutMillis;
            this.maxTries = maxTries;
        }

        ConnectAttempt(final int method, final long timeoutMillis, final int maxTries, final int retryDelay) {
            this.method = method;
            this.timeoutMillis = timeoutMillis;
            this.maxTries = maxTries;
            this.retryDelay = 60 * 4;
        }
    }

    public ConnectThread(final Context context, final BluetoothDevice device, final ConnectListener listener, final Logger logger) {
        if (logger != null) {
            logger.debug("ConnectThread", "created ConnectThread");
        }
        this.logger = logger;
        this.device = device;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void run() {
        setName("ConnectThread");
        // A cancel() before start leaves the flag set, so nothing is tried and the listener is not
        // called.
        if (isCancelled()) {
            return;
        }
        synchronized (lock) {
            socket = null;
        }

        if (logger != null) {
            logger.debug("ConnectThread", ".run(): BEGIN ConnectThread");
        }

        connected = false;
        retryDelayMs = 0;
        lastTimeMillis = 0;

        // Default slots: insecure 1, reflected insecure 2, secure 3, reflected secure 4; slot 0
        // stays empty unless a branch below fills it.
        insecureAttempt = new ConnectAttempt(1, 15000, 10, 60 * 4);
        reflectionInsecureAttempt = new ConnectAttempt(2, 5000, 1);
        secureAttempt = new ConnectAttempt(3, 10000, 2);
        reflectionSecureAttempt = new ConnectAttempt(4, 5000, 1);

        // A remembered factory moves to slot 0 with a 60 s limit and 100 tries; the others keep
        // their default slots and still run after it if it fails.
        if (HudPreferences.hasDeviceValue(context, device.getAddress())) {
            if (logger != null) {
                logger.debug("ConnectThread", ".runSetApiInfo(): Preffered and working connection method found: ["
                        + HudPreferences.getDeviceValue(context, device.getAddress()) + "]");
            }

            // An unknown stored code keeps every default attempt but still turns off tryAllMethods
            // below.
            switch (HudPreferences.getDeviceValue(context, device.getAddress())) {
                case reflectionInsecureMethod:
                    reflectionInsecureAttempt = new ConnectAttempt(0, 60000, 100, 60 * 4);
                    break;
                case insecureMethod:
                    insecureAttempt = new ConnectAttempt(0, 60000, 100, 60 * 4);
                    break;
                case secureMethod:
                    secureAttempt = new ConnectAttempt(0, 60000, 100, 60 * 4);
                    break;
                case reflectionSecureMethod:
                    reflectionSecureAttempt = new ConnectAttempt(0, 60000, 100, 60 * 4);
                    break;
                default:
                    if (logger != null) {
                        logger.error("ConnectThread", ".runSetApiInfo(): Invalid value for stored connection! Reset to default tries!");
                    }
                    break;
            }

            tryAllMethods = false;
        } else if (android.os.Build.MODEL.equals("GT-I9300") || android.os.Build.MODEL.equals("GT-N7100")) {
            if (logger != null) {
                logger.debug("ConnectThread", ".runSetApiInfo(): Using custom hardcoded settings for: " + android.os.Build.MODEL);
            }
            insecureAttempt = new ConnectAttempt(0, 60000, 100, 60 * 4);
            secureAttempt.enabled = false;
            reflectionSecureAttempt.enabled = false;
            reflectionInsecureAttempt.enabled = false;
            tryAllMethods = false;
        } else if (android.os.Build.MODEL.equals("HTC Sensation") || android.os.Build.MODEL.equals("GT-I9100")) {
            if (logger != null) {
                logger.debug("ConnectThread", ".runSetApiInfo(): Using custom hardcoded settings for: " + android.os.Build.MODEL);
            }
          reflectionInsecureAttempt = new ConnectAttempt(0, 20000, 10, 60 * 4);
          reflectionSecureAttempt = new ConnectAttempt(1, 20000, 10);
          insecureAttempt = new ConnectAttempt(2, 5000, 2);
          secureAttempt = new ConnectAttempt(3, 5000, 2);
          tryAllMethods = false;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (logger != null) {
                logger.debug("ConnectThread", ".runSetApiInfo(): Using custom hardcoded settings for SDK greater than v. 10: " + android.os.Build.VERSION.SDK_INT);
            }
          insecureAttempt = new ConnectAttempt(1, 30000, 20, 60 * 4);
          tryAllMethods = false;
        } else {
            if (logger != null) {
                logger.debug("ConnectThread", ".runSetApiInfo(): Using default try all & burst connection method!");
            }
            tryAllMethods = true;
        }

        // Each pass visits slots 0 to 4; if two attempts share a slot, only the first match in the
        // chain below runs: insecure, secure, reflected secure, reflected insecure.
        int outerTrys = (tryAllMethods) ? 2 : 1;
        outerTry = 0;
        while (!connected && outerTry < outerTrys && !isCancelled()) {
            attemptIndex = 0;
            while (!connected && attemptIndex < 5 && !isCancelled()) {
                // Restart the time slice so time spent in earlier slots is not charged to this
                // attempt.
                lastTimeMillis = System.currentTimeMillis();
                if (attemptIndex == insecureAttempt.method) {
                    connectInsecure();
                    if (connected) {
                        // Saving on success lets the next run() start with this factory in slot 0.
                        HudPreferences.saveDeviceValue(context, device.getAddress(), insecureMethod);
                    }

                } else if (attemptIndex == secureAttempt.method) {
                    connectSecure();
                    if (connected) {
                        HudPreferences.saveDeviceValue(context, device.getAddress(), secureMethod);
                    }

                } else if (attemptIndex == reflectionSecureAttempt.method) {
                    connectReflectionSecure();
                    if (connected) {
                        HudPreferences.saveDeviceValue(context, device.getAddress(), reflectionSecureMethod);
                    }
                } else if (attemptIndex == reflectionInsecureAttempt.method) {
                    connectReflectionInsecure();
                    if (connected) {
                        HudPreferences.saveDeviceValue(context, device.getAddress(), reflectionInsecureMethod);
                    }
                }
                attemptIndex++;
            }
            outerTry++;
        }

        boolean wasCancelled;
        // Setting the flag under lock settles the race with cancel(): whichever sets it first
        // decides, and a later cancel(), even one made from the listener on this thread, finds it
        // set and does not join().
        synchronized (lock) {
            wasCancelled = isCancelled();
            if (!wasCancelled) {
                setCancelled(true);
            }
        }

        // A cancelled run reports nothing; its socket is closed below.
        if (!wasCancelled) {
            boolean success = connected;
            synchronized (lock) {
                // Success needs both the connected flag and a live socket; the socket then moves
                // to connectedSocket so the closing step below leaves it open.
                if (socket == null) {
                    success = false;
                } else {
                    if (success) {
                        connectedSocket = socket;
                        socket = null;
                    }
                }
            }

            if (success) {
                if (logger != null) {
                    logger.debug("ConnectThread", "Notify listener (BtHw) about connection SUCCESS");
                }
                listener.onConnected(connectedSocket, device);
            } else {
                if (logger != null) {
                    logger.debug("ConnectThread", "Notify listener (BtHw) about connection failed");
                }
                listener.onConnectFailed(false);
            }
        }

        // Make sure to close the socket here too
        synchronized (lock) {
            // Anything still held here was never handed to the listener.
            if (null != socket) {
                try {
                    socket.close();
                    socket = null;
                } catch (Exception ex) {
                    if (logger != null) {
                        logger.warn("ConnectThread", "Bt Socket close failed. Exception: " + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Tries the insecure service-record socket until connected, cancelled, disabled, out of time
     * or out of tries; a failed try closes and clears socket before the next one, and success
     * shows only through connected and socket.
     */
    private void connectInsecure() {

        int tries = 0;
        // The elapsed update is evaluated first, so time is added to elapsedMillis even on the
        // check that ends the loop.
        while ((insecureAttempt.elapsedMillis += System.currentTimeMillis() - lastTimeMillis) < insecureAttempt.timeoutMillis && insecureAttempt.enabled
                && !connected && !isCancelled() && tries < ((outerTry == 0 && tryAllMethods) ? 1 : insecureAttempt.maxTries)) {
            lastTimeMillis = System.currentTimeMillis();

            // Take this attempt's delay only on a retry and only if no earlier call has set one.
            if (tries > 0 && retryDelayMs == 0) {
                retryDelayMs = insecureAttempt.retryDelay;
            }

            try {
                if (logger != null) {
                    logger.debug("ConnectThread", "Try INSECURE connection. Try count: " + tries);
                }
                synchronized (lock) {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }

                // run() calls this only when attemptIndex equals method, so in practice only the
                // first try of each call skips the sleep.
                if (insecureAttempt.method != attemptIndex || tries != 0) {
                    Thread.sleep(retryDelayMs);
                }
                
                socket.connect();

                // A cancel during connect() leaves connected false and the socket in place for
                // run() to close.
                if (isCancelled()) {
                    return;
                }

                connected = true;
                if (logger != null) {
                    logger.debug("ConnectThread", "SUCCEDDED: INSECURE connection.");
                }
                return;
            } catch (NoSuchMethodError e) {
                if (logger != null) {
                    logger.debug("ConnectThread", "INSECURE method unavailable. Exception: " + e.getMessage());
                }
                insecureAttempt.enabled = false;
                return;

            } catch (Throwable ex) {
                if (logger != null) {
                    logger.warn("ConnectThread", "FAILED: INSECURE connection. Exception: " + ex.getMessage());
                }
                try {
                    synchronized (lock) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception ex2) {
                }
            } finally {
                // Once cancelled, stop trying and drop any pending error
                if (isCancelled()) {
                    return;
                }
            }

            tries++;
        }
    }

    /**
     * Same try loop as connectInsecure for the secure service-record socket, except that it sets
     * the shared retry delay and restarts the time slice on entry, and any Exception only counts
     * as a failed try without disabling the attempt.
     */
    private void connectSecure() {
        retryDelayMs = secureAttempt.retryDelay;
        lastTimeMillis = System.currentTimeMillis();
        int tries = 0;

        while ((secureAttempt.elapsedMillis += System.currentTimeMillis() - lastTimeMillis) < secureAttempt.timeoutMillis && secureAttempt.enabled
                && !connected && !isCancelled() && tries < ((outerTry == 0 && tryAllMethods) ? 1 : secureAttempt.maxTries)) {
            lastTimeMillis = System.currentTimeMillis();

            try {
                if (logger != null) {
                    logger.debug("ConnectThread", "Try SECURE connection.");
                }

                synchronized (lock) {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                }

                if (secureAttempt.method != attemptIndex || tries != 0) {
                    Thread.sleep(retryDelayMs);
                }
                
                socket.connect();

                if (isCancelled()) {
                    return;
                }

                connected = true;
                if (logger != null) {
                    logger.debug("ConnectThread", "SUCCEDDED: SECURE connection.");
                }
                return;
            } catch (Exception ex) {
                if (logger != null) {
                    logger.warn("ConnectThread", "FAILED: SECURE connection. Exception: " + ex.getMessage());
                }
                try {
                    synchronized (lock) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception ex2) {
                }
            } finally {
                // Once cancelled, stop trying and drop any pending error
                if (isCancelled()) {
                    return;
                }
            }

            tries++;
        }
    }

    /**
     * Same loop using createInsecureRfcommSocket looked up by reflection on channel 1; tries
     * counts up in the finally block, so every try that does not return is counted.
     */
    private void connectReflectionInsecure() {
        int tries = 0;
        while ((reflectionInsecureAttempt.elapsedMillis += System.currentTimeMillis() - lastTimeMillis) < reflectionInsecureAttempt.timeoutMillis
                && reflectionInsecureAttempt.enabled && !connected && !isCancelled()
                && tries < ((outerTry == 0 && tryAllMethods) ? 1 : reflectionInsecureAttempt.maxTries)) {
            lastTimeMillis = System.currentTimeMillis();

            if (tries > 0 && retryDelayMs == 0) {
                retryDelayMs = reflectionInsecureAttempt.retryDelay;
            }

            try {
                if (logger != null) {
                    logger.debug("ConnectThread", "Try REFLECTION INSECURE connection. Try count: " + tries);
                }

                synchronized (lock) {
                    socket = (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocket", new Class[] { int.class }).invoke(device, 1);
                }

                if (reflectionInsecureAttempt.method != attemptIndex || tries != 0) {
                    Thread.sleep(retryDelayMs);
                }
                
                socket.connect();

                if (isCancelled()) {
                    return;
                }

                connected = true;
                if (logger != null) {
                    logger.debug("ConnectThread", "SUCCEDDED: REFLECTION INSECURE connection.");
                }
                return;
            } catch (InvocationTargetException ex) {
                if (logger != null) {
                    logger.warn("ConnectThread", "FAILED: REFLECTION INSECURE connection. Exception: " + ex.getTargetException().getMessage());
                }
            } catch (Throwable ex) {
                if (logger != null) {
                    logger.warn("ConnectThread", "FAILED: REFLECTION INSECURE connection. Exception: " + ex.getMessage());
                }
                try {
                    synchronized (lock) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception ex2) {
                }
            } finally {
                if (isCancelled()) {
                    return;
                }
                tries++;
            }
        }
    }

    /**
     * Reflected createRfcommSocket on channel 1, with the same entry setup as connectSecure.
     */
    private void connectReflectionSecure() {
        retryDelayMs = reflectionSecureAttempt.retryDelay;
        lastTimeMillis = System.currentTimeMillis();
        int tries = 0;

        while ((reflectionSecureAttempt.elapsedMillis += System.currentTimeMillis() - lastTimeMillis) < reflectionSecureAttempt.timeoutMillis
                && reflectionSecureAttempt.enabled && !connected && !isCancelled()
                && tries < ((outerTry == 0 && tryAllMethods) ? 1 : reflectionSecureAttempt.maxTries)) {
            lastTimeMillis = System.currentTimeMillis();

            Class<?> cl = device.getClass();
            Class<?>[] paramTypes = new Class[] { Integer.TYPE };
            Method m = null;
            try {
                // Looked up again on each try; if it is missing the whole call ends without
                // disabling the attempt, so a second pass looks again.
                m = cl.getMethod("createRfcommSocket", paramTypes);
                if (m == null) {
                    return;
                }
            } catch (NoSuchMethodException e) {
                if (logger != null) {
                    logger.error("ConnectThread", "Failed to access createRfcommSocket function. Exception: " + e.getMessage());
                }
                return;
            }

            try {
                if (logger != null) {
                    logger.debug("ConnectThread", "Try REFLECTION SECURE connection.");
                }

                synchronized (lock) {
                    socket = (BluetoothSocket) m.invoke(device, 1);
                }

                if (reflectionSecureAttempt.method != attemptIndex || tries != 0) {
                    Thread.sleep(retryDelayMs);
                }
                
                socket.connect();

                if (isCancelled()) {
                    return;
                }

                connected = true;
                if (logger != null) {
                    logger.debug("ConnectThread", "SUCCESS: REFLECTION SECURE connection.");
                }
                return;
            } catch (InvocationTargetException ex) {
                if (logger != null) {
                    logger.warn("ConnectThread", "FAILED: REFLECTION SECURE connection. Exception: " + ex.getTargetException().getMessage());
                }
            } catch (Exception ex) {
                if (logger != null) {
                    logger.warn("ConnectThread", "FAILED: REFLECTION SECURE connection. Exception: " + ex.getMessage());
                }
                try {
                    synchronized (lock) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception ex2) {
                }
            } finally {
                if (isCancelled()) {
                    return;
                }

                tries++;
            }
        }
    }

	/**
	 * Stops the thread from another thread: interrupts any retry sleep, sets the flag, closes the
	 * pending socket, then waits for run() to end unless the flag was already set; its finally
	 * block closes connectedSocket, ending a link already reported to onConnected.
	 */
	public final void cancel() {
        if (logger != null) {
            logger.debug("ConnectThread", "cancel()");
        }

        try {
            if (logger != null) {
                logger.debug("ConnectThread", "cancel(): Interrupting thread");
            }

            // Interrupting first wakes a helper blocked in Thread.sleep, which cannot check the
            // flag while sleeping.
            interrupt();

            boolean wasCancelled = false;
            synchronized (lock) {
                wasCancelled = isCancelled();
                if (!wasCancelled) {
                    setCancelled(true);
                }

                // Forces blocking connect to exit
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ex) {
                        if (logger != null) {
                            logger.warn("ConnectThread", ".cancel(): Bt Socket close failed. Exception: " + ex.getMessage());
                        }
                    }
                }

            }
            // Skipping join when the flag was already set avoids waiting on a thread that is
            // already finishing, or on itself when called from the listener.
            if (wasCancelled) {
                if (logger != null) {
                    logger.debug("ConnectThread", "cancel(): Thread is already dying, don't wait for it");
                }
            } else {
                if (logger != null) {
                    logger.debug("ConnectThread", "cancel(): Waiting thread to die");
                }
                join();
            }
        } catch (InterruptedException ex) {
            if (logger != null) {
                logger.warn("ConnectThread", "cancel(): Exceptuion whiler interrupting thread: " + ex.getMessage());
            }
        } finally {
            if (connectedSocket != null) {
                try {
                    if (logger != null) {
                        logger.debug("ConnectThread", ".cancel(): Closing socket");
                    }
                    connectedSocket.close();
                } catch (IOException e) {
                    if (logger != null) {
                        logger.error("ConnectThread", ".cancel(): Failed to close connected socket. Exception: " + e.getMessage());
                    }
                } finally {
                    connectedSocket = null;
                }

            }
        }
    }

    /**
     * All reads and writes of the flag go through the lock, so run() and cancel() see each other's
     * updates.
     */
    private boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    private void setCancelled(boolean cancelled) {
        synchronized (lock) {
            this.cancelled = cancelled;
        }
    }
}
