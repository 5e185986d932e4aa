/*
 * Mediates between the stored volume preferences and the kernel's audio system. The constructor
 * applies the saved mute flag or volume and attaches a playback listener, which release later
 * detaches. The play methods trigger kernel sounds, and most of them then notify the optional
 * PlaybackListener. Volume is handled here as an integer percent and converted to a 0.0–1.0 float
 * for the audio system. mute keeps the current level in savedVolume so restoreVolume can reapply
 * it.
 */
package com.rentatec.navigator_select.hmi;

import android.content.SharedPreferences;

import com.rentatec.navigator_select.util.sound.AudioPlaybackListener;
import com.rentatec.nk.iface.NK_IAudioListener;
import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_Sound;

// AudioController acts as mediator between the volume settings and the NK audio system
public final class AudioController {
    /**
     * Invoked after resumeGuidance and most play methods trigger a sound; playAttentionSound does
     * not invoke it.
     */
    public interface PlaybackListener {
        void onPlayed();
    }

    private final NK_INaviKernel kernel;
    private final NK_IAudioSystem audioSystem;
    private final SharedPreferences preferences;
    private final NK_IAudioListener audioListener;

    private boolean alertActive;
    private int savedVolume;
    private final boolean alertsEnabled;
    private PlaybackListener listener;

    public AudioController( NK_INaviKernel kernel,
                            SharedPreferences preferences ) {
        this.kernel = kernel;
        this.preferences = preferences;
        this.audioSystem = this.kernel.getAudioSystem();

        // The mute flag wins, so a muted start never reads the stored "volume" preference and
        // takes savedVolume from the audio system's current level instead.
        final boolean isMuted = preferences.getBoolean("mute", false);

        if(isMuted) {
            this.mute();
        }
        else {
            savedVolume = preferences.getInt("volume", -1);
            // The default of -1 means no volume was stored, and the audio system is then left at
            // its current level.
            if(savedVolume >= 0) {
                this.setVolume(savedVolume);
            }
        }

        this.audioListener = new AudioPlaybackListener();
        this.audioSystem.attachListener(audioListener);

        this.alertActive = false;
        this.alertsEnabled = true;
    }

    public final void setListener( final PlaybackListener listener ) {
        this.listener = listener;
    }

    public final void release() {
        this.audioSystem.detachListener(audioListener);
    }

    public final void mute() {
        // Converts the 0.0–1.0 level to a percent, truncating: 0.755 becomes 75.
        savedVolume = (int) (audioSystem.getVolume() * 100.f);
        this.setVolume(0);
    }

    public final void resumeGuidance() {
        // reset volume
        if(preferences.getBoolean("mute", false)) {
            final int volume = preferences.getInt("volume", -1);
            if(volume >= 0) {
                this.setVolume(volume);
            }
        }

        // request a new guidance advice
        this.kernel.getRouteGuidance().requestAdvice();

        if(listener != null)
            listener.onPlayed();
    }

    public final void playSpeedWarning() {
        audioSystem.playSound(NK_Sound.SOUND_WATCH_SPEED);
        if(listener != null) {
            listener.onPlayed();
        }
    }

    public final void playAttentionSound() {
        audioSystem.playSound(NK_Sound.SOUND_ATTENTION);
    }

    /**
     * An urgent alert sounds on every call and leaves alertActive unchanged. A non-urgent call
     * sounds only when the state flips from off to on; a flip to off is only recorded. For
     * example, on=true three times in a row sounds once.
     */
    public final void playAlert(final boolean on, final boolean urgent) {
        if( urgent && alertsEnabled ) {
            audioSystem.playSound(NK_Sound.SOUND_ATTENTION);
            if(listener != null)
                listener.onPlayed();
        }
        else if( this.alertActive != on ) {
            if( (on || urgent) && alertsEnabled ) {
                audioSystem.playSound(NK_Sound.SOUND_ATTENTION);
                if(listener != null)
                    listener.onPlayed();
            }

            this.alertActive = on;
        }
    }

    public final void playTmcRecalculation() {
        audioSystem.playSound(NK_Sound.SOUND_TMC_RECALCULATION);
        if(listener != null)
            listener.onPlayed();
    }

    public final void playTmcCheckScreen() {
        audioSystem.playSound(NK_Sound.SOUND_TMC_CHECK_SCREEN);
        if(listener != null)
            listener.onPlayed();
    }

    /**
     * The listener is notified before the sound plays, and the audio system's return value is
     * passed through.
     */
    public final int playSound(String soundName) {
        if(listener != null)
            listener.onPlayed();
        return this.audioSystem.playSound(soundName);
    }

    public final void playVolumeStep( final int step ) {
        // Only a step of 0 plays the louder sound; every other value plays the quieter one.
        if(step == 0) {
            audioSystem.playSound(NK_Sound.SOUND_LOUDER);
        }
        else {
            audioSystem.playSound(NK_Sound.SOUND_QUIETER);
        }

        if(listener != null)
            listener.onPlayed();
    }

    public final void restoreVolume() {
        this.setVolume(this.savedVolume);
    }

    public final void setVolume( final int volume ) {
        // The 1.f factor forces float division, so 75 becomes 0.75 instead of the integer result
        // 0.
        this.audioSystem.setVolume(1.f * volume / 100.f);
    }
}
