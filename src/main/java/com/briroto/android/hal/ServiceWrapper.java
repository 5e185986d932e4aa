package com.briroto.android.hal;

import android.content.Context;
import android.content.Intent;

import com.briroto.android.api.GBriroto;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GBrirotoPrivate;

/**
 * Starts and stops the background service together with the receivers that live as long as it.
 * stop() releases what start() created.
 */
final class ServiceWrapper implements GServiceWrapper
{
	@Override
	public final void start(GBriroto briroto)
	{
		// Round #1: Prepare our class-level references
		GBrirotoPrivate briroto2 = (GBrirotoPrivate)briroto;
		// startService(), stop() and the receivers all use this context, so it is set before
		// anything else.
		_context = briroto2.getContextHolder().getContext();
		// Set before the receivers register, since TimeSetReceiver ignores time changes while this
		// is null.
		BrirotoService._briroto = briroto2;

        // Round #3: Request the service to start.
        Debug.log(1, "ServiceWrapper.start() - calling local startService()");
        startService();

	    // Round #4: Re-check notifications
        BrirotoService.initializeNotifications();

        // Round #5: Start account sharing if it is enabled
		if (briroto2.isAccountSharingEnabled()) {
			_accountSharingManager = new AccountSharingManager();
			_accountSharingManager.setBriroto(briroto2);
		}

		// Round #6: Create a connectivity receiver
		_connectivityListener = new ConnectivityListener();
		_connectivityListener.start(_context, briroto2);
		// Round #7: Hook the time change registration
		_timeSetReceiver = new TimeSetReceiver(this);
		_timeSetReceiver.register(_context);

		// Round #8: Prepare the push provider.
		if (Helpers.safeEquals(Platform.getPushType(), "google")) {
			// Any push type other than "google", including null, goes to ADM.
			GCMReceiver.register();
		} else {
			// Otherwise register with ADM, ignoring any failure.
			try
			{
				new ADMWrapper().register(_context);
			} catch (Throwable t)
			{
			}
		}
	}

	/**
	 * Requires a prior start(), because _context is only set there. Receivers are torn down before
	 * the shared reference is cleared.
	 */
	@Override
	public final void stop()
	{
	    // Round #1: Stop the time change receiver
	    if (null != _timeSetReceiver)
	    {
	        _timeSetReceiver.unregister();
	        _timeSetReceiver = null;
	    }

		// Round #2: Stop the connectivity receiver
		if (null != _connectivityListener)
		{
			_connectivityListener.stop();
			_connectivityListener = null;
		}

	    // Round #3: Stop the account sharing manager
        if (null != _accountSharingManager)
        {
            _accountSharingManager.dispose();
            _accountSharingManager = null;
        }

	    // Round #4: Release our briroto reference
        BrirotoService._briroto = null;

	    // Round #5: Stop our service
		Debug.log(1, "ServiceWrapper.stopService() - calling local stopService()");
		Intent intent = new Intent(_context, BrirotoService.class);
        // Restricting the intent to this package keeps it aimed at this app's own service.
        intent.setPackage(_context.getPackageName());
		_context.stopService(intent);
	}

	@Override
	public final void setActive(boolean active)
	{
	    // false is ignored; the service is stopped only by stop().
	    if (active)
	    {
            // Start up the service.
            Debug.log(1, "ServiceWrapper.setActive() - calling local startService()");
            startService();
	    }
	}


//------------------------------------------------------------------------------
// Private Methods
//------------------------------------------------------------------------------

    /**
     * Starts the background service.
     */
    private void startService()
    {
        Intent intent = new Intent(_context, BrirotoService.class);
        intent.setPackage(_context.getPackageName());
        _context.startService(intent);
    }


//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------

	/**
	 * Context used to start and stop the service and the receivers.
	 */
	private Context _context;

    /**
     * Reference to the account sharing manager.
     */
    private AccountSharingManager _accountSharingManager;

	/**
	 * Reference to the timeset event receiver.
	 */
	private TimeSetReceiver _timeSetReceiver;

	/**
	 * Reference to the connectivity listener
	 */
	private ConnectivityListener _connectivityListener;
}
