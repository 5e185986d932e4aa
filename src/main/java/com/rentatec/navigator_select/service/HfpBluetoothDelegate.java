/*
 * Races a two-second timer against Bluetooth SCO audio state broadcasts and reports the outcome
 * once through a shared BlockingQueue. start creates a single-thread scheduler, registers the
 * receiver and schedules the timeout. Whichever comes first, the timeout (true) or an SCO
 * connected or error broadcast (false), runs finish. finish unregisters the receiver, puts the
 * Boolean on the queue and shuts the scheduler down. Because finish is synchronized and returns
 * while executor is null, the side that loses the race does nothing, and calling finish before
 * start also does nothing.
 */
package com.rentatec.navigator_select.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HfpBluetoothDelegate {
    private BlockingQueue<Object> queue = null;
    private Context context = null;
    private ScheduledExecutorService executor = null;
    private BluetoothSCOReceiver receiver = null;
    private IntentFilter filter;
    private static final String TAG = HfpBluetoothDelegate.class.getSimpleName();

    public HfpBluetoothDelegate(final Context pContext, final BlockingQueue<Object> pQueue) {
        this.context = pContext;
        this.receiver = new BluetoothSCOReceiver();
        this.queue = pQueue;

        // Before Ice Cream Sandwich the filter has no action, so the receiver never fires and the
        // timeout always reports true.
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
            // get SCO audio state updates in the broadcast receiver
            filter = new IntentFilter(
                    AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        } else {
            filter = new IntentFilter();
        }
    }
    
    private synchronized void finish(boolean value) {
        if(executor == null) return;
        if(receiver != null) context.unregisterReceiver(receiver);
        if(queue != null) {
            try {
                // put blocks while a bounded queue is full. If it is interrupted, no value is
                // delivered, but the scheduler is still shut down.
                queue.put(value);
            } catch (InterruptedException e) { }
        }
        // shutdownNow ends the worker thread and, when an SCO event won, cancels the pending timeout task.
        executor.shutdownNow();
        // Clearing executor is what makes any later finish return at once.
        executor = null;
    }

    protected class BluetoothSCOReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null) {
                if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                    int scoState = intent.getIntExtra(
                            AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
                    switch (scoState) {
                        case AudioManager.SCO_AUDIO_STATE_ERROR:
                        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                            String s = TAG;
                            // report false and cancel the pending timeout notification
                            finish(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public final void start() {
        // Each start builds a fresh scheduler, which finish later shuts down and drops.
        executor = Executors.newSingleThreadScheduledExecutor();
        context.registerReceiver(receiver, filter);
        executor.schedule(new Runnable() {
            
            @Override
            public final void run() {
                Log.w(TAG, " mExecutor -> Running -- notify listeners");
                finish(true);      
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }
}
