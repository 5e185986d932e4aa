/*
 * PCM sound: id, sample rate, bits per sample, sample count and raw bytes.
 */
package com.rentatec.nk.iface;

public interface NK_IPcmData extends NK_IObject {

    public int getIdentifier();

    public int getSampleRate();

    public int getBitsPerSample();

    public int getSampleCount();

    public byte[] getData();
}
