/*
 * Audio control: a float volume with a boolean setter, listener attach and detach, speakers per
 * language, PCM data by int id, and playback by sound or file name.
 */
package com.rentatec.nk.iface;

public interface NK_IAudioSystem extends NK_IObject {

    public float getVolume();

    public boolean setVolume(float value);

    public boolean attachListener(NK_IAudioListener listener);

    public boolean detachListener(NK_IAudioListener listener);

    public NK_IObjectArray<NK_ISpeakerInfo> getSpeakers(NK_Language language);

    public NK_IPcmData getPcmData(int itemId);

    public int playSound(NK_Sound sound);

    public int playSound(String nsauFilename);
}
