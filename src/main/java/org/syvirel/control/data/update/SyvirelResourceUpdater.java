/*
 * Keeps a resource cache current by running at most one server fetch task per resource key at a
 * time, and reports each outcome through two overridable hooks. triggerResourceUpdate either
 * answers from a clean cache entry or calls scheduleAndExecute. That method chooses and configures
 * a task from the key's element type, subtype, ident, filter and extra values, then records it in
 * updatingKeys. Every task's callbacks lead to onSuccessInternal or onErrorInternal, which remove
 * the key and then call onSuccess or onError. On success the cache is refreshed: a 304 keeps the
 * cached object with the new ETag, delta keys merge new elements into the cached collection, and
 * all other keys replace the object.
 */
package org.syvirel.control.data.update;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelActivity;
import org.syvirel.base.data.SyvirelCarShare;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelETag;
import org.syvirel.base.data.SyvirelFavorite;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelRelation;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelStreamBase;
import org.syvirel.base.data.SyvirelUserClient;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.filter.SyvirelPaginationInfo;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelElementTypeConversationMessageSubType;
import org.syvirel.base.data.types.SyvirelElementTypeUserSubType;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKeyFactory;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.activity.TaskActivityGet;
import org.syvirel.base.task.carshare.TaskCarShareGet;
import org.syvirel.base.task.contact.TaskContactGetOwnAll;
import org.syvirel.base.task.contact.TaskContactGetRequesting;
import org.syvirel.base.task.contact.TaskContactGetYouCouldKnow;
import org.syvirel.base.task.favorites.TaskFavoritesGet;
import org.syvirel.base.task.notification.TaskNotificationGet;
import org.syvirel.base.task.privconv.TaskConversationGet;
import org.syvirel.base.task.privconv.TaskConversationGetOwn;
import org.syvirel.base.task.privconv.TaskConversationMessagesGet;
import org.syvirel.base.task.privconv.TaskConversationMessagesGetAll;
import org.syvirel.base.task.profile.TaskUserGetProfile;
import org.syvirel.base.task.rideoffer.TaskRideOfferGet;
import org.syvirel.base.task.rideoffer.TaskRideOfferGetOwn;
import org.syvirel.base.task.ridesearch.TaskRideSearchGet;
import org.syvirel.base.task.ridesearch.TaskRideSearchGetOwn;
import org.syvirel.base.task.schedule.SyvirelAPIScheduleData;
import org.syvirel.base.task.schedule.TaskScheduleGet;
import org.syvirel.base.task.user.TaskUserGetClients;
import org.syvirel.base.task.user.TaskUserGetNearYourLocation;
import org.syvirel.base.task.user.TaskUserGetRelation;
import org.syvirel.base.task.vehicle.TaskVehicleGet;
import org.syvirel.base.task.vehicle.TaskVehicleGetForeign;
import org.syvirel.base.task.vehicle.TaskVehicleGetOwn;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.exception.CommonError;
import org.syvirel.common.exception.InternalAppErrorException;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.control.data.cache.SyvirelResourceCache;
import org.syvirel.control.data.cache.ResourceCacheEntry;

public class SyvirelResourceUpdater {

	/**
	 * Log tag that every CommonLogger call in this class uses.
	 */
	protected final String TAG = Utils.getTag(this);
	
	/**
	 * Keys whose fetch task is running, mapped to that task. A key is added just before its task
	 * executes and removed by onSuccessInternal, onErrorInternal or cancel, so at most one task
	 * per key is recorded. triggerResourceUpdate and cancel change it while holding the instance
	 * lock.
	 */
	private final Map<SyvirelResourceKey, AbstractSyvirelAPITask<?>> updatingKeys = new HashMap<SyvirelResourceKey, AbstractSyvirelAPITask<?>>();

	/**
	 * A key already in updatingKeys is ignored, even with forceUpdate. Otherwise, unless
	 * forceUpdate is set, a cached entry that is not dirty goes straight to onSuccess on the
	 * calling thread and no request is made. Every other case schedules a new task.
	 */
	public void triggerResourceUpdate(final SyvirelResourceKey key, final boolean forceUpdate) throws ApplicationException {
		
		synchronized(this) {
			
			// This call produces no callback. The caller is answered later, when the running task
			// reports through onSuccess or onError.
			if (updatingKeys.containsKey(key)) {
				//do nothing
			} else {
				
				// With forceUpdate the cache check is skipped, so an entry that is present and
				// clean is still fetched again.
				if (forceUpdate) {
					// no proceeding checks performed, schedule and execute task directly
				} else {
					
					final ResourceCacheEntry<Object> entry = getEntryForKey(key);
					
					// A missing entry (including the case where no resource cache exists) or a
					// dirty entry falls through to scheduleAndExecute.
					if (entry != null && !entry.isDirty()) {
						CommonLogger.d(TAG, "resource is up to date: " + key);
						onSuccess(key, entry.getObject());
						return;
					}
					
				}
				
				scheduleAndExecute(key);
				
			}
			
		}
		
	}
	
	/**
	 * Only reads updatingKeys, without taking the instance lock that triggerResourceUpdate and
	 * cancel hold.
	 */
	public boolean isKeyUpdating(final SyvirelResourceKey key) {
		
		return updatingKeys.containsKey(key);
		
	}
	
	/**
	 * Cancels every recorded task with interruption allowed and then empties updatingKeys, so a
	 * later triggerResourceUpdate for any of those keys starts a new task.
	 */
	public void cancel() {
		
		synchronized(this) {
			
			Iterator<Entry<SyvirelResourceKey, AbstractSyvirelAPITask<?>>> it = updatingKeys.entrySet().iterator();
			
			while(it.hasNext()) {
				
				final Entry<SyvirelResourceKey, AbstractSyvirelAPITask<?>> entry = it.next();
				
				// cancel(true) allows a running task to be interrupted. Whether the task still
				// reports through onError is up to the task class.
				entry.getValue().cancel(true);
				
			}
			
			// Clearing after the loop, not inside it, leaves the iterator untouched while it walks
			// the entries.
			updatingKeys.clear();
			
		}
		
	}
	
	/** Schedules an execution task for the given key */
	@SuppressWarnings("rawtypes")
	private void scheduleAndExecute(final SyvirelResourceKey key) {

		final AbstractSyvirelAPITask<?> task;
		
		// Any stale task record for the key is dropped before a new one is built, so the put near
		// the end replaces nothing.
		if (updatingKeys.containsKey(key)) {
			CommonLogger.w(TAG, "Removing key due to reschedule: " + key);
			updatingKeys.remove(key);
		}
		
		final ResourceCacheEntry<Object> entry = getEntryForKey(key);
		
		// Delta update: the newest updatedAt among the cached elements becomes the filter's
		// updatedAfter. The request then asks only for newer elements, and updateCacheObject
		// merges them into the cached collection.
		if (key.getPerformDeltaUpdate() && entry != null) {
			
			try {
				
				// The cached object must be a non-empty collection of SyvirelStreamBase. A
				// collection that is not a List fails the cast, is caught below, and the request
				// goes out without updatedAfter.
				if (entry.getObject() instanceof Collection<?>) {
					
					final List<SyvirelStreamBase> elements = (List<SyvirelStreamBase>)entry.getObject();
					
					if (elements.size() != 0 && elements.get(0) instanceof SyvirelStreamBase) {

						// Sorts the list returned by the cache entry, in place. The last element
						// is then taken as the latest. Example: cached updatedAt values t1, t3, t2
						// with t1 < t2 < t3 become t1, t2, t3, and updatedAfter is set to t3.
						Collections.sort(elements, SyvirelStreamBase.getUpdatedAtComparator(true));
						
						final SyvirelStreamBase latestElement = elements.get(elements.size() - 1);
						
						Date latestDate = latestElement.getUpdatedAt();
						
						// This changes the filter held by the key itself. Activity and
						// Notification tasks built below read updatedAfter back from that filter,
						// which is why this step runs before the switch.
						key.getFilter().getCommonFilter().setUpdatedAfter(latestDate);
						
						CommonLogger.d(TAG, "commonFilter.updatedAfter set to " + key.getFilter().getCommonFilter().getUpdatedAfter());
					}
				}
			} catch (final Exception e) {
				// Any failure while deriving updatedAfter is only logged. The task is still
				// scheduled, with whatever filter the key already had.
				CommonLogger.e(TAG, "exception while setting update filter", e);
			}
		}
		
		// switch for element types
		switch (key.getElementType()) {
		
		// Each case builds an anonymous task subclass. Its onSuccess and onError first run the
		// task's own handling, then pass the key, the result, the task's ServerResult and its ETag
		// to this class's internal handlers.
		case RideOffer: // ride offer 
						
			if (key.getIdent() == null) { // see if the ident is given. If not, handle this request as a bulk "get own offers" request 
				
				Integer pageSize = null;
				
				// With no pagination info, pageSize stays null and the page size is left to
				// TaskRideOfferGetOwn.
				if (key.getFilter().getPaginationInfo() != null) {
					pageSize = key.getFilter().getPaginationInfo().getNumElementsPerPage();
				}
				
				// Bulk request for the user's own offers, limited by the key's ride filter.
				task = new TaskRideOfferGetOwn(null, key.getFilter().getRideFilter(), pageSize) {
					@Override
					protected void onSuccess(List<SyvirelRideOffer> result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			} else { // ident given, so just a single offer is fetched
				
				// Single offer fetched by the key's ident. The filter is not used here.
				task = new TaskRideOfferGet(null, key.getIdent()) {
					@Override
					protected void onSuccess(SyvirelRideOffer result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			}
			
			break;
			
		// Same split as RideOffer: no ident means the user's own searches with ride filter and
		// page size, and an ident means one search.
		case RideSearch: // see above; same comments
			
			if (key.getIdent() == null) {
				
				Integer pageSize = null;
				
				if (key.getFilter().getPaginationInfo() != null) {
					pageSize = key.getFilter().getPaginationInfo().getNumElementsPerPage();
				}
				
				task = new TaskRideSearchGetOwn(null, key.getFilter().getRideFilter(), pageSize) {
					@Override
					protected void onSuccess(List<SyvirelRideSearch> result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			} else {
				
				task = new TaskRideSearchGet(null, key.getIdent()) {
					@Override
					protected void onSuccess(SyvirelRideSearch result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			}
			
			break;
			
		// Without an ident, the own conversations are fetched using the common filter, which may
		// hold the updatedAfter set by the delta step. With an ident, a single conversation is
		// fetched.
		case Conversation: // see above; same comments
			
			if (key.getIdent() == null) {
				
				task = new TaskConversationGetOwn(null, key.getFilter().getCommonFilter()) {
					@Override
					protected void onSuccess(List<SyvirelConversation> result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			} else {
				
				task = new TaskConversationGet(null, key.getIdent()) {
					@Override
					protected void onSuccess(SyvirelConversation result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
			}
			
			break;
			
		case Vehicle:
			
			if (key.getIdent() == null) {
				
				// vehicle load - at least the user ident in the user context must be given
				
				final Object userContextObj = key.getExtraValues().get(SyvirelResourceKeyFactory.RESOURCE_KEY_EXTRA_USER_CONTEXT);
				
				// The user-context extra must be a String ident. A missing or non-String value
				// reports ErrorParameterNull through onErrorInternal and returns without
				// scheduling a task.
				if (!(userContextObj instanceof String)) { 
					CommonLogger.e(TAG, "Index resource key with SyvirelElementType.Vehicle requires user ident object");
					onErrorInternal(key, new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorParameterNull)));
					return;
				}
				
				String loadVehiclesForUserIdent = (String)userContextObj;
				final String ownUserIdent = SyvirelBaseControlContext.getInstance().getUserData().getOwnIdent();
				
				// A request for the user's own ident is turned into null, so it takes the
				// own-vehicles path instead of the foreign one.
				if (ownUserIdent != null && loadVehiclesForUserIdent != null && loadVehiclesForUserIdent.equals(ownUserIdent)) {
					loadVehiclesForUserIdent = null; // null means load own vehicles
				}
				
				if (loadVehiclesForUserIdent == null) {
					
					task = new TaskVehicleGetOwn(null) {
						@Override
						protected void onSuccess(List<SyvirelVehicle> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
				} else { // "get for foreign user"
					// Vehicles of another user, named by the ident taken from the key's user
					// context.
					task = new TaskVehicleGetForeign(null, loadVehiclesForUserIdent) {
						@Override
						protected void onSuccess(List<SyvirelVehicle> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(final Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
				}
				
			} else {
				
				// With a key ident, one vehicle is fetched by that ident, and the user context is
				// not read.
				task = new TaskVehicleGet(null, key.getIdent()) {
					@Override
					protected void onSuccess(org.syvirel.base.data.SyvirelVehicle result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			}
			
			break;
			
		case User: // see above; same comments
			
			// The key's subtype ordinal selects between one profile (Default) and the bulk user
			// lists below.
			final SyvirelElementTypeUserSubType userType = SyvirelElementTypeUserSubType.fromOrdinal(key.getElementSubType());
			
			String ownUserIdent = SyvirelBaseControlContext.getInstance().getUserData().getOwnIdent();
			String targetUserIdent = key.getIdent(); // maybe null
			
			// A Default key whose ident equals the own ident is sent with a null ident, the form
			// used for the own profile. Any other ident fetches that user's profile. A null ident
			// is logged as deprecated and also goes out as null.
			if (userType == SyvirelElementTypeUserSubType.Default) {
				
				// get "user with something" request
				
				if (targetUserIdent == null) { // deprecated code path, but we handle this case...
					CommonLogger.w(TAG, "Null-ident is deprecated!");
				}
				
				// query the object either with ident = null (being optimized request when fetching the user for the current user)
				// or query single users using ident.
				
				if (ownUserIdent != null && key.getIdent() != null && key.getIdent().equals(ownUserIdent)) {
					targetUserIdent = null;
				}
				
				task = new TaskUserGetProfile(null, targetUserIdent) {
					@Override
					protected void onSuccess(SyvirelUserProfile result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			} else {
				
				// bulk "users" get request
				// - contacts, you could know, near home location, requesting contacts
				
				boolean isOwnUser = ownUserIdent != null && ownUserIdent.equals(targetUserIdent);
				
				// junit Assert throws AssertionFailedError when this is false. A bulk user key
				// must therefore carry the own user's ident, or the error propagates out through
				// triggerResourceUpdate and no task is recorded.
				Assert.assertTrue("Loading of contacts for other users is currently unsupported: " + targetUserIdent + ", own: " + ownUserIdent, isOwnUser);
				
				// Each bulk subtype maps to one task with no parameters. Which list comes back
				// depends only on the subtype.
				switch (userType) {
				
				case Contacts:
					
					task = new TaskContactGetOwnAll(null) {
						@Override
						protected void onSuccess(List<SyvirelUserProfile> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
					break;
					
				case RequestingContacts:
					
					task = new TaskContactGetRequesting(null) {
						@Override
						protected void onSuccess(List<SyvirelUserProfile> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
					break;
					
				case YouCouldKnow:
					
					task = new TaskContactGetYouCouldKnow(null) {
						@Override
						protected void onSuccess(List<SyvirelUserProfile> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
					break;
					
				case NearHomeLocation:
					
					task = new TaskUserGetNearYourLocation(null) {
						@Override
						protected void onSuccess(List<SyvirelUserProfile> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
					break;
					
				// Default was handled in the branch above and Invalid has no task, so both reach a
				// failing assertion. The assignment after it is never reached.
				case Invalid:
				case Default:
					Assert.assertTrue("internal error - SyvirelAPIUserType handled above", false);
					task = null;
					break;
				// Any subtype not listed leaves task null. Nothing is executed and no callback is
				// made for the key.
				default:
					task = null;
					break;
				}
				
			}
	
			break;
			
		case ConversationMessage: { // see above; same comments
			
			// Subtype Default addresses a conversation by the key's ident. RideMatch addresses
			// messages through the ride and match extras. Any other subtype is rejected below.
			final SyvirelElementTypeConversationMessageSubType msgType = SyvirelElementTypeConversationMessageSubType.fromOrdinal(key.getElementSubType());
			// Pagination info is dereferenced without a null check in both branches, so a message
			// key must carry it.
			final SyvirelPaginationInfo pageInfo = key.getFilter().getPaginationInfo();
			
			if (msgType == SyvirelElementTypeConversationMessageSubType.Default) {
				
				// With loadAll set, all messages are requested and the page fields are not read.
				if (pageInfo.getLoadAll()) {
					
					task = new TaskConversationMessagesGetAll(null, key.getIdent()) {
						@Override
						protected void onSuccess(List<SyvirelConversationMessage> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
				} else {
					
					// Only pageNumberFrom and numElementsPerPage reach the task. pageNumberTo is
					// used only in the checks below.
					final Integer pageNumberFrom = key.getFilter().getPaginationInfo().getPageNumberFrom();
					final Integer pageNumberTo = key.getFilter().getPaginationInfo().getPageNumberTo();
					final Integer numElementsPerPage = key.getFilter().getPaginationInfo().getNumElementsPerPage();
					
					// A page range needs a start: from = null with to = 4 fails, while from = null
					// with to = null passes.
					Assert.assertTrue("pageNumberTo cannot have a value if pageNumberFrom does not", pageNumberTo == null || pageNumberFrom != null);
					// When pageNumberTo is given it must be strictly greater than pageNumberFrom.
					// Example: from 2, to 5 passes, and from 3, to 3 throws AssertionFailedError.
					Assert.assertTrue("Paginated fetches are not implemented", pageNumberTo == null || pageNumberTo > pageNumberFrom);
					
					task = new TaskConversationMessagesGet(null, key.getIdent(), pageNumberFrom, numElementsPerPage) {
						@Override
						protected void onSuccess(List<SyvirelConversationMessage> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
				}
			} else if (msgType == SyvirelElementTypeConversationMessageSubType.RideMatch) {
				
				final Map<String, Serializable> extraValues = key.getExtraValues();
				
				// An extra that is missing arrives as null. An extra of the wrong type throws
				// ClassCastException here, before any task exists.
				final String rideIdent = (String)extraValues.get(SyvirelResourceKeyFactory.RESOURCE_KEY_EXTRA_RIDE_ID);
				final SyvirelRideType rideType = (SyvirelRideType)extraValues.get(SyvirelResourceKeyFactory.RESOURCE_KEY_EXTRA_RIDE_TYPE);
				final String matchIdent = (String)extraValues.get(SyvirelResourceKeyFactory.RESOURCE_KEY_EXTRA_MATCH_ID);
				
				// The same loadAll split as the Default subtype, but the messages are addressed by
				// ride ident, match ident and ride type instead of the key's ident.
				if (pageInfo.getLoadAll()) {
					
					task = new TaskConversationMessagesGetAll(null, rideIdent, matchIdent, rideType) {
						@Override
						protected void onSuccess(List<SyvirelConversationMessage> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
				} else {
					
					final Integer pageNumberFrom = key.getFilter().getPaginationInfo().getPageNumberFrom();
					final Integer pageNumberTo = key.getFilter().getPaginationInfo().getPageNumberTo();
					final Integer numElementsPerPage = key.getFilter().getPaginationInfo().getNumElementsPerPage();
					
					Assert.assertTrue("pageNumberTo cannot have a value if pageNumberFrom does not", pageNumberTo == null || pageNumberFrom != null);
					Assert.assertTrue("Paginated fetches are not implemented", pageNumberTo == null || pageNumberTo > pageNumberFrom);
					
					// Paged form of the ride-match request. As above, pageNumberTo only passes
					// through the assertions.
					task = new TaskConversationMessagesGet(null, rideIdent, matchIdent, rideType, pageNumberFrom, numElementsPerPage) {
						@Override
						protected void onSuccess(List<SyvirelConversationMessage> result) {
							super.onSuccess(result);
							SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
						}
						
						@Override
						protected void onError(Throwable error) {
							super.onError(error);
							SyvirelResourceUpdater.this.onErrorInternal(key, error);
						}
					};
					
				}
				
			} else {
				
				// An unknown subtype is reported through onErrorInternal with
				// ErrorParameterInvalid. task stays null, so nothing is recorded or executed.
				CommonLogger.e(TAG, "invalid conversation sub type " + msgType);
				onErrorInternal(key, new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorParameterInvalid)));
				task = null;
				
			}
			
		}
			
			break;
			
		case Activity: // see above; same comments
			
			// Activity needs pagination info, and loadAll must be false. The three assertions
			// throw AssertionFailedError for loadAll, for a range end without a start, and for an
			// end not above the start.
			final SyvirelPaginationInfo pageInfo = key.getFilter().getPaginationInfo();
			
			final Integer pageNumberFrom = pageInfo.getPageNumberFrom();
			final Integer pageNumberTo = pageInfo.getPageNumberTo();
			final Integer numElementsPerPage = pageInfo.getNumElementsPerPage();
			
			Assert.assertTrue("load all currently unsupported!", !pageInfo.getLoadAll());
			Assert.assertTrue("pageNumberTo cannot have a value if pageNumberFrom does not", pageNumberTo == null || pageNumberFrom != null);
			Assert.assertTrue("Paginated fetches are not implemented", pageNumberTo == null || pageNumberTo > pageNumberFrom);
			
			// updatedAfter comes from the key's common filter. After a delta step this is the
			// newest cached updatedAt, so only newer activities are requested.
			task = new TaskActivityGet(null, key.getFilter().getCommonFilter().getUpdatedAfter(), pageNumberFrom, numElementsPerPage) {
				@Override
				protected void onSuccess(List<SyvirelActivity> result) {
					super.onSuccess(result);
					SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
				}
				
				@Override
				protected void onError(Throwable error) {
					super.onError(error);
					SyvirelResourceUpdater.this.onErrorInternal(key, error);
				}
			};
			
			break;
			
		case Notification:
			
			// Notification follows the same rules as Activity. The 2-suffixed names only keep
			// these locals apart from the Activity locals in the shared switch scope.
			final SyvirelPaginationInfo pageInfo2 = key.getFilter().getPaginationInfo();
			
			final Integer pageNumberFrom2 = pageInfo2.getPageNumberFrom();
			final Integer pageNumberTo2 = pageInfo2.getPageNumberTo();
			final Integer numElementsPerPage2 = pageInfo2.getNumElementsPerPage();
			
			Assert.assertTrue("load all currently unsupported!", !pageInfo2.getLoadAll());
			Assert.assertTrue("pageNumberTo cannot have a value if pageNumberFrom does not", pageNumberTo2 == null || pageNumberFrom2 != null);
			Assert.assertTrue("Paginated fetches are not implemented", pageNumberTo2 == null || pageNumberTo2 > pageNumberFrom2);
			
			// As with Activity, the request is limited by updatedAfter, the start page and the
			// page size.
			task = new TaskNotificationGet(null, key.getFilter().getCommonFilter().getUpdatedAfter(), pageNumberFrom2, numElementsPerPage2) {
				@Override
				protected void onSuccess(List<SyvirelNotification> result) {
					super.onSuccess(result);
					SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
				}
				
				@Override
				protected void onError(Throwable error) {
					super.onError(error);
					SyvirelResourceUpdater.this.onErrorInternal(key, error);
				}
			};
			
			break;
			
		case CarShare: // see above; same comments
			
			// The car-share extras are read under literal string keys, not constants from
			// SyvirelResourceKeyFactory. A value of the wrong type fails its cast here.
			final Map<String, Serializable> extraValues = key.getExtraValues();
			
			final GeoCoordinate startCoordinate = (GeoCoordinate)extraValues.get("RESOURCE_EXTRA_START_COORDINATE");
			final GeoCoordinate destCoordinate = (GeoCoordinate)extraValues.get("RESOURCE_EXTRA_DEST_COORDINATE");
			final Date fromDate = (Date)extraValues.get("RESOURCE_EXTRA_FROM_DATE");
			final Date toDate = (Date)extraValues.get("RESOURCE_EXTRA_TO_DATE");
			
			// Start coordinate, from date and to date are required. The destination may be null
			// and is passed through as it is.
			if (startCoordinate == null || fromDate == null || toDate == null) {
				
				onErrorInternal(key, new InternalAppErrorException("Start coordinate, from or to date not given for CarShare fetch task."));
				return;
				
			} else {
				
				// The search is defined only by the extras: start, optional destination and the
				// date window.
				task = new TaskCarShareGet(null, startCoordinate, destCoordinate, fromDate, toDate) {
					@Override
					protected void onSuccess(List<SyvirelCarShare> result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			}
			
			break;
			
		case Favorite:
			
			// Favorites take nothing from the key except its use in the callbacks.
			task = new TaskFavoritesGet(null) {
				@Override
				protected void onSuccess(List<SyvirelFavorite> result) {
					super.onSuccess(result);
					SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
				}
				
				@Override
				protected void onError(Throwable error) {
					super.onError(error);
					SyvirelResourceUpdater.this.onErrorInternal(key, error);
				}
			};
			
			break;
			
		case Schedules:
			
			// Schedules follow the same pagination checks as Activity and Notification. The suffix
			// 3 keeps these locals apart in the shared switch scope.
			final SyvirelPaginationInfo pageInfo3 = key.getFilter().getPaginationInfo();
			
			final Integer pageNumberFrom3 = pageInfo3.getPageNumberFrom();
			final Integer pageNumberTo3 = pageInfo3.getPageNumberTo();
			final Integer numElementsPerPage3 = pageInfo3.getNumElementsPerPage();
			
			Assert.assertTrue("load all currently unsupported!", !pageInfo3.getLoadAll());
			Assert.assertTrue("pageNumberTo cannot have a value if pageNumberFrom does not", pageNumberTo3 == null || pageNumberFrom3 != null);
			Assert.assertTrue("Paginated fetches are not implemented", pageNumberTo3 == null || pageNumberTo3 > pageNumberFrom3);
			
			final Object extraValue = key.getExtraValues().get(SyvirelResourceKeyFactory.RESOURCE_KEY_EXTRA_SCHEDULE_DATA);
			
			// The schedule-data extra must be a SyvirelAPIScheduleData. Otherwise
			// ErrorParameterNull is reported through onErrorInternal and no task is created.
			if (extraValue == null || !(extraValue instanceof SyvirelAPIScheduleData)) {
				CommonLogger.e(TAG, "Resource key with SyvirelElementType.Schedules requires SyvirelAPIScheduleData data object");
				onErrorInternal(key, new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorParameterNull)));
				return;
			} else {
				
				final SyvirelAPIScheduleData scheduleData = (SyvirelAPIScheduleData)extraValue;
				
				// The task receives the schedule data, the start page and the page size.
				// pageNumberTo is only validated.
				task = new TaskScheduleGet(null, scheduleData, pageNumberFrom3, numElementsPerPage3) {
					@Override
					protected void onSuccess(List<SyvirelRideBase> result) {
						super.onSuccess(result);
						SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
					}
					
					@Override
					protected void onError(Throwable error) {
						super.onError(error);
						SyvirelResourceUpdater.this.onErrorInternal(key, error);
					}
				};
				
			}
			
			break;
			
		case UserClient:// see above; same comments
			
			// Clients of the user named by the key's ident.
			task = new TaskUserGetClients(null, key.getIdent()) {
				@Override
				protected void onSuccess(List<SyvirelUserClient> result) {
					super.onSuccess(result);
					SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
				}
				
				@Override
				protected void onError(Throwable error) {
					super.onError(error);
					SyvirelResourceUpdater.this.onErrorInternal(key, error);
				}
			};
			
			break;
			
		case Relation:// see above; same comments
			
			// Relation to the user named by the key's ident, delivered as a single
			// SyvirelRelation.
			task = new TaskUserGetRelation(null, key.getIdent()) {
				@Override
				protected void onSuccess(SyvirelRelation result) {
					super.onSuccess(result);
					SyvirelResourceUpdater.this.onSuccessInternal(key, result, this.getServerResult(), this.getETag());
				}
				
				@Override
				protected void onError(Throwable error) {
					super.onError(error);
					SyvirelResourceUpdater.this.onErrorInternal(key, error);
				}
			};
			
			break;
			
		default:
			task = null;
			// An element type without a case throws AssertionFailedError here, before any task is
			// recorded.
			Assert.assertTrue("unhandled type " + key.getElementType(), false);
			break;
			
		}
		
		// task is null after a failing extra check, an unknown message subtype or an unlisted user
		// subtype. Those paths either reported an error already or stay silent.
		if (task != null) {
			
			// Recording the task before execute means the key already counts as updating when the
			// task runs and reports back, and its callbacks then remove this same record.
			updatingKeys.put(key, task);
			
			// add etag to rest client
			if (entry != null) {
				// The cached ETag goes with the request so the server can answer 304 Not Modified.
				// onSuccessInternal then keeps the cached object.
				task.setETag(entry.getETag());
			}
			
			task.execute();
		}

	}
	
	/**
	 * Removes the key before any hook runs, so an onSuccess or onError override can trigger the
	 * same key again. A 304 with a resource cache reuses the cached object. Every other result
	 * goes to updateCacheObject.
	 */
	@SuppressWarnings("unchecked")
	private final void onSuccessInternal(final SyvirelResourceKey key, Object object, final ServerResult serverResult, final SyvirelETag eTag) {
		
		updatingKeys.remove(key);
		
		// The 304 branch applies only when a resource cache exists. Without one, a 304 falls to
		// the else branch, updateCacheObject does nothing, and onSuccess receives the object the
		// task delivered.
		if (serverResult != null && serverResult.getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED && SyvirelBaseControlContext.getInstance().hasResourceCache()) {
			// etag: not modified
			
			CommonLogger.d(TAG, "etag: object not modified; key " + key);
			
			final SyvirelResourceCache resourceCache = SyvirelBaseControlContext.getInstance().getResourceCache();
			final ResourceCacheEntry<Object> entry = getEntryForKey(key);
			// A 304 with nothing cached cannot be answered from the cache, so ErrorValueNull goes
			// to onError directly. The key is already removed, so onErrorInternal is not needed.
			if (entry == null || entry.getObject() == null) {
				// should not happen!
				onError(key, new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorValueNull), "304 issued but cache does not contain object!"));
				return;
			} else {
				// Re-puts the cached object with its existing TTL but with the ETag from this
				// response, so the next request sends the newer tag.
				resourceCache.put(key, entry.getObject(), entry.getTTLInSec(), eTag);
				object = entry.getObject();
			}

		} else {
			// standard update; write delivered object to resource cache
			updateCacheObject(key, object, eTag);
		}
		
		// For a 304 this is the cached object, and otherwise it is the object from the server. For
		// delta keys the cached collection is not passed here, only this object.
		onSuccess(key, object);
		
	}
	
	private final void onErrorInternal(final SyvirelResourceKey key, final Throwable error) {
		// The key is removed first, so the failed resource can be triggered again, including from
		// inside the onError hook.
		updatingKeys.remove(key);
		onError(key, error);
	}
	
	/**
	 * Called with the cached object when a clean entry short-circuits triggerResourceUpdate, and
	 * otherwise after each successful fetch. It can run on the caller's thread or on the thread
	 * where the task reports back. The base class does nothing.
	 */
	protected void onSuccess(final SyvirelResourceKey key, final Object object) {
		// hook for subclasses
	}
	
	/**
	 * Receives errors from tasks, from parameter checks in scheduleAndExecute, and from a 304
	 * without a cached object. The base class does nothing.
	 */
	protected void onError(final SyvirelResourceKey key, final Throwable error) {
		// hook for subclasses
	}
	
	/** Returns the cache entry for the given resource key, null if not found */
	private ResourceCacheEntry<Object> getEntryForKey(final SyvirelResourceKey key) {
		// Checks hasResourceCache first, so callers only need to handle null, whether there is no
		// cache or no entry for the key.
		return (!SyvirelBaseControlContext.getInstance().hasResourceCache()) ? null : SyvirelBaseControlContext.getInstance().getResourceCache().getEntryForKey(key);
	}
	
	/** Updates (store or replace) the given cache object for the given key */
	private void updateCacheObject(final SyvirelResourceKey key, Object obj, final SyvirelETag etag) {
		
		// Without a resource cache the object is dropped and nothing is stored.
		if (SyvirelBaseControlContext.getInstance().hasResourceCache()) {
			
			// Merging happens only when a delta key already has a Collection cached. Otherwise,
			// including when nothing is cached yet, the new object replaces the cache value as it
			// is.
			if (key.getPerformDeltaUpdate()) {
				
				// check if something is cached at all atm
				final Object cacheObj = SyvirelBaseControlContext.getInstance().getResourceCache().getObjectForKey(key);
				
				// A null result leaves the cached collection and its ETag unchanged, because the
				// method returns before the put.
				if (cacheObj != null && cacheObj instanceof Collection) {
					
					if (obj == null) {
						// nothing to do here.
						return;
					} else if (!(obj instanceof Collection)) {
						// A single object is added to the cached collection unless an equal
						// element is already present.
						CommonLogger.w(TAG, "delta update requested but retrieved object is no collection object; will be appended");
						// UNSAFE CASTS
						final Collection collectionCache = (Collection)cacheObj;
						// UNSAFE CASTS END
						if (!collectionCache.contains(obj)) {
							// This adds to the cached collection object itself, which is then put
							// back under the same key.
							collectionCache.add(obj);
						}
						obj = collectionCache;
					} else {
						// UNSAFE CASTS
						final Collection collectionNew = (Collection)obj;
						final Collection collectionCache = (Collection)cacheObj;
						// UNSAFE CASTS END
						for (Object element : collectionNew) {
							// Merging uses contains, which relies on element equality. Example:
							// cached [A, B] and new [B, C] give [A, B, C]. A new element equal to
							// a cached one is skipped, so the cached instance stays.
							if (!collectionCache.contains(element)) {
								collectionCache.add(element);
							}
						}
						// The merged cached collection, not the delta, is what gets stored.
						obj = collectionCache;
					}
				}
			}
			
			// Stores the object with a null TTL argument and the response's ETag. Delta keys store
			// the merged collection, and all other keys store the delivered object.
			SyvirelBaseControlContext.getInstance().getResourceCache().put(key, obj, null, etag);
			
		}
		
	}
	
}
