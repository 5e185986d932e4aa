/*
 * Exposes a speaker's name and whether it is synthesized. Each value is read through a query on
 * its own descriptor, numbered 0 and 1.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISpeakerInfo;

public class SpeakerInfo extends ObjectBase implements NK_ISpeakerInfo {
	private static class Factory extends ObjectFactory<SpeakerInfo> {
		@Override
		public SpeakerInfo create() {
			return new SpeakerInfo();
		}
	};

	public static ResultFactory<SpeakerInfo> factory = new Factory();

	/**
	 * Builds an ObjectArray whose elements are produced by this class's factory, for results that
	 * are lists of speakers.
	 */
	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ISpeakerInfo>> {
		@Override
		public ObjectArray<NK_ISpeakerInfo> create() {
			return new ObjectArray<NK_ISpeakerInfo>(factory);
		}
	};

	public static ResultFactory<ObjectArray<NK_ISpeakerInfo>> arrayFactory = new ArrayFactory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_SPEAKERINFO.ordinal();
	}

	private static Method<String> getName = new Method<String>(0, StringFactory.factory);

	@Override
	public String getName() {
		return getName.query(this);
	}

	private static Method<Boolean> synthesized = new Method<Boolean>(1, BooleanFactory.factory);

	@Override
	public boolean synthesized() {
		return synthesized.query(this);
	}
}
