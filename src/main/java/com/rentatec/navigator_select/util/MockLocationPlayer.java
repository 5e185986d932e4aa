/*
 * Records a location provider's fixes to a text file, and replays such a file or a KML file
 * through the test provider "mock". prepare must run first so that the test provider exists before
 * send pushes fixes to it. play starts a background thread that reads the file line by line and
 * pauses between fixes. startRecording opens the writer and registers the listener, which appends
 * one line per fix. stop interrupts the replay thread and also ends any recording; play calls it
 * first, so a new replay ends both a running replay and a recording.
 */
package com.rentatec.navigator_select.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records the fixes of a location provider to a ".mock" file (one "time,latitude,longitude"
 * line each) and plays such a file, or the coordinates of a KML file one a second, through the
 * test provider "mock".
 */
public final class MockLocationPlayer
{
    /**
     * Matches two decimal numbers, each with a fraction part, joined by one comma with no space,
     * as in KML's "longitude,latitude" coordinates; an integer such as "8" does not match.
     */
    private static final Pattern KML_POINT = Pattern.compile("(-?\\d+\\.\\d+),(-?\\d+\\.\\d+)");

    private final LocationManager locationManager;
    /**
     * The replay thread, or null when none runs; stop interrupts it and drops the reference.
     */
    private Thread player;
    /**
     * Open while recording, null otherwise; stop uses it to know that the listener is registered
     * and must be removed.
     */
    private Writer recording;

    private final LocationListener recorder = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            try
            {
                // The fix's time in milliseconds comes first, in the format the replay parses, and
                // time differences between lines become its pauses. Flushing after each line keeps
                // what was recorded on disk even if stop is never called.
                recording.write(location.getTime() + "," + location.getLatitude() + "," + location.getLongitude() + "\n");
                recording.flush();
            }
            catch (IOException e)
            {
                // A failed write ends the recording: stop closes the writer and removes this
                // listener.
                stop();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }
    };

    public MockLocationPlayer(Context context)
    {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Sets up the test provider "mock". */
    public void prepare()
    {
        // Declares no need for network, satellite or cell and no monetary cost, and support for
        // altitude, speed and bearing.
        locationManager.addTestProvider("mock", false, false, false, false, true, true, true, 1, 1);
        locationManager.setTestProviderEnabled("mock", true);
    }

    /** Plays the scenario file in the background, keeping the recorded gaps between fixes. */
    public synchronized void play(final String path)
    {
        // Ends a running replay and any recording before the new thread starts.
        stop();
        player = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final BufferedReader reader = new BufferedReader(new FileReader(path));
                    try
                    {
                        final boolean kml = path.toLowerCase().endsWith(".kml");
                        long previous = -1;
                        String line;
                        // The interrupt flag is checked before each line, so stop ends a replay
                        // between lines; during a pause the sleep throws InterruptedException
                        // instead.
                        while ((line = reader.readLine()) != null && !Thread.currentThread().isInterrupted())
                        {
                            if (kml)
                            {
                                final Matcher point = KML_POINT.matcher(line);
                                while (point.find())
                                {
                                    // Group 2 is the latitude and group 1 the longitude, since KML
                                    // lists longitude first; every point found on the line is
                                    // sent, each followed by a one-second pause.
                                    send(Double.parseDouble(point.group(2)), Double.parseDouble(point.group(1)));
                                    Thread.sleep(1000);
                                }
                            }
                            else
                            {
                                final String[] fields = line.split(",");
                                final long time;
                                final double latitude;
                                final double longitude;
                                try
                                {
                                    time = Long.parseLong(fields[0].trim());
                                    latitude = Double.parseDouble(fields[1].trim());
                                    longitude = Double.parseDouble(fields[2].trim());
                                }
                                catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
                                {
                                    // a line that holds no fix (a heading) is skipped
                                    continue;
                                }
                                // The first fix is sent at once and each later one waits the
                                // recorded gap; for example, times 1000 and 3500 give a 2500 ms
                                // pause, and a time that goes backwards gives none.
                                if (previous >= 0)
                                {
                                    Thread.sleep(Math.max(0, time - previous));
                                }
                                previous = time;
                                send(latitude, longitude);
                            }
                        }
                    }
                    finally
                    {
                        reader.close();
                    }
                }
                catch (IOException e)
                {
                    // an unreadable scenario ends the replay
                }
                catch (InterruptedException e)
                {
                    // stopped
                }
            }
        }, "MockLocationPlayer");
        player.start();
    }

    private void send(double latitude, double longitude)
    {
        final Location location = new Location("mock");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // The fix gets the current wall and elapsed times, not the recorded ones; Android rejects
        // a test location that lacks time, elapsed realtime or accuracy.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.setTestProviderLocation("mock", location);
    }

    /** Writes the provider's fixes to the file until stop. */
    public synchronized void startRecording(String provider, String path)
    {
        try
        {
            // FileWriter truncates any existing file at the path.
            recording = new FileWriter(path);
            // A minimum time and distance of zero ask for every fix, delivered on the main
            // thread's looper.
            locationManager.requestLocationUpdates(provider, 0, 0, recorder, Looper.getMainLooper());
        }
        catch (IOException e)
        {
            // When the file cannot be opened, no listener is registered and recording stays null,
            // so stop has nothing to undo.
            recording = null;
        }
    }

    public synchronized void stop()
    {
        if (player != null)
        {
            player.interrupt();
            player = null;
        }
        if (recording != null)
        {
            locationManager.removeUpdates(recorder);
            IoUtils.closeQuietly(recording);
            recording = null;
        }
    }
}
