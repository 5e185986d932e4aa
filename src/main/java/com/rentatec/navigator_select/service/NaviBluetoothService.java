/*
 * Keeps voice output routed to a Bluetooth headset, a wired headset or the speaker as devices come
 * and go. deviceReceiver turns system Bluetooth broadcasts and the in-app START_BT_OUTPUT and
 * STOP_BT_OUTPUT actions into btHandler messages; there, 3 calls startVoiceOutput and 4 calls
 * stopVoiceOutput. playbackReceiver drives scoHandler to bring SCO up and down around each
 * playback. These paths share connectedDevice, the app's connected and SCO-active flags and the
 * persisted is_bt_started value. onCreate registers everything after scoHandler exists, and
 * onDestroy unregisters the receivers, drops pending btHandler messages and stops output.
 */
package com.rentatec.navigator_select.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.util.sound.AudioPlaybackThread;
import com.rentatec.navigator_select.util.sound.bluetooth.BluetoothHelper;

@SuppressLint("HandlerLeak")
public class NaviBluetoothService extends Service {
    private NaviApp app;
    private AudioManager audioManager;
    private BluetoothSCOReceiver scoReceiver;
    /**
     * The device chosen as audio target. It is set when a device passing the class check connects,
     * and cleared when that same address disconnects or on message 2.
     */
    private BluetoothDevice connectedDevice;
    /**
     * Created lazily by createHelper and reused; onDestroy stops it and clears it.
     */
    private BluetoothHelper helper;
    private Handler scoHandler;
    private SharedPreferences prefs;

    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            log("received action: " + s);
            // One Message is built per broadcast, but only the branches below that need it send
            // it.
            Message message = new Message();

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(s)) {
                if (intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)) {
                    BluetoothDevice bluetoothdevice = (BluetoothDevice) intent
                            .getExtras().getParcelable(
                                    BluetoothDevice.EXTRA_DEVICE);

                    if (bluetoothdevice != null
                            && bluetoothdevice.getBluetoothClass() != null) {
                        BluetoothClass bluetoothclass = bluetoothdevice
                                .getBluetoothClass();

                        // Only a device whose major class is 1024 and whose device class is not
                        // 1080 becomes the target. Other devices connect without changing any
                        // state.
                        if (bluetoothclass.getMajorDeviceClass() == 1024
                                && bluetoothclass.getDeviceClass() != 1080) {
                            connectedDevice = bluetoothdevice;
                            message.what = 3;
                            // Posted 2000 ms later with arg1 left at 0, so startVoiceOutput runs
                            // as an unforced start.
                            btHandler.sendMessageDelayed(message, 2000L);
                            app.setBluetoothConnected(true);
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equalsIgnoreCase(s)) {
                if (intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)) {
                    BluetoothDevice disconnectedDevice = (BluetoothDevice) intent
                            .getExtras().getParcelable(
                                    BluetoothDevice.EXTRA_DEVICE);

                    // Addresses are compared, so a disconnect from any device other than
                    // connectedDevice is ignored.
                    if (disconnectedDevice != null
                            && connectedDevice != null
                            && connectedDevice.getAddress()
                                    .equalsIgnoreCase(
                                            disconnectedDevice.getAddress())) {
                        connectedDevice = null;
                        message.what = 4;
                        btHandler.sendMessage(message);
                        app.setBluetoothConnected(false);
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(s)) {
                // An adapter state of 10 stops output and clears the connected flag, but leaves
                // connectedDevice as it was.
                if (intent.hasExtra("android.bluetooth.adapter.extra.STATE")
                        && intent.getExtras().getInt(
                                "android.bluetooth.adapter.extra.STATE") == 10) {
                    message.what = 4;
                    btHandler.sendMessage(message);
                    app.setBluetoothConnected(false);
                }
            } else if ("com.rentatec.navigator_select.util.sound.bluetooth.intent.action.START_BT_OUTPUT"
                    .equalsIgnoreCase(s)) {
                message.what = 3;

                // force_start counts only when it is present and true. In that case arg1 is 1 and
                // output starts at once as a forced start; otherwise it starts unforced after 2000
                // ms.
                if (intent.hasExtra("force_start")
                        && intent.getBooleanExtra("force_start", true)) {
                    message.arg1 = 1;
                    btHandler.sendMessage(message);
                } else {
                    btHandler.sendMessageDelayed(message, 2000L);
                }
            } else if ("com.rentatec.navigator_select.util.sound.bluetooth.intent.action.STOP_BT_OUTPUT"
                    .equalsIgnoreCase(s)) {
                message.what = 4;
                btHandler.sendMessage(message);
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                    .equalsIgnoreCase(s)) {
                new StringBuilder("** CONN state changed: ")
                        .append(intent.hasExtra(BluetoothDevice.EXTRA_DEVICE));
                // Every headset or A2DP connection change, under both the current and the older
                // action names, restarts the helper's search. createHelper returns the existing
                // helper when one is set.
                helper = createHelper();
                helper.startSearch();
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
                    .equalsIgnoreCase(s)) {
                helper = createHelper();
                helper.startSearch();
            } else if ("android.bluetooth.headset.action.STATE_CHANGED"
                    .equalsIgnoreCase(s)) {
                helper = createHelper();
                helper.startSearch();
            } else if ("android.bluetooth.a2dp.action.SINK_STATE_CHANGED"
                    .equalsIgnoreCase(s)) {
                helper = createHelper();
                helper.startSearch();
            }
        }
    };

    /**
     * Receives only in-process local broadcasts and ignores them unless app.isBluetoothConnected() is true.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (app.isBluetoothConnected()) {
                String s = intent.getAction();

                // A START while a delayed stop (128) is pending cancels that stop and keeps the
                // current SCO link. Example: STOP at 0 ms queues 128 for 500 ms. A START at 300 ms
                // removes it and sends nothing, while a START at 600 ms, after teardown, sends 64.
                if (s.equals("START_PLAYBACK")) {
                    if (scoHandler.hasMessages(128)) {
                        scoHandler.removeMessages(128);
                    } else {
                        scoHandler.sendEmptyMessage(64);
                    }
                } else if (s.equals("STOP_PLAYBACK")) {
                    scoHandler
                            .sendEmptyMessageDelayed(128, 500L);
                }
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service. It is also handed to the helper's constructor in createHelper.
     */
    private Handler btHandler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
            default:
                break;

            case 1:
            case 5:
                // message.obj must hold a BluetoothDevice here. A device with the same address as
                // connectedDevice is ignored.
                BluetoothDevice bluetoothdevice = (BluetoothDevice) message.obj;

                if (connectedDevice == null
                        || !connectedDevice.getAddress()
                                .equalsIgnoreCase(bluetoothdevice.getAddress())) {
                    BluetoothClass bluetoothclass = bluetoothdevice
                            .getBluetoothClass();

                    if (bluetoothclass.getMajorDeviceClass() == 1024
                            && bluetoothclass.getDeviceClass() != 1080) {
                        connectedDevice = bluetoothdevice;
                        log((new StringBuilder("device connected! ")).append(
                                bluetoothdevice.getName()).toString());
                        // The incoming message is recycled once handleMessage returns, so a copy
                        // made by Message.obtain is posted instead. The copy keeps arg1 and obj
                        // and now has what 3.
                        message.what = 3;
                        btHandler.sendMessageDelayed(Message
                                .obtain(message), 2000L);
                        app.setBluetoothConnected(true);
                    }
                    break;
                }
                break;

            case 2:
                log("No device connected!");

                if (connectedDevice != null) {
                    connectedDevice = null;
                }
                // Output is stopped before the connected flag is cleared.
                stopVoiceOutput();
                app.setBluetoothConnected(false);
                break;

            case 3:
                // An arg1 of 1 marks a forced start, which skips the already-active branch in
                // startVoiceOutput.
                startVoiceOutput(message.arg1 == 1);
                break;

            case 4:
                stopVoiceOutput();
                break;
            }
        }
    };

    /**
     * Returns null, so clients cannot bind to this service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        log("onCreate");
        app = (NaviApp) getApplication();
        BluetoothAdapter bluetoothadapter = BluetoothAdapter
                .getDefaultAdapter();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        prefs = getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
        scoReceiver = new BluetoothSCOReceiver();

        // With the adapter off but a wired headset plugged in, startVoiceOutput runs with
        // connectedDevice still null. When HFP is enabled, it then only resets playback or clears
        // the SCO-active flag, and it starts no search.
        if (bluetoothadapter.isEnabled()) {
            helper = createHelper();
            helper.startSearch();
        } else if (audioManager.isWiredHeadsetOn()) {
            startVoiceOutput(false);
        }
        // Must exist before playbackReceiver is registered below, because that receiver posts to
        // it. Message 64 turns SCO and communication mode on only when the mode is not already
        // MODE_IN_COMMUNICATION, so repeated starts have no further effect; 128 turns them off
        // unconditionally.
        scoHandler = new Handler(Looper.getMainLooper()) {

            public final void handleMessage(Message message) {
            switch (message.what) {
            default:
                return;

            case 64:
                if (AudioManager.MODE_IN_COMMUNICATION != audioManager
                        .getMode()) {
                    audioManager.setBluetoothScoOn(true);
                    audioManager.startBluetoothSco();
                    audioManager
                            .setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.abandonAudioFocus(null);
                }
                return;

            case 128:
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.abandonAudioFocus(null);
                break;
            }
            }
        };

        IntentFilter aclConnectedFilter = new IntentFilter(
                BluetoothDevice.ACTION_ACL_CONNECTED);
        // deviceReceiver is registered once per action, all on the same receiver object, so the
        // single unregisterReceiver call in onDestroy removes all of them.
        registerReceiver(deviceReceiver, aclConnectedFilter);
        IntentFilter aclDisconnectedFilter = new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(deviceReceiver, aclDisconnectedFilter);
        IntentFilter aclDisconnectRequestedFilter = new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        registerReceiver(deviceReceiver, aclDisconnectRequestedFilter);
        IntentFilter adapterStateFilter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(deviceReceiver, adapterStateFilter);
        IntentFilter startOutputFilter = new IntentFilter(
                "com.rentatec.navigator_select.util.sound.bluetooth.intent.action.START_BT_OUTPUT");
        registerReceiver(deviceReceiver, startOutputFilter);
        IntentFilter stopOutputFilter = new IntentFilter(
                "com.rentatec.navigator_select.util.sound.bluetooth.intent.action.STOP_BT_OUTPUT");
        registerReceiver(deviceReceiver, stopOutputFilter);
        IntentFilter headsetConnectionFilter = new IntentFilter(
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(deviceReceiver, headsetConnectionFilter);
        IntentFilter a2dpConnectionFilter = new IntentFilter(
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(deviceReceiver, a2dpConnectionFilter);
        IntentFilter headsetStateFilter = new IntentFilter(
                "android.bluetooth.headset.action.STATE_CHANGED");
        registerReceiver(deviceReceiver, headsetStateFilter);
        IntentFilter a2dpSinkStateFilter = new IntentFilter(
                "android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
        registerReceiver(deviceReceiver, a2dpSinkStateFilter);
        IntentFilter scoStateFilter = new IntentFilter(
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(scoReceiver, scoStateFilter);
        IntentFilter playbackFilter = new IntentFilter();
        playbackFilter.addAction("START_PLAYBACK");
        playbackFilter.addAction("STOP_PLAYBACK");
        // Registered last, once app and scoHandler are set, because playbackReceiver dereferences
        // both.
        LocalBroadcastManager.getInstance(app.getApplicationContext())
                .registerReceiver(playbackReceiver, playbackFilter);
    }

    public void onDestroy() {
        log("onDestroy");

        // The helper is stopped and dropped, so a later createHelper builds a new one.
        if (helper != null) {
            helper.stop();
            helper = null;
        }
        connectedDevice = null;
        app.setBluetoothConnected(false);
        try {
            unregisterReceiver(deviceReceiver);
            unregisterReceiver(scoReceiver);
        } catch (Exception e) {}
        LocalBroadcastManager.getInstance(app.getApplicationContext())
                .unregisterReceiver(playbackReceiver);
        // Drops pending messages, including delayed starts (what 3), so none runs after
        // destruction; stopVoiceOutput then moves audio off the headset.
        btHandler.removeCallbacksAndMessages(null);
        stopVoiceOutput();
    }

    /**
     * Loads BluetoothHelperOldApi below Honeycomb and BluetoothHelperNewApi otherwise, by name
     * through reflection. The class must be a BluetoothHelper whose first public constructor takes
     * (Context, Handler). Any failure to find, cast or construct it is rethrown as an
     * IllegalStateException. An existing helper is returned unchanged.
     */
    private BluetoothHelper createHelper() {
        if (helper == null) {
            String s;

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                s = "BluetoothHelperOldApi";
            } else {
                s = "BluetoothHelperNewApi";
            }
            try {
                Class helperClass = Class
                        .forName((new StringBuilder(
                                "com.rentatec.navigator_select.util.sound.bluetooth."))
                                .append(s).toString());
                Class helperSubclass = helperClass.asSubclass(BluetoothHelper.class);
                helper = (BluetoothHelper) helperSubclass.getConstructors()[0]
                        .newInstance(new Object[] {
                                getApplicationContext(), btHandler
                                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return helper;
    }

    private void log(String s) {
        new StringBuilder("** ").append(s);
    }

    /**
     * 
     * @return false for the GT-P6210 model, true otherwise
     */
    private boolean isModelAllowed() {
        if("GT-P6210".equalsIgnoreCase(Build.MODEL)) return false;
        else return true;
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
                        case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                            break;
                        default:
                            new StringBuilder(" Received unknown SCO State: ").append(scoState);
                            break;
                    }
                }
            }
        }
    }

    /**
     * start redirecting voice output to headset
     */
    private void startVoiceOutput(boolean isBeforeCmd) {
        new StringBuilder("** trying to start BT voice output: ")
                .append(app.isBluetoothScoActive()).append(" ").append(app.isBluetoothHfpEnabled());

        // Does nothing unless app.isBluetoothHfpEnabled(). An unforced call while app.isBluetoothScoActive() is true only resets the
        // playback thread when app.useNativeSoundApi() is true.
        if (app.isBluetoothHfpEnabled())
            if (!isBeforeCmd && app.isBluetoothScoActive()) {
                if (app.useNativeSoundApi() && AudioPlaybackThread.getInstance() != null)
                    AudioPlaybackThread.getInstance().reset();
            } else {
                if (audioManager == null)
                    audioManager = (AudioManager) getSystemService("audio");

                // try to redirect the voice output according to the "bt_output" setting
                String s = PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getString("bt_output", "0");

                if (connectedDevice != null) {
                    // try to set new output or fallback to the speaker as a last resort (default)
                    if (s.equals("1")
                            && audioManager.isBluetoothScoAvailableOffCall()) {
                        // This branch only sets the persisted and app flags and makes no
                        // AudioManager SCO call; scoHandler switches SCO itself when playback
                        // starts.
                        log((new StringBuilder(
                                "start redirecting voice output to headset: "))
                                .append(connectedDevice.getName()).toString());
                        // The started flag is persisted before app.setBluetoothScoActive(true).
                        saveBtState(true);
                        app.setBluetoothScoActive(true);
                    } else if (s.equals("2")
                            && audioManager.isBluetoothA2dpOn()) {
                        // If SCO is also on, routeToSpeaker below turns it off. It then turns the
                        // speakerphone back on unless a wired headset is plugged in, which
                        // overrides the setSpeakerphoneOn(false) call.
                        log("A2DP is on, no need to redirect");
                        app.setBluetoothScoActive(false);
                        audioManager.setSpeakerphoneOn(false);
                        saveBtState(true);

                        if (audioManager.isBluetoothScoOn()) {
                            routeToSpeaker();
                        }
                    } else {
                        stopVoiceOutput();
                    }
                } else {
                    // With no target device, the SCO flag is cleared and, if the adapter is on, a
                    // search is started to find one.
                    app.setBluetoothScoActive(false);
                    log("device is null, searching for new devices");

                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        if (helper == null) {
                            helper = createHelper();
                        }
                        helper.startSearch();
                    }
                }
            }
    }

    /**
     * Leaves communication mode, turns SCO off and falls back to the speakerphone when no wired
     * headset is plugged in. On models that isModelAllowed accepts, SCO is first started and then
     * stopped within the same sequence.
     */
    private void routeToSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);

        if (isModelAllowed()) {
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
        }
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();

        if (!audioManager.isWiredHeadsetOn())
            audioManager.setSpeakerphoneOn(true);
    }

    /**
     * stops redirecting the audio output to the headset and redirects it to
     * speaker
     */
    private void stopVoiceOutput() {
        // Two paths: when app.isBluetoothScoActive() is true it clears the saved flag and tears SCO down. Otherwise
        // it only acts if both A2DP and SCO are on.
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService("audio");

        if (app.isBluetoothScoActive()) {
            log("stop redirecting voice output to headset");
            saveBtState(false);

            // Uses the same start-then-stop sequence as routeToSpeaker, but only while A2DP is on
            // and the model is allowed.
            if (audioManager.isBluetoothA2dpOn() && isModelAllowed()) {
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
            }
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();

            if (!audioManager.isWiredHeadsetOn())
                audioManager.setSpeakerphoneOn(true);
            app.setBluetoothScoActive(false);
        } else if (audioManager.isBluetoothA2dpOn()
                && audioManager.isBluetoothScoOn()) {
            routeToSpeaker();
        }

        // Runs on every call, whichever path was taken above, whenever the native sound API is in
        // use.
        if (app.useNativeSoundApi() && AudioPlaybackThread.getInstance() != null)
            AudioPlaybackThread.getInstance().reset();
    }

    /**
     * save whether Bluetooth is activated or not
     */
    private void saveBtState(boolean isStarted) {
        // prefs is also set in onCreate; this check covers a call made before that.
        if (prefs == null) {
            prefs = getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
        }
        // apply writes asynchronously; the value is stored under is_bt_started in
        // install_preferences.
        prefs.edit().putBoolean("is_bt_started", isStarted).apply();
    }

}
