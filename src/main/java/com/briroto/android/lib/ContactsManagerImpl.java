/*
 * Coordinates contact providers, the merged people list and the consumers waiting on it. start
 * binds each registered provider to a ContactsProviderListener and starts a job queue on the
 * Briroto handler. Once every provider reports, a PeopleMergeJob fills people, searches every open
 * person list and queues the waiting invite-match holders. Until then, lists wait in personLists
 * and invite lookups wait in pendingHolders. stop aborts both, stops and removes the providers,
 * and resets the started state.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.GContactsProvider;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * A non-null briroto marks the manager as started. people stays null until the first merge
 * completes.
 */
final class ContactsManagerImpl implements GContactsManager
{
	GBrirotoPrivate       briroto;
	GJobQueue             jobQueue;
	GVector<GPerson>      people;
	GVector<GContactsProvider> providers;
	GVector<GPersonListPrivate> personLists;
	GVector<GPeopleHolder> pendingHolders;
	private GHandler      handler;

	public ContactsManagerImpl()
	{
		briroto        = null;
		people         = null;
		providers      = new GVector<GContactsProvider>();
		personLists    = new GVector<GPersonListPrivate>();
		pendingHolders = new GVector<GPeopleHolder>();
	}

	//  OVERRIDDEN METHODS (GComponent)
	//==========================================================================

	@Override
	public final void start(GBriroto briroto)
	{
		this.briroto = (GBrirotoPrivate)briroto;
		this.handler = briroto.getHandler();

		// Jobs run on the Briroto handler. stop() drops this queue, so start must run again before
		// new jobs can be queued.
		jobQueue = new JobQueueImpl(handler);
		jobQueue.start(2);

		int count = providers.length();
		for (int i = 0; i < count; ++i)
		{
			GContactsProvider provider = providers.at(i);
			// Each provider gets its own listener bound to this manager, and that listener decides
			// when a merge is queued.
			provider.start(new ContactsProviderListener(Helpers.<ContactsManagerImpl>wrapThis(this)), handler);
		}
	}

	@Override
	public final void stop()
	{
		// clear runs before the queue is dropped, so open person lists are aborted and pending
		// invite lookups are discarded.
		clear();

		jobQueue.stop(true);
		jobQueue = null;

		int count = providers.length();
		for (int i = 0;i < count; ++i)
		{
			providers.at(i).stop();
		}
		// Providers are removed as well as stopped, so a later start has none to start; they must
		// be added again with addProvider.
		providers.removeAllElements();

		// With people cleared, lists created after a restart wait for a new merge instead of
		// searching old results.
		people   = null;
		handler  = null;
		briroto  = null;
	}

	//  OVERRIDDEN METHODS (GContactsManager)
	//==========================================================================

	@Override
	public final void setActive(boolean active)
	{
		// Forwards the flag to each provider in registration order; nothing is stored here.
		int count = providers.length();
		for (int i = 0; i < count; ++i)
		{
			GContactsProvider provider = providers.at(i);
			provider.setActive(active);
		}
	}

	@Override
	public final void addProvider(GContactsProvider provider)
	{
		// A provider added before start is only stored, and start starts it later; one added while
		// started is started at once on the current handler.
		providers.addElement(provider);
		if (briroto != null)
		{
			provider.start(new ContactsProviderListener(Helpers.<ContactsManagerImpl>wrapThis(this)), handler);
		}
	}

	@Override
	public final void refresh()
	{
		// Each provider reloads, and its results come back through contactsProviderUpdateComplete,
		// which can queue a new merge.
		int count = providers.length();
		for (int i = 0; i < count; ++i)
		{
			GContactsProvider provider = providers.at(i);
			provider.refresh();
		}
	}

	@Override
	public final GPersonList getPersonList(String filter, int contactsMask)
	{
		if (briroto == null)
		{
			return null;
		}
		GPersonListPrivate l = new PersonListImpl(briroto, jobQueue, filter, contactsMask);
		// The list stays tracked so every later merge runs its search again on the new people.
		personLists.addElement(l);

		// If a merge has already finished, the list searches now; otherwise the first merge does
		// it.
		if (people != null)
		{
			l.search(people);
		}
		return l;
	}

	@Override
	public final void abort(GPersonList list)
	{
		// The argument must be a list made by getPersonList because of this cast; after removal it
		// gets no further merge results.
		GPersonListPrivate l = (GPersonListPrivate)list;
		l.abort();
		personLists.removeElement(l);
	}

	@Override
	public final void findPeopleForInvites(GArray<GInvite> invites, GEvent callback)
	{
		// Calls are ignored before start.
		if (briroto != null)
		{
			GPeopleHolder holder = new InviteMatchJob(briroto, invites, callback);
			if (people != null)
			{
				int peopleCount = people.length();
				// If people are merged but empty, the holder is dropped: it is neither queued nor
				// kept in pendingHolders.
				if (peopleCount > 0)
				{
					holder.setPeople(people);
					jobQueue.addJob((GJob)holder);
				}
			}
			else
			{
				// Before the first merge the holder waits here, and PeopleMergeJob queues it when
				// people arrive.
				pendingHolders.addElement(holder);
			}
		}
	}

	@Override
	public final void clear()
	{
		clearSearch();
		clearLookup();
	}

	@Override
	public final void clearSearch()
	{
		// The size is read once; every tracked list is aborted and then all are removed.
		int count = personLists.size();
		for (int i = 0; i < count; ++i)
		{
			GPersonListPrivate l = personLists.elementAt(i);
			l.abort();
		}
		personLists.removeAllElements();
	}

	@Override
	public final void clearLookup()
	{
		// Discards waiting invite lookups without running them; PeopleMergeJob also calls this
		// after it queues them.
		pendingHolders.removeAllElements();
	}
}
