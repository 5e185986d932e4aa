/*
 * Keeps an offset between server and local clocks so getTime returns server-aligned time, and also
 * holds invite refresh timestamps and a record of state changes.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Concurrent;

final class CorrectedTimeImpl implements GCorrectedTime
{
	private boolean biasSet = false;
	private long timeBias = 0;
	private long lastServerTime = 0;
	/**
	 * Stays -1 until setInvitesLastSince or getInvitesLastRefresh(true) stores a value.
	 */
	private long invitesLastSince = -1;
	private long invitesLastRefresh = 0;

	/**
	 * Captured once, when the object is created.
	 */
	private long platformStartTime = Concurrent.getTime();

	private long lastStateChangeTime = Concurrent.getTime();
	private int stateChangesCount = 0;

	/**
	 * Sets the server time received and updates the time bias if needed.
	 * @param time
	 */
	@Override
	public final void setServerTime(long time)
	{
		lastServerTime = time;
		long delta = (time - Concurrent.getTime());
		// A larger offset always replaces the bias, and a smaller one replaces it only when no
		// bias is set or it is at least 15 seconds lower. With bias 2000, delta 1500 keeps 2000,
		// delta 3000 replaces it, and delta -14000 replaces it since 2000 - (-14000) = 16000 >=
		// 15000.
		if (!biasSet || delta > timeBias || ((timeBias - delta) >= 15000L))
		{
			timeBias = delta;
			biasSet = true;
		}
	}

	@Override
	public final long getLastServerTime()
	{
		return lastServerTime;
	}

	@Override
	public final long getTime()
	{
		return Concurrent.getTime() + timeBias;
	}

	@Override
	public final long getTime(long local_time)
	{
		return local_time + timeBias;
	}

	@Override
	public final boolean isBiasSet()
	{
		return biasSet;
	}

	@Override
	public final void flushBiasSetFlag()
	{
		// timeBias stays in use, but the next setServerTime replaces it unconditionally.
		biasSet = false;
	}

	@Override
	public final void setInvitesLastRefresh(long value)
	{
		invitesLastRefresh = value;
	}

	@Override
	public final long getInvitesLastRefresh(boolean by_next_since)
	{
		// When true, the refresh value is also copied into invitesLastSince before it is returned.
		if (by_next_since)
		{
			invitesLastSince = invitesLastRefresh;
		}
		return invitesLastRefresh;
	}

	@Override
	public final void setInvitesLastSince(long value)
	{
		invitesLastSince = value;
	}

	@Override
	public final long getInvitesLastSince()
	{
		return invitesLastSince;
	}

	@Override
	public final void stateChanged()
	{
		// Only when and how often are recorded; the count is never reset here.
		lastStateChangeTime = Concurrent.getTime();
		stateChangesCount++;
	}

	@Override
	public final long getPlatformStartTime()
	{
		return platformStartTime;
	}

	@Override
	public final long getLastStateChangeTime()
	{
		return lastStateChangeTime;
	}

	@Override
	public final int getStateChangesCount()
	{
		return stateChangesCount;
	}
}
