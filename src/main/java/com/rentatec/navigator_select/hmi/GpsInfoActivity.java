/*
 * The activity is its own Runnable: run fills the text from the current position and reposts
 * itself on the handler every second. onResume starts that loop and onPause removes it. Around it,
 * onResume starts the NMEA recorder when none is recording and GPS is active, and onPause stops it
 * only if this screen started it.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.nk.iface.NK_IPosition;

import java.util.Locale;

/**
 * The state of the position fix, refreshed every second: coordinates, satellites, accuracy, speed,
 * course and altitude. The GPS runs while it shows (outside navigation, which keeps it running).
 */
public class GpsInfoActivity extends NavigatorBaseActivity implements Runnable {

    private final Handler handler = new Handler();
    private TextView text;
    private NaviApp app;
    /**
     * True only while this screen owns a recording it started, so a recording started elsewhere is
     * never stopped here.
     */
    private boolean startedRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_confirm);
        setToolbarTitle(R.string.title_gps_info);
        app = (NaviApp) getApplication();
        text = (TextView) findViewById(R.id.message);
        findViewById(R.id.button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        findViewById(R.id.button_2).setVisibility(android.view.View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NmeaRecorder.recording && app.isGpsActive()) {
            app.getNmeaRecorder().start();
            startedRecording = true;
        }
        // Calling run directly draws at once and starts the one-second loop.
        run();
    }

    @Override
    protected void onPause() {
        // Removing the callback stops the loop while hidden; otherwise run would keep posting
        // itself.
        handler.removeCallbacks(this);
        // If GPS was turned off in the meantime the recorder is left alone and startedRecording
        // stays true.
        if (startedRecording && app.isGpsActive() && NmeaRecorder.recording) {
            app.getNmeaRecorder().stop();
            startedRecording = false;
        }
        super.onPause();
    }

    @Override
    public void run() {
        NK_IPosition position = app.getCurrentPosition();
        // Without a position or its coordinates only the no-fix text shows, and the loop goes on.
        if (position == null || position.getCoordinates() == null) {
            text.setText(R.string.gps_no_fix);
        } else {
            DistanceFormatter formatter = DistanceFormatter.getInstance(this);
            // Locale.US keeps a dot as the decimal separator, for example 48.13743; speed and
            // altitude show a dash when absent.
            text.setText(getString(R.string.gps_info,
                    String.format(Locale.US, "%.5f", position.getCoordinates().getLatitude()),
                    String.format(Locale.US, "%.5f", position.getCoordinates().getLongitude()),
                    position.getSatelliteCount(), String.format(Locale.US, "%.1f", position.getHdop()),
                    position.getSpeed() != null ? formatter.formatSpeed(position.getSpeed()) : "-",
                    String.format(Locale.US, "%.0f", position.getCourse()),
                    position.getAltitude() != null ? formatter.formatHeight(position.getAltitude().getValue(), position.getAltitude().getUnit()) : "-"));
        }
        // Posted after each update, so updates are one second apart plus the time the update
        // itself takes.
        handler.postDelayed(this, 1000);
    }
}
