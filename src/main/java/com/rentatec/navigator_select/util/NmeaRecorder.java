/*
 * Turns platform location fixes and orientation sensor readings into NMEA-style text sentences and
 * feeds them to the navigation kernel's GPS receiver through a kernel data buffer. start() picks a
 * mode from the debug preferences: real GPS (optionally recorded to a .mock file), replay through
 * the mock player, or a scenario path handed straight to the kernel receiver. The GPS and network
 * listeners format $GPGGA and $GPRMC pairs into one shared builder, fill in the checksums, and
 * write the bytes to the buffer. The last good sentence is kept statically and saved to
 * preferences by stop(), so the next start() can prime the buffer with it.
 */
package com.rentatec.navigator_select.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.garmin.android.command.HudService;
import com.garmin.android.command.ServiceProvider;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.hud.HudPreferences;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_INaviKernel;

import java.io.File;

@SuppressLint("DefaultLocale")
public final class NmeaRecorder {
    /**
     * Plain int constants for the source mode; the recorder's mode field and GpsLocationListener's
     * state both hold these values.
     */
    private final static class Mode {
        public final static int idle = 1;
        public final static int gps = 2;
        public final static int scenario = 3;
        public final static int mock = 4;
        public final static int kml = 5;
        
        private final static int[] allModes = { idle, gps, scenario, mock, kml };

        protected Mode() {
        }
    }

    /**
     * Converts network-provider fixes into the same sentence pair used for GPS fixes and writes
     * them to the shared data buffer, so the kernel also receives coarse positions.
     */
    private static final class NetworkLocationListener implements LocationListener {
        private final LocationManager locationManager;
        private final NK_IDataBuffer buffer;

        public NetworkLocationListener(final NK_IDataBuffer buffer, final LocationManager locationManager) {
            this.buffer = buffer;
            this.locationManager = locationManager;
        }

        @Override
        public final void onLocationChanged(Location location) {
            new StringBuilder("onLocationChanged. Accuracy: ").append(location.getAccuracy());

            // check for invalid fix
            final boolean valid = (location.getAccuracy() <= 1000.0f);
            // Fixes whose reported accuracy radius is above 1000 m are dropped without writing
            // anything.
            if(valid) {
                // utcTime and sentenceBuilder are static and shared with the other listeners; both
                // location listeners and the GPS timer handler run on the main looper, so their
                // formatting does not interleave.
                utcTime.set(location.getTime());
                final StringBuilder sentence = sentenceBuilder;
                sentence.setLength(0);
                
                // mandatory
                sentence.append("$GPGGA,");
                // The time of day in GMT, e.g. a fix at 13:05:09 is written as 130509.
                sentence.append(utcTime.format("%H%M%S"));
                sentence.append(",");
                
                // Latitude becomes ddmm.mmmm: 48.5 gives 48 degrees and 30.0 minutes, written
                // 4830.0000 with hemisphere N, while a negative value is mirrored and marked S.
                // Minutes are truncated to four decimals, not rounded.
                float f = (float)location.getLatitude();
                final int latHemi;
                if(f < 0.0f) {
                    f = -f;
                    latHemi = (int)'S';
                } else latHemi = (int)'N';
                final int latIntDeg = (int)f;
                float min = (f - latIntDeg) * 60.0f;
                final int latIntMin = (int)min;
                final int latFracMinExp4 = (int)((min - latIntMin) * 10000.0f);
                // Zero padding keeps the field widths fixed at two degree digits, two minute
                // digits and four fractional digits, so a fraction of 7 is written 0007.
                if(latIntDeg < 10) sentence.append('0');
                sentence.append(latIntDeg);
                if(latIntMin < 10) sentence.append('0');
                sentence.append(latIntMin);
                sentence.append('.');
                if(latFracMinExp4 < 1000) sentence.append('0');
                if(latFracMinExp4 < 100) sentence.append('0');
                if(latFracMinExp4 < 10) sentence.append('0');
                sentence.append(latFracMinExp4);
                sentence.append(',');
                sentence.append((char)latHemi);
                sentence.append(",");
                
                // Longitude uses three degree digits, so 9.25 becomes 00915.0000 with E, and -9.25
                // gives the same digits with W.
                f = (float)location.getLongitude();
                final int lonHemi;
                if(f < 0.0f) {
                    f = -f;
                    lonHemi = (int)'W';
                } else lonHemi = (int)'E';
                final int lonIntDeg = (int)Math.floor(f);
                min = (f - lonIntDeg) * 60.0f;
                final int lonIntMin = (int)min;
                final int lonFracMinExp4 = (int)((min - lonIntMin) * 10000.0f);
                if(lonIntDeg < 100) sentence.append('0');
                if(lonIntDeg < 10) sentence.append('0');
                sentence.append(lonIntDeg);
                if(lonIntMin < 10) sentence.append('0');
                sentence.append(lonIntMin);
                sentence.append('.');
                if(lonFracMinExp4 < 1000) sentence.append('0');
                if(lonFracMinExp4 < 100) sentence.append('0');
                if(lonFracMinExp4 < 10) sentence.append('0');
                sentence.append(lonFracMinExp4);
                sentence.append(',');
                sentence.append((char)lonHemi);
                // Writes fix quality 1 followed by the accuracy divided by 1000, so 5 m is written
                // as 0.005.
                if (valid) {
                    sentence.append(",1,,");
                    sentence.append(Float.toString((float) location.getAccuracy() / 1000.0f));
                } else {
                    sentence.append(",0,,-1");
                }
                sentence.append("," + location.getAltitude());
                // "*##" closes the sentence with two placeholder bytes that appendChecksum later
                // overwrites with the checksum of the text between '$' and '*'.
                sentence.append(",,,,,*##\r\n");
                // The RMC sentence leaves its leading fields empty and carries only speed, course
                // and date.
                sentence.append("$GPRMC,,,,,,,");
                // Speeds of 111 m/s or more are logged and left out; without a usable speed the
                // bearing is removed too, so the course field stays empty.
                if(location.hasSpeed()) {
                    float spd = location.getSpeed();
                    if (spd < 111.0) {
                        spd = spd *1.9455f;  // convert to knots
                        // Digits are cut off rather than rounded: 10 m/s becomes about 19.455
                        // knots and is printed as 19, a dot, then three single digits. Because of
                        // float error, the last digit can come out one lower.
                        final int intSpd = (int) spd;
                        sentence.append(intSpd);
                        sentence.append('.');
                        final int decimalSpd = (int) ((spd - intSpd) * 10);
                        sentence.append(decimalSpd);
                        final int doubleDecSpd = (int) (((spd - intSpd) * 10 - decimalSpd) * 10);
                        sentence.append(doubleDecSpd);
                        final int tripleDecSpd = (int) ((((spd - intSpd) * 10 - decimalSpd) * 10 - doubleDecSpd) * 10);
                        sentence.append(tripleDecSpd);
                    } else {
                        Log.w("Gps", "Ignoring invalid speed (" + spd + " m/s)");
                        location.removeBearing();
                    }
                } else {
                    location.removeBearing();
                }
                sentence.append(",");
                
                // Course is written with one truncated decimal, so 123.47 becomes 123.4.
                if(location.hasBearing()) {
                    float bearing = location.getBearing();
                    int b = (int) bearing;
                    sentence.append(b);
                    sentence.append('.');
                    int b2 = (int) ((bearing - b) * 10);
                    sentence.append(b2);
                }
                sentence.append(",");
                
                // The date is written as ddmmyy in GMT, taken from the same fix time as the GGA
                // sentence.
                sentence.append(utcTime.format("%d%m%y"));
                
                sentence.append(",,*##\r\n");
            
                // The text is ASCII only, so each char becomes one byte and the byte positions
                // match the string.
                final byte[] data = sentence.toString().getBytes();
                appendChecksum(data);
                // Only fixes with nonzero accuracy become the remembered last location. The saved
                // string keeps the "##" placeholders, because the checksum was written only into
                // the byte copy.
                if (location.getAccuracy() != 0) {
                    lastSentence = sentence.toString();
                }
                
                if(buffer!=null) buffer.writeData(data);
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        /**
         * Status changes are only logged; nothing is restarted here.
         */
        @Override
        public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
            switch(status)
            {
                case LocationProvider.OUT_OF_SERVICE :
                    Log.e("Gps", "Network location is out of service !");
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE :
                    Log.w("Gps", "Network location is temporary unavailable !");
                    break;
            }
        }

        /**
         * Asks for updates on the main looper with no minimum time or distance. LocationManager
         * throws IllegalArgumentException for a provider that does not exist; that is ignored, so
         * start() goes on without network fixes.
         */
        public final void start() {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
            } catch (IllegalArgumentException ignore) {
            }
        }

        public final void stop() {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Emits a $PNVGC sentence with heading, pitch and roll as truncated integers. As an inner
     * class it reads the enclosing recorder's context and dataBuffer.
     */
    private final class OrientationListener implements SensorEventListener {
        /**
         * Written as the fourth field; onAccuracyChanged leaves it unchanged.
         */
        int accuracy = 0;

        @Override
        public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }

        @Override
        public final void onSensorChanged(final SensorEvent event) {
            // Other sensor types are ignored, and nothing is written while the app is in the
            // background.
            if(event.sensor.getType() != Sensor.TYPE_ORIENTATION) return;
            
            // check foreground status
            if(!NaviApp.isInForeground()) return;
            
            final StringBuilder sentence = sentenceBuilder;
            final float[] values = event.values;

            sentence.setLength(0);
            sentence.append("$PNVGC,");
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // In landscape the heading is shifted by 90 degrees: ROTATION_90 adds 90 and any other
            // rotation subtracts it, so 10 becomes 100 or -80, with no wrap back into 0 to 359.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(wm.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                    sentence.append((int)(values[0] + 90.0f));
                } else {
                    sentence.append((int)(values[0] - 90.0f));
                }
            } else {
                sentence.append((int)values[0]);
            }
            sentence.append(',');
            sentence.append((int)values[1]);
            sentence.append(',');
            sentence.append((int)values[2]);
            sentence.append(',');
            sentence.append(accuracy);
            sentence.append(",*##\r\n");
            
            // Uses the same checksum step as the location sentences; dataBuffer is null until
            // start() creates it in a non-scenario mode, and then nothing is written.
            final byte[] data = sentence.toString().getBytes();
            appendChecksum(data);
            if(dataBuffer!=null) dataBuffer.writeData(data);
        }
    }

    /**
     * Converts GPS or mock fixes into GGA/RMC pairs. In gps state it also keeps the stream going
     * between fixes, using timed extra sentences from a main-looper handler.
     */
    private static final class GpsLocationListener implements LocationListener {
        private final LocationManager locationManager;
        /**
         * Only startProvider with the GPS provider name sets this to gps. scheduleNext and
         * cancelScheduled act only in that state, so mock playback gets no timed sentences.
         */
        private int state = Mode.idle;

        private final NK_IDataBuffer buffer;

        public GpsLocationListener(final NK_IDataBuffer buffer, final LocationManager locationManager) {
            this.buffer = buffer;
            this.locationManager = locationManager;
        }

        /**
         * elapsedRealtime of the last real or timed sentence, used to advance the clock for the
         * next timed one.
         */
        long lastFixElapsed;

        /**
         * Message 1 is the timer tick; the handler's own Location object only receives a new time
         * before writeFix formats it.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            private final Location location = new Location("gps");

            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 1) {
                    final long prevFixElapsed = lastFixElapsed;
                    lastFixElapsed = SystemClock.elapsedRealtime();
                    // The new time is the last written UTC time plus the real time since the
                    // previous sentence: a sentence at 12:00:00 followed by a tick 2500 ms later
                    // is stamped 120002.
                    location.setTime(utcTime.toMillis(false) + lastFixElapsed - prevFixElapsed);
                    writeFix(location);
                }
            }
        };

        /**
         * Formats a pair like onLocationChanged, but with fix quality 0 and no accuracy. It then
         * schedules the next tick 1000 ms later, so ticks repeat each second until a real fix or
         * stop() cancels them.
         */
        void writeFix(
                final Location location
        ) {
            utcTime.set(location.getTime());
            final StringBuilder sentence = sentenceBuilder;
            sentence.setLength(0);
            
            // mandatory
            sentence.append("$GPGGA,");
            sentence.append(utcTime.format("%H%M%S"));
            sentence.append(",");
            
            // Same ddmm.mmmm and dddmm.mmmm formatting as in the network listener.
            float f = (float)location.getLatitude();
            final int latHemi;
            if(f < 0.0f) {
                f = -f;
                latHemi = (int)'S';
            } else latHemi = (int)'N';
            final int latIntDeg = (int)f;
            float min = (f - latIntDeg) * 60.0f;
            final int latIntMin = (int)min;
            final int latFracMinExp4 = (int)((min - latIntMin) * 10000.0f);
            if(latIntDeg < 10) sentence.append('0');
            sentence.append(latIntDeg);
            if(latIntMin < 10) sentence.append('0');
            sentence.append(latIntMin);
            sentence.append('.');
            if(latFracMinExp4 < 1000) sentence.append('0');
            if(latFracMinExp4 < 100) sentence.append('0');
            if(latFracMinExp4 < 10) sentence.append('0');
            sentence.append(latFracMinExp4);
            sentence.append(',');
            sentence.append((char)latHemi);
            sentence.append(",");
            
            f = (float)location.getLongitude();
            final int lonHemi;
            if(f < 0.0f) {
                f = -f;
                lonHemi = (int)'W';
            } else lonHemi = (int)'E';
            final int lonIntDeg = (int)Math.floor(f);
            min = (f - lonIntDeg) * 60.0f;
            final int lonIntMin = (int)min;
            final int lonFracMinExp4 = (int)((min - lonIntMin) * 10000.0f);
            if(lonIntDeg < 100) sentence.append('0');
            if(lonIntDeg < 10) sentence.append('0');
            sentence.append(lonIntDeg);
            if(lonIntMin < 10) sentence.append('0');
            sentence.append(lonIntMin);
            sentence.append('.');
            if(lonFracMinExp4 < 1000) sentence.append('0');
            if(lonFracMinExp4 < 100) sentence.append('0');
            if(lonFracMinExp4 < 10) sentence.append('0');
            sentence.append(lonFracMinExp4);
            sentence.append(',');
            sentence.append((char)lonHemi);
            // extrapolated position: reported with fix quality 0
            sentence.append(",0,,-1");
            sentence.append("," + location.getAltitude());
            sentence.append(",,,,,*##\r\n");
            sentence.append("$GPRMC,,,,,,,");
            if(location.hasSpeed()) {
                float spd = location.getSpeed();
                if (spd < 111.0) {
                    spd = spd * 1.9455f;  // convert to knots
                    final int intSpd = (int) spd;
                    sentence.append(intSpd);
                    sentence.append('.');
                    final int decimalSpd = (int) ((spd - intSpd) * 10);
                    sentence.append(decimalSpd);
                    final int doubleDecSpd = (int) (((spd - intSpd) * 10 - decimalSpd) * 10);
                    sentence.append(doubleDecSpd);
                    final int tripleDecSpd = (int) ((((spd - intSpd) * 10 - decimalSpd) * 10 - doubleDecSpd) * 10);
                    sentence.append(tripleDecSpd);
                } else {
                    Log.w("Gps", "Ignoring invalid speed (" + spd + " m/s)");
                    location.removeBearing();
                }
            } else {
                location.removeBearing();
            }
            sentence.append(",");
            
            if(location.hasBearing()) {
                float bearing = location.getBearing();
                int b = (int) bearing;
                sentence.append(b);
                sentence.append('.');
                int b2 = (int) ((bearing - b) * 10);
                sentence.append(b2);
            }
            sentence.append(",");
            
            sentence.append(utcTime.format("%d%m%y"));
            sentence.append(",,*##\r\n");
            
            final byte[] data = sentence.toString().getBytes();
            appendChecksum(data);
            if (location.getAccuracy() != 0) {
                lastSentence = sentence.toString();
            }
            if(buffer!=null) buffer.writeData(data);
            scheduleNext(1000);
        }

        @Override
        public final void onLocationChanged(final Location location) {
            // Any pending tick is dropped first, so each real fix restarts the timer.
            cancelScheduled();
            new StringBuilder("onLocationChanged. Accuracy: ").append(location.getAccuracy());

            // Both the elapsed clock and the public lastFixTime are updated only here, on real
            // fixes.
            lastFixElapsed = SystemClock.elapsedRealtime();
            lastFixTime = location.getTime();
            utcTime.set(location.getTime());
            final StringBuilder sentence = sentenceBuilder;
            sentence.setLength(0);
            
            // mandatory
            sentence.append("$GPGGA,");
            sentence.append(utcTime.format("%H%M%S"));
            sentence.append(",");
            
            float f = (float)location.getLatitude();
            final int latHemi;
            if(f < 0.0f) {
                f = -f;
                latHemi = (int)'S';
            } else latHemi = (int)'N';
            final int latIntDeg = (int)f;
            float min = (f - latIntDeg) * 60.0f;
            final int latIntMin = (int)min;
            final int latFracMinExp4 = (int)((min - latIntMin) * 10000.0f);
            if(latIntDeg < 10) sentence.append('0');
            sentence.append(latIntDeg);
            if(latIntMin < 10) sentence.append('0');
            sentence.append(latIntMin);
            sentence.append('.');
            if(latFracMinExp4 < 1000) sentence.append('0');
            if(latFracMinExp4 < 100) sentence.append('0');
            if(latFracMinExp4 < 10) sentence.append('0');
            sentence.append(latFracMinExp4);
            sentence.append(',');
            sentence.append((char)latHemi);
            sentence.append(",");
            
            f = (float)location.getLongitude();
            final int lonHemi;
            if(f < 0.0f) {
                f = -f;
                lonHemi = (int)'W';
            } else lonHemi = (int)'E';
            final int lonIntDeg = (int)Math.floor(f);
            min = (f - lonIntDeg) * 60.0f;
            final int lonIntMin = (int)min;
            final int lonFracMinExp4 = (int)((min - lonIntMin) * 10000.0f);
            if(lonIntDeg < 100) sentence.append('0');
            if(lonIntDeg < 10) sentence.append('0');
            sentence.append(lonIntDeg);
            if(lonIntMin < 10) sentence.append('0');
            sentence.append(lonIntMin);
            sentence.append('.');
            if(lonFracMinExp4 < 1000) sentence.append('0');
            if(lonFracMinExp4 < 100) sentence.append('0');
            if(lonFracMinExp4 < 10) sentence.append('0');
            sentence.append(lonFracMinExp4);
            sentence.append(',');
            sentence.append((char)lonHemi);
            // A real fix is written with quality 1 and the accuracy divided by 1000.
            sentence.append(",1,,");
            sentence.append(Float.toString(((float) location.getAccuracy()) / 1000.0f));
            sentence.append("," + location.getAltitude());
            sentence.append(",,,,,*##\r\n");

            sentence.append("$GPRMC,,,,,,,");
            if(location.hasSpeed()) {
                float spd = location.getSpeed();
                if (spd < 111.0) {
                    spd = spd *1.9455f;  // convert to knots
                    final int intSpd = (int) spd;
                    sentence.append(intSpd);
                    sentence.append('.');
                    final int decimalSpd = (int) ((spd - intSpd) * 10);
                    sentence.append(decimalSpd);
                    final int doubleDecSpd = (int) (((spd - intSpd) * 10 - decimalSpd) * 10);
                    sentence.append(doubleDecSpd);
                    final int tripleDecSpd = (int) ((((spd - intSpd) * 10 - decimalSpd) * 10 - doubleDecSpd) * 10);
                    sentence.append(tripleDecSpd);
                } else {
                    Log.w("Gps", "Ignoring invalid speed (" + spd + " m/s)");
                    location.removeBearing();
                }
            } else {
                location.removeBearing();
            }
            sentence.append(",");
            
            if(location.hasBearing()) {
                float bearing = location.getBearing();
                int b = (int) bearing;
                sentence.append(b);
                sentence.append('.');
                int b2 = (int) ((bearing - b) * 10);
                sentence.append(b2);
            }
            sentence.append(",");
            
            sentence.append(utcTime.format("%d%m%y"));
            sentence.append(",,*##\r\n");
            
            final byte[] data = sentence.toString().getBytes();
            appendChecksum(data);
            if (location.getAccuracy() != 0) {
                lastSentence = sentence.toString();
            }
            if(buffer!=null) buffer.writeData(data);
            // The first timed sentence follows 2500 ms after a real fix; later ones come every
            // 1000 ms from writeFix.
            scheduleNext(2500);
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        /**
         * Status changes are only logged.
         */
        @Override
        public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
            switch(status)
            {
                case LocationProvider.OUT_OF_SERVICE :
                    Log.e("Gps", "gps is out of service !");
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE :
                    Log.w("Gps", "gps is temporary unavailable !");
                    break;
            }
        }

        /**
         * Registers on the main looper with no minimum interval or distance; only the GPS provider
         * name switches the timer on.
         */
        public final void startProvider(
                final String provider,
                final boolean continuously
        ) {
            if(LocationManager.GPS_PROVIDER.equals(provider)) state = Mode.gps;
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }

        /**
         * Cancels the timer before going idle, because cancelScheduled does nothing once state is
         * idle.
         */
        public final void stop() {
            cancelScheduled();
            state = Mode.idle;
            locationManager.removeUpdates(this);
        }

        private void scheduleNext(long delay) {
            if (state == Mode.gps) {
                handler.sendEmptyMessageDelayed(1, delay);
            }
        }

        private void cancelScheduled() {
            if (state == Mode.gps) {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * Platform time in milliseconds of the latest real fix, set by GpsLocationListener.
     */
    public static long lastFixTime;
    /**
     * True after start() and cleared by stop(); start() sets it even when the recorder is already
     * running.
     */
    public static boolean recording;
    /**
     * One builder shared by all listeners, each of which resets its length to 0 before use.
     */
    private static StringBuilder sentenceBuilder = new StringBuilder(80);
    /**
     * Shared GMT clock holding the time of the sentence being formatted; the GPS timer also reads
     * it to derive the next time.
     */
    private static Time utcTime = new Time("GMT");

    /**
     * Fills checksums in place. The running XOR restarts at 0 after each '$' and covers every byte
     * up to '*'. Its high and low nibbles then pick the two bytes written right after the '*',
     * which must be the two placeholder bytes. The index then skips past them and the carriage
     * return, so several sentences in one array each get their own sum.
     */
    private static void appendChecksum(final byte[] data) {
        final byte[] hexArray = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };

        byte digest = 0;
        byte c = 0;
        for(int i = 0; i < data.length; ++i) {
            c = data[i];
            if (c == '$') {
                digest = 0;
            } else if (c == '*') {
                data[i + 1] = hexArray[digest >> 4];
                data[i + 2] = hexArray[digest & 0x0F];
                i+=3;
            } else {
                digest ^= c;
            }
        }
    }

    /**
     * Replaced by setKernel; start() and restartGpsReceiver use whichever kernel is current.
     */
    private NK_INaviKernel kernel = null;
    private final Context context;
    private final LocationManager locationManager;
    private final MockLocationPlayer mockPlayer;
    /**
     * These three are created in every start() from idle, and stop() unregisters the listener.
     */
    SensorManager sensorManager;
    Sensor orientationSensor;
    OrientationListener orientationListener;
    /**
     * The scenario file from preferences, or null when the scenario option is off.
     */
    private String scenarioPath;
    /**
     * Both listeners are created once, together with dataBuffer, and reused by later start()
     * calls.
     */
    private GpsLocationListener gpsListener;
    private NetworkLocationListener networkListener;
    /**
     * Created on the first non-scenario start and kept for the object's lifetime; both location
     * listeners write into it.
     */
    private NK_IDataBuffer dataBuffer = null;
    /**
     * Current source; only from idle does start() set everything up again.
     */
    private int mode = Mode.idle;
    /**
     * The last written sentence pair with nonzero accuracy, without checksums; stop() saves it
     * under the "lastLocation" preference.
     */
    private static String lastSentence;
    private static HudService garminSettings = null;

    /**
     * Only mock and gps modes look up a position. In gps mode a missing GPS fix falls back to the
     * network provider, and other modes or no fix give null; NK_Coordinates takes longitude first.
     */
    public final synchronized NK_Coordinates getLastCoordinates() {
        NK_Coordinates coordinates = null;
        Location location = null;
        if (mode == Mode.mock) {
            location = locationManager.getLastKnownLocation("mock");
        } else if (mode == Mode.gps) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (location != null ) {
            coordinates = new NK_Coordinates((float) location.getLongitude(), (float) location.getLatitude());
        }
        return coordinates;
    }

    /**
     * Reads the sentence text saved by stop() and turns every line ending into \r\n, so "a\nb"
     * becomes "a\r\nb"; returns null when nothing was saved.
     */
    private String loadLastLocation() {
        String lastLocation;
        String result = null;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lastLocationKey = "lastLocation";
        lastLocation = mPrefs.getString(lastLocationKey, null);
        if (lastLocation != null) {
            result = lastLocation.replaceAll("\r?\n", "\r\n");
            new StringBuilder("retrieved last location: ").append(result);
        }
        return result;
    }

    /**
     * The HudService from ServiceProvider goes into a static field, so each newly constructed
     * recorder replaces it.
     */
    public NmeaRecorder(final Context context, NK_INaviKernel kernel) {
        this.context = context;
        garminSettings = ServiceProvider.getService();
        this.kernel = kernel;

        // get location manager
        locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        
        // create mock location player
        mockPlayer = new MockLocationPlayer(this.context);
    }
    
    /**
     * Tears down only when the GPS provider is enabled and a mode is active; with GPS disabled it
     * merely clears recording. In scenario mode the location listeners were never started, so they
     * are skipped. The last sentence is written to preferences before the HUD service stops.
     */
    public final synchronized void stop() {
        if (!isGpsEnabled()) {
            recording = false;
        } else {
                if (mode != Mode.idle) {
                    sensorManager.unregisterListener(orientationListener);
                    if (mode != Mode.scenario) {
                        gpsListener.stop();
                        networkListener.stop();
                    }
                    kernel.getGpsReceiver().stop();

                    mockPlayer.stop();

                    mode = Mode.idle;
                    // If no fix arrived during this run, the saved value is reloaded so the same
                    // text is written back rather than dropped.
                    if (lastSentence == null) {
                        lastSentence = loadLastLocation();
                    }
                    if (lastSentence != null) {
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                        String lastLocationKey = "lastLocation";
                        mPrefs.edit().putString(lastLocationKey, lastSentence.toString()).apply();
                    }
                    new StringBuilder("stored last location: ").append(lastSentence);
                    recording = false;
                    if (HudPreferences.isHudEnabled(context)) {
                        com.rentatec.navigator_select.hmi.hud.HudService.stop();
                    }
                }
        }
    }
    
    /**
     * Does the full setup only from idle. The mode comes from the scenario preference: a path
     * ending in .mock in any case selects mock, .kml selects kml, any other path selects scenario,
     * and no path selects real GPS.
     */
    public final synchronized void start() {
        if (mode != Mode.idle) { 
            recording = true;
        } else {
            recording = true;
            final SharedPreferences settings = context.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
            final boolean logging = settings.getBoolean("log_recording_enabled", false);
            final String logFileBase = settings.getString("log_filename", "");
            
            final boolean scenario = settings.getBoolean("scenario_enabled", false);
            if(scenario) {
                scenarioPath = settings.getString("scenario", null);
            } else {
                scenarioPath = null;
            }
            if(scenarioPath!=null) {
                final String lcase = scenarioPath.toLowerCase();
                if (lcase.endsWith(".mock")) {
                    mode = Mode.mock;
                } else if (lcase.endsWith(".kml")) {
                    mode = Mode.kml;
                } else {
                    mode = Mode.scenario;
                }
            } else {
                mode = Mode.gps;
            }
            
            // The kernel receiver is stopped before it is pointed at the buffer or the scenario
            // path again.
            final NK_IGpsReceiver gpsReceiver = kernel.getGpsReceiver();
            gpsReceiver.stop();
            if(mode!=Mode.scenario) {
                // The buffer and listeners are created on first use only. The saved last location
                // is checksummed and written before any listener runs, so the kernel starts from
                // the previous position.
                if(dataBuffer==null) {
                    dataBuffer = kernel.createDataBuffer( 512 );
                    String last = loadLastLocation();
                    if (last != null) {
                        byte[] bytes = last.getBytes();
                        appendChecksum(bytes);

                        dataBuffer.writeData(bytes);
                    }
                    gpsListener = new GpsLocationListener(dataBuffer,locationManager);
                    networkListener = new NetworkLocationListener(dataBuffer, locationManager);
                }
                
                // In non-scenario modes the receiver reads from the buffer that the listeners
                // fill.
                gpsReceiver.start(dataBuffer);
                final String providerName;
                if(mode==Mode.gps) {
                    providerName = LocationManager.GPS_PROVIDER;

                    // setup logging?
                    if(logging) {
                        // try to create directory
                        File logDir = new File(NaviApp.getGpsLogDirectory());
                        // On failure the user sees a toast and GPS runs without recording.
                        if(!logDir.isDirectory() && !logDir.mkdirs()) {
                            Toast.makeText(context, "Can not create log directory.", Toast.LENGTH_LONG).show();
                        } else {
                            // Recording goes through the mock player into the GPS log directory as
                            // log_filename plus ".mock"; log_filename defaults to "", which gives
                            // a file named just ".mock".
                            final String logPath = NaviApp.getGpsLogDirectory()  + File.separator + logFileBase + ".mock";
                            mockPlayer.startRecording(providerName, logPath);
                        }
                    }
                } else {
                    // Mock and kml modes read from the "mock" provider, which the mock player
                    // feeds from the scenario file.
                    mockPlayer.prepare();
                    providerName = "mock";
                    mockPlayer.play(scenarioPath);
                }

                // The network listener runs in every non-scenario mode, alongside GPS or mock
                // data.
                gpsListener.startProvider(providerName, true);
                networkListener.start();
            } else {
                // Scenario files go straight to the kernel receiver, with no listener or buffer
                // involved.
                gpsReceiver.start(scenarioPath);
            }

            NaviApp.onGpsStarted();

            // Using of TYPE_ORIENTATION is deprecated
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            // The orientation listener is registered in every mode, including scenario.
            orientationListener = new OrientationListener();
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    /**
     * Acts only after start() has created the listeners; before that, this and stopNetwork do
     * nothing.
     */
    public final synchronized void startNetwork() {
        if (networkListener != null) {
            networkListener.start();
        }
    }

    public final synchronized void stopNetwork() {
        if (networkListener != null) {
            networkListener.stop();
        }
    }

    /**
     * Reports the provider setting, not whether recording is running.
     */
    public final boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Does nothing while idle; otherwise it reconnects the current kernel's receiver to the
     * scenario path or the existing buffer.
     */
    public synchronized final void restartGpsReceiver() {
        if(mode!=Mode.idle) {
            kernel.getGpsReceiver().stop();
            if(mode==Mode.scenario) {
                kernel.getGpsReceiver().start(scenarioPath);
            } else {
                kernel.getGpsReceiver().start(dataBuffer);
            }
        }
    }


    /**
     * Only swaps the reference; the receiver attachment moves on the next restartGpsReceiver or
     * start() from idle.
     */
    public final void setKernel(final NK_INaviKernel kernel) {
        this.kernel = kernel;
    }
}
