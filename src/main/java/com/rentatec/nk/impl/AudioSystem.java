/*
 * Forwards NK_IAudioSystem calls through static descriptors with indices 0 to 7, covering listener
 * attach and detach, volume, sound playback, speaker lookup and PCM data. Arguments are packed
 * into a fresh ArgumentList on each call. attachListener wraps the caller's listener in a new
 * AudioListener tied to this object's unique id, so incoming audio events can become callbacks on
 * it.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAudioListener;
import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPcmData;
import com.rentatec.nk.iface.NK_ISpeakerInfo;
import com.rentatec.nk.iface.NK_Language;
import com.rentatec.nk.iface.NK_Sound;

public class AudioSystem
	extends ObjectBase
	implements NK_IAudioSystem
{
	public static ResultFactory<AudioSystem>			factory							= new Factory();

	private static AttachListener						attachListener					= new AttachListener(0);
	private static DetachListener						detachListener					= new DetachListener(1);
	private static Method<Boolean>						setVolume						= new Method<Boolean>			(2, BooleanFactory.factory);
	private static Method<Float>						getVolume						= new Method<Float>				(3, FloatFactory.factory);
	private static Method<Integer>						playSound						= new Method<Integer>			(4, IntegerFactory.factory);
	/**
	 * The two playSound overloads share a name but use separate indices: 4 for the NK_Sound form
	 * and 5 for the String form.
	 */
	private static Method<Integer>						playSoundString					= new Method<Integer>			(5, IntegerFactory.factory);
	private static Method<ObjectArray<NK_ISpeakerInfo>>	getSpeakers						= new Method<ObjectArray<NK_ISpeakerInfo>>(6, SpeakerInfo.arrayFactory);
	private static Method<PcmData>						getPcmData						= new Method<PcmData>			(7, PcmData.factory);


	@Override
	public int getClassId()
	{
		return InterfaceId.IF_AUDIOSYSTEM.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<AudioSystem>
	{
		@Override
		public AudioSystem create()
		{
			return new AudioSystem();
		}
	}

	@Override
	public boolean attachListener(NK_IAudioListener listener)
	{
		return attachListener.query(this, new AudioListener(getUniqueId(), listener));
	}

	@Override
	public boolean detachListener(NK_IAudioListener listener)
	{
		// Detach receives the caller's own listener, not the AudioListener wrapper that attach
		// created.
		return detachListener.query(this, listener);
	}

	@Override
	public boolean setVolume(float volume)
	{
		ArgumentList args = new ArgumentList();
		args.add(volume);
		return setVolume.query(this, args);
	}

	@Override
	public float getVolume()
	{
		return getVolume.query(this);
	}

	@Override
	public int playSound(NK_Sound sound)
	{
		ArgumentList args = new ArgumentList();
		args.add(sound);
		return playSound.query(this, args);
	}

	@Override
	public int playSound(String uuid)
	{
		ArgumentList args = new ArgumentList();
		// The string goes out as writeUTF's two-byte length and modified UTF-8 bytes, followed by
		// one zero byte. A null uuid makes writeUTF throw NullPointerException, which
		// ArgumentList's catch of IOException does not stop.
		args.add(uuid);
		return playSoundString.query(this, args);
	}

	@Override
	public NK_IObjectArray<NK_ISpeakerInfo> getSpeakers(NK_Language language)
	{
		ArgumentList args = new ArgumentList();
		args.add(language);
		return getSpeakers.query(this, args);
	}

	@Override
	public NK_IPcmData getPcmData(int uuid)
	{
		ArgumentList args = new ArgumentList();
		args.add(uuid);
		return getPcmData.query(this, args);
	}
}
