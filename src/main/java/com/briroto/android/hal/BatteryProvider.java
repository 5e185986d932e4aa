/*
 * Tracks battery level, plugged state and presence from ACTION_BATTERY_CHANGED broadcasts, and
 * pushes each update to an optional listener; it also owns a partial wake lock. start() and stop()
 * register and unregister this object as the receiver, and m_registered makes repeated calls do
 * nothing. stop() always releases the wake lock. The getters return the last values seen, and the
 * level stays -1 until the first broadcast.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.briroto.android.lib.Debug;

final class BatteryProvider extends BroadcastReceiver implements GBatteryProvider
{
    ///// GBatteryProvider Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

    public final void setBatteryListener(GBatteryListener listener)
    {
        m_listener = listener;
    }

    public final void start()
    {
        try
        {
            // Repeated calls are ignored while the receiver is registered.
            if (!m_registered) {
                m_registered = true;
                // This battery broadcast is sticky, so registering delivers the current state at
                // once and onReceive runs soon after start().
                m_context.registerReceiver(this,
                                           new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
    }

    public final void stop()
    {
        try
        {
            if (m_registered) {
                m_registered = false;
                m_context.unregisterReceiver(this);
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
        finally
        {
            // The release sits in finally so the wake lock is freed even when unregistering
            // throws.
            releaseWakeLock();
        }
    }

    public final int getLevel()
    {
        // Returns -1 until the first broadcast has been handled.
        return m_level;
    }

    public final boolean isPlugged()
    {
        return m_plugged;
    }

    public final boolean isPresent()
    {
        return m_present;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // Get data from the intent
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
        {
            try
            {
            	// Missing extras default to not plugged, level 100 of scale 100, and present.
            	int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
                // Next, a positive level forces present to true, and the level is scaled to a
                // percentage: level 45 of scale 50 gives 90, and integer division gives 33 for 1
                // of 3. A scale of 0 throws inside the try, so all three stored values keep their
                // old contents.
                Debug.log(3, "[BatteryProvider.onReceive] level:" + level + " plugged:" + plugged + " present:" + present);
                // If level is positive, assume battery is present
                present = (level > 0) ? true : present;
                
                // Update our values
                m_level = (level * 100) / scale;
                // Any positive plug type counts as plugged.
                m_plugged = (plugged > 0) ? true : false;
                m_present = present;
                
                // Notify listener, if any
                if (m_listener != null)
                {
                    // This runs on the thread that delivers the broadcast, which for this form of
                    // registerReceiver is the main thread.
                    m_listener.updateStatus(m_level, m_plugged, m_present);
                }
            }
            catch (Throwable ex)
            {
                Debug.ex(ex, false);
            }
        }
    }

    public final void acquireWakeLock()
    {
        // At most one wake lock is held. Calls made while one is held do nothing, so acquire and
        // release do not nest.
        if (m_wakeLock == null)
        {
            try
            {
                Debug.log(1, "[BatteryProvider::acquireWakeLock] Acquiring wake lock");
                PowerManager pm = (PowerManager)m_context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen may be off; its tag
                // includes the package name.
                m_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                            "Briroto-" + m_context.getPackageName());
                m_wakeLock.acquire();
            }
            catch (Throwable ex)
            {
                Debug.ex(ex, false);
            }
        }
    }

    public final void releaseWakeLock()
    {
        if (m_wakeLock != null)
        {
            try
            {
                Debug.log(1, "[BatteryProvider::releaseWakeLock] Releasing wake lock");
                m_wakeLock.release();
            }
            catch (Throwable ex)
            {
                Debug.ex(ex, false);
            }

            // The reference is cleared even if release() threw, so the next acquire creates a
            // fresh lock.
            m_wakeLock = null;
        }
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private Context                 m_context               = null;
    private boolean                 m_registered            = false;
    private GBatteryListener        m_listener              = null;
    private int                     m_level                 = -1;
    private boolean                 m_plugged               = false;
    private boolean                 m_present               = true;
    private PowerManager.WakeLock   m_wakeLock              = null;

    ///// Constructor /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public BatteryProvider(Context context)
    {
        m_context = context;
    }
}
