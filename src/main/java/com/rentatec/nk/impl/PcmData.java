/*
 * Proxy for a block of PCM audio held remotely. Its identifier, sample rate, bits per sample,
 * sample count and raw bytes are each read through an InvariantMethod descriptor shared by all
 * instances.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IPcmData;

public class PcmData extends ObjectBase implements NK_IPcmData {
	public static ResultFactory<PcmData> factory = new Factory();
	
	/**
	 * The int getters unbox Integer results decoded by IntegerFactory.
	 */
	private static Method<Integer> getIdentifier = new InvariantMethod<Integer>(0, IntegerFactory.factory);
	private static Method<Integer> getSampleRate = new InvariantMethod<Integer>(1, IntegerFactory.factory);
	private static Method<Integer> getBitsPerSample = new InvariantMethod<Integer>(2, IntegerFactory.factory);
	private static Method<Integer> getSampleCount = new InvariantMethod<Integer>(3, IntegerFactory.factory);
	/**
	 * The raw sample bytes come back as a byte array decoded by BufferFactory.
	 */
	private static Method<byte[]> getData = new InvariantMethod<byte[]>(4, BufferFactory.factory);

	@Override
	public int getClassId() {
		return InterfaceId.IF_PCMDATA.ordinal();
	}

	@Override
	public int getIdentifier() {
		return getIdentifier.query(this);
	}

	@Override
	public int getSampleRate() {
		return getSampleRate.query(this);
	}

	@Override
	public int getBitsPerSample() {
		return getBitsPerSample.query(this);
	}

	@Override
	public int getSampleCount() {
		return getSampleCount.query(this);
	}

	@Override
	public byte[] getData() {
		return getData.query(this);
	}
	
	private static class Factory extends ObjectFactory<PcmData> {
		@Override
		public PcmData create() {
			return new PcmData();
		}
	}
}
