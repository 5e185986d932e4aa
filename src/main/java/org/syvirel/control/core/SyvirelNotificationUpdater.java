package org.syvirel.control.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syvirel.base.core.SyvirelBaseListener;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.filter.SyvirelCommonFilter;
import org.syvirel.base.data.filter.SyvirelResourceFilter;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelElementTypeUserSubType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.control.data.update.SyvirelResourceUpdater;

/** Updates the number of unread notifications.
 */
public class SyvirelNotificationUpdater {

    protected final String TAG = Utils.getTag(this);

    private final SyvirelBaseListener mListener = new SyvirelBaseListener();

    private SyvirelResourceUpdater mResourceUpdater;
    private Date mExecutionStartDate = null;

    private final List<SyvirelNotification> mNotifications = new ArrayList<SyvirelNotification>();
    private final Set<Integer> mProcessedNotificationHashCodes = new HashSet<Integer>();
    private final SyvirelResourceKey mNotificationResourceKey;

    public SyvirelNotificationUpdater(final SyvirelBaseControlContext _context) {
        mNotificationResourceKey = new SyvirelResourceKey(SyvirelResourceKey.ResourceTag.NotificationUpdater, SyvirelElementType.Notification, null, null);

        setupResourceUpdater();
        reset();
        mListener.registerReceiver(_context.getApplication(), this);
    }

    private void reset() {
        cancelAllOperations();
        mProcessedNotificationHashCodes.clear();
    }

    public void cancelAllOperations() {
        mResourceUpdater.cancel();
    }

    public void performRideNotificationUpdate() {

        if ( SyvirelBaseControlContext.getInstance().hasResourceCache())
            SyvirelBaseControlContext.getInstance().getResourceCache().markDirty(mNotificationResourceKey);

        updateDataIfNotRunning();
    }

    public void performBeat() {
        updateDataIfNotRunning();
    }

    public void userLoggedIn(SyvirelUserProfile pUserProfile) {
        reset();
        updateDataIfNotRunning();
    }

    public void userReLoggedIn(SyvirelUserProfile pUserProfile) {
        updateDataIfNotRunning();
    }

    public void userLoggedOut() {
        reset();
    }

    public void notificationModified(SyvirelNotification _notification) {

        Integer lNotificationHashCode = _notification.hashCode();
        if ( mProcessedNotificationHashCodes.contains(lNotificationHashCode)) {
            CommonLogger.v( TAG, "Notification already handled: " + _notification.getUpdatedAt() + " / " + _notification.getUrl());
            return;
        } else {
            mProcessedNotificationHashCodes.add(lNotificationHashCode);
        }

        CommonLogger.i( TAG, "processing notification " + _notification.getUpdatedAt() + " / " + _notification.getUrl());

        if (_notification.getReferencedResourceKey() != null && SyvirelBaseControlContext.getInstance().hasResourceCache()) {

            CommonLogger.d( TAG, "flagging notification resource as dirty: " + _notification.getReferencedResourceKey());
            SyvirelBaseControlContext.getInstance().getResourceCache().markDirty(_notification.getReferencedResourceKey(), true);

            // additionally, flag dependent resources as dirty if the own user ident is known
            String lOwnIdent = SyvirelBaseControlContext.getInstance().getUserData().getOwnIdent();

            if ( lOwnIdent != null ) {

                // flag users dirty that are contained within the message
                final List<SyvirelResourceKey> lForeignUserResourceKeys = _notification.getResourceKeysFromMessage();
                if ( lForeignUserResourceKeys != null  && lForeignUserResourceKeys.size() > 0 ) {
                    CommonLogger.d( TAG, "flagging notification resource as dirty - foreign users: " + lForeignUserResourceKeys);
                    for (SyvirelResourceKey lForeignUserResourceKey : lForeignUserResourceKeys) {
                        SyvirelBaseControlContext.getInstance().getResourceCache().markDirty(lForeignUserResourceKey, true);
                    }
                }

                // flag own contacts as dirty
                {
                    CommonLogger.d( TAG, "flagging notification resource as dirty - contacts");
                    final SyvirelResourceKey lContactsResourceKey = new SyvirelResourceKey(SyvirelResourceKey.ResourceTag.NoTag, SyvirelElementType.User, lOwnIdent, null, SyvirelElementTypeUserSubType.Contacts.ordinal());
                    SyvirelBaseControlContext.getInstance().getResourceCache().markDirty(lContactsResourceKey, true);
                }

                // flag requesting contacts as dirty
                {
                    CommonLogger.d( TAG, "flagging notification resource as dirty - requesting contacts");
                    final SyvirelResourceKey lRequestingContactsResourceKey = new SyvirelResourceKey(SyvirelResourceKey.ResourceTag.NoTag, SyvirelElementType.User, lOwnIdent, null, SyvirelElementTypeUserSubType.RequestingContacts.ordinal());
                    SyvirelBaseControlContext.getInstance().getResourceCache().markDirty(lRequestingContactsResourceKey, true);
                }
            }

            // flag the referenced resource without ident as dirty as well
            try {
                final SyvirelResourceKey lClone = _notification.getReferencedResourceKey().clone();
                lClone.setIdent(null);
                SyvirelBaseControlContext.getInstance().getResourceCache().markDirty(lClone, true);
                SyvirelBaseNotifier.performUpdateControlsIfViewVisible();
            } catch (CloneNotSupportedException e) {
                CommonLogger.e( TAG, "clone error",  e );
            }
        }
    }

    private void setupResourceUpdater() {
        mResourceUpdater = new SyvirelResourceUpdater() {
            @Override
            protected void onSuccess(SyvirelResourceKey _resourceKey, Object _result) {
                super.onSuccess(_resourceKey, _result);
                if ( _result == null ) {
                    CommonLogger.w( TAG, "notification result is null!");
                    return;
                }

                final Collection<SyvirelNotification> lResult = (Collection<SyvirelNotification>) _result;
                CommonLogger.i( TAG, lResult.size() + " notifications received");
                mNotifications.clear();
                mNotifications.addAll(lResult);
                triggerUpdateUnreadNotificationCounter();
            }

            @Override
            protected void onError(SyvirelResourceKey _resourceKey, Throwable _throwable) {
                super.onError(_resourceKey, _throwable);
                CommonLogger.e( TAG, "notification update failed", _throwable);
            }
        };
    }

    private void updateDataIfNotRunning() {

        if ( SyvirelBaseControlContext.getInstance().getAppState() != SyvirelBaseControlContext.AppState.LoggedIn ) {
            CommonLogger.d( TAG, "Not logged in" );
            return;
        }

        // break if already running and not timed out
        if ( mResourceUpdater.isKeyUpdating(mNotificationResourceKey) && mExecutionStartDate != null ) {
            final Date lMaxTimestamp = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -29L);
            if ( !mExecutionStartDate.before(lMaxTimestamp) )
                return;
            else {
                CommonLogger.d( TAG, "Force-Interrupting notification task as max execution time exceeded");
                mResourceUpdater.cancel();
            }
        }

        final Date lSince = getSinceDate();

        SyvirelResourceFilter lFilter = null;
        if ( lSince != null ) {
            final SyvirelCommonFilter lCommonFilter = new SyvirelCommonFilter();
            lCommonFilter.setUpdatedAfter( lSince );
            lFilter = new SyvirelResourceFilter(null, lCommonFilter, null);
        }
        mNotificationResourceKey.setFilter(lFilter);

        CommonLogger.i( TAG, "performing notification update");
        try {
            mResourceUpdater.triggerResourceUpdate(mNotificationResourceKey, true);
        } catch ( Exception e) {
            CommonLogger.w( TAG, "resource updater failed; cancelling and trying again", e);
            mResourceUpdater.cancel();
            mResourceUpdater.triggerResourceUpdate(mNotificationResourceKey, true);
        } finally {
            mExecutionStartDate = new Date();
        }
    }

    private Date getSinceDate() {
        Date lCachedDataLatest = null;
        Date lCachedDataOldestUnread = null;

        List<SyvirelNotification> lNotifications = (List<SyvirelNotification>) SyvirelBaseControlContext.getInstance().getResourceCache().getObjectForKey(mNotificationResourceKey);
        if (lNotifications != null) {
            for (SyvirelNotification n : lNotifications) {
                final Date lNotificationDate = n.getUpdatedAt();
                if (lCachedDataLatest == null || lCachedDataLatest.before(lNotificationDate))
                    lCachedDataLatest = lNotificationDate;
                if (n.isUnread() && (lCachedDataOldestUnread == null || lCachedDataOldestUnread.after(lNotificationDate)))
                    lCachedDataOldestUnread = lNotificationDate;
            }
        }

        return lCachedDataOldestUnread != null ? lCachedDataOldestUnread : lCachedDataLatest;
    }

    public int getNumUnreadNotifications() {
        synchronized (this) {
            int lCounter = 0;
            for (SyvirelNotification n : mNotifications) {
                lCounter = n.isUnread() ? lCounter + 1 : lCounter;
            }
            return lCounter;
        }
    }

    private void triggerUpdateUnreadNotificationCounter() {
        final int lNumUnreadNotifications = getNumUnreadNotifications();
        CommonLogger.i( TAG, "notified of " + lNumUnreadNotifications + " unread notifications");
        SyvirelBaseNotifier.unreadNotificationCountEvaluated(lNumUnreadNotifications);
    }

    public void notificationsMarkedAsRead() {
        for (SyvirelNotification n : mNotifications) {
            n.markRead();
        }
    }

}
