/*
 * Holds the signed-in user's session state: name, server, token, push device info, local settings,
 * profile, calendar search range, recent destinations, linked connections, wizard flag and login
 * count. setup() binds a username and token, and first clears the per-user fields through reset()
 * whenever the name changes, so one account's data is not kept under another. The accessors create
 * the settings object, the destination list and the connection list when those fields are null, so
 * callers get a usable object. addOrExchangeConnection() replaces any existing connection of the
 * same SyvirelConnectionType instead of adding a second one.
 */
package org.syvirel.base.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.SyvirelCommonBase;
import org.syvirel.base.data.types.SyvirelConnectionType;
import org.syvirel.common.util.CommonLogger;

public class SyvirelUserData extends SyvirelCommonBase
{
//	------------------------------- Attributes -------------------------------

	private static final long serialVersionUID = -5793445642541218321L;

	private String mUsername;
	private String mServer;
	private SyvirelDeviceInfo mGCMToken;
	private SyvirelUserSettings mSettings;
	private SyvirelUserProfile mProfile;
	private SyvirelToken mToken;
	private Date mCalendarSearchFROM;
	private Date mCalendarSearchTO;
	private List<SyvirelWaypoint> mLastDestinations;
	private List<SyvirelConnection> mConnections;
	private boolean mWizardComplete;
	private int mNumberOfLogins;

//	------------------------------- Public methods -------------------------------

	public void setup(String pUsername, SyvirelToken pToken)
	{
		// junit.framework.Assert throws AssertionFailedError on a null name or token, so this path
		// never stores either as null.
		Assert.assertNotNull(pUsername);
		Assert.assertNotNull(pToken);

		// On the first call mUsername is null, so this also resets. Logging in again as the same
		// user keeps settings, destinations and connections. reset() leaves mServer and
		// mWizardComplete as they were.
		if (!pUsername.equals(mUsername))
			reset();

		// These are assigned after reset(), because reset() nulls both fields.
		mUsername = pUsername;
		mToken = pToken;
	}

	public void reset()
	{
		CommonLogger.i(TAG, "Resetting userdata for "+mUsername);

		mUsername = null;
		// Settings get a new object rather than null, so getSettings() does not have to create one
		// afterwards.
		mSettings = new SyvirelUserSettings();
		mProfile = null;
		mToken = null;
		mGCMToken = null;
		mCalendarSearchFROM = null;
		mCalendarSearchTO = null;
		mLastDestinations = new ArrayList<SyvirelWaypoint>();
		mConnections = new ArrayList<SyvirelConnection>();
		mNumberOfLogins = 0;
	}

	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername(String pUsername)
	{
		mUsername = pUsername;
	}

	public SyvirelUserSettings getSettings()
	{
		if (mSettings == null)
			mSettings = new SyvirelUserSettings();

		return mSettings;
	}

	protected void setSettings(SyvirelUserSettings pSettings)
	{
		mSettings = pSettings;
	}

	public SyvirelUserProfile getProfile()
	{
		return mProfile;
	}

	public void setProfile(SyvirelUserProfile pProfile)
	{
		mProfile = pProfile;
	}

	public SyvirelToken getToken()
	{
		return mToken;
	}

	public void setToken(SyvirelToken pToken)
	{
		mToken = pToken;
	}

	public String getServer()
	{
		return mServer;
	}

	public void setServer(String pServer)
	{
		mServer = pServer;
	}

	public void setGCMToken(SyvirelDeviceInfo pToken)
	{
		mGCMToken = pToken;
	}

	public SyvirelDeviceInfo getGCMToken()
	{
		return mGCMToken;
	}

	public void setCalendarSearchFROM(Date pDate)
	{
		mCalendarSearchFROM = pDate;
	}

	public Date getCalendarSearchFROM()
	{
		return mCalendarSearchFROM;
	}

	public void setCalendarSearchTO(Date pDate)
	{
		mCalendarSearchTO = pDate;
	}

	public Date getCalendarSearchTO()
	{
		return mCalendarSearchTO;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it bypass the size trim in
	 * addLastDestination().
	 */
	public List<SyvirelWaypoint> getLastDestinations()
	{
		if (mLastDestinations == null)
			mLastDestinations = new ArrayList<SyvirelWaypoint>();

		return mLastDestinations;
	}

	public void addLastDestination(SyvirelWaypoint pWaypoint)
	{
		if (mLastDestinations == null)
			mLastDestinations = new ArrayList<SyvirelWaypoint>();

		// Entries are trimmed from the end until at most three remain, and the new waypoint then
		// goes in front. The list therefore holds at most four entries, newest first: 4 entries
		// become 3, then 4 after the add. Adding the same waypoint twice stores it twice.
		while (mLastDestinations.size() > 3)
			mLastDestinations.remove(mLastDestinations.size() - 1);

		mLastDestinations.add(0, pWaypoint);
	}

	public boolean isWizardComplete()
	{
		return mWizardComplete;
	}

	public void markWizardComplete()
	{
		mWizardComplete = true;
	}

	public String getOwnIdent()
	{
		if (mProfile == null)
			return null;

		return mProfile.getIdent();
	}

	public void addOrExchangeConnection(SyvirelConnection pConnection)
	{
		if (mConnections == null)
			mConnections = new ArrayList<SyvirelConnection>();

		// The first connection of the same type is dropped before appending, so repeated calls
		// exchange an entry rather than accumulate entries.
		removeConnectionOfType(pConnection.getType());
		mConnections.add(pConnection);
	}

	public void setConnections(List<SyvirelConnection> pConnections)
	{
		if (mConnections == null)
			mConnections = new ArrayList<SyvirelConnection>();
		else
			mConnections.clear();

		// The elements are copied into this object's own list, so later changes to pConnections do
		// not reach it. A null argument makes addAll throw NullPointerException.
		mConnections.addAll(pConnections);
	}

	public void removeConnectionOfType(SyvirelConnectionType pType)
	{
		if (mConnections != null)
		{
			Iterator<SyvirelConnection> tIterator = mConnections.iterator();

			while (tIterator.hasNext())
			{
				SyvirelConnection tConnection = tIterator.next();

				if (tConnection.getType().equals(pType))
				{
					// Removing through the list instead of the iterator works only because the
					// loop breaks at once; continuing would make the iterator's next() throw
					// ConcurrentModificationException. Only the first match is removed.
					mConnections.remove(tConnection);
					break;
				}
			}
		}
	}

	public SyvirelConnection getConnectionOfType(SyvirelConnectionType pType)
	{
		if (mConnections == null)
			return null;

		// Returns the first connection whose type equals pType, or null when the list is missing
		// or has no match.
		for (SyvirelConnection tConnection : mConnections)
		{
			if (tConnection.getType().equals(pType))
				return tConnection;
		}

		return null;
	}

	public int getNumberOfLogins()
	{
		return mNumberOfLogins;
	}

	public void incrementNumberOfLogins()
	{
		// Only reset() sets the count back to zero.
		mNumberOfLogins++;
	}

	@Override
	public String toString()
	{
		return "SyvirelUserData ["
				+ "mUsername="+mUsername
				+ ", mServer="+mServer
				+ ", mGCMToken="+mGCMToken
				+ ", mSettings="+mSettings
				+ ", mProfile="+mProfile
				+ ", mToken="+mToken
				+ ", mCalendarSearchFROM="+mCalendarSearchFROM
				+ ", mCalendarSearchTO="+mCalendarSearchTO
				+ ", mLastDestinations="+mLastDestinations
				+ ", mConnections="+mConnections
				+ ", mWizardComplete="+mWizardComplete
				+ ", mNumberOfLogins="+mNumberOfLogins
				+ "]";
	}
}
