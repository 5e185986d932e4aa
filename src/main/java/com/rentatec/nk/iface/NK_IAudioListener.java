package com.rentatec.nk.iface;

/**
 * Told when the kernel starts and ends playing a sound.
 */
public interface NK_IAudioListener extends NK_IListenerBase {

    public void playbackStarted();

    public void playbackFinished();
}
