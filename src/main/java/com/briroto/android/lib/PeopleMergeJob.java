package com.briroto.android.lib;

import com.briroto.android.hal.GContactsProvider;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Platform;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Combines all providers' people into one sorted list, merging entries that share a normalized
 * name, then publishes it to the manager.
 */
final class PeopleMergeJob extends BaseJob
{
	private ContactsManagerImpl manager;
	private GImageCache         imageCache;

	private GVector<GVector<GPerson>> providerPeople;
	private GVector<GPerson>   mergedPeople;
	private GHashtable<String, GPerson> peopleByName;

	public PeopleMergeJob(ContactsManagerImpl manager, GImageCache imageCache)
	{
		this.manager      = manager;
		this.imageCache = imageCache;

		//  Create everything we need.
		int count = this.manager.providers.length();
		int maxCapacity = 0;
		providerPeople  = new GVector<GVector<GPerson>>(count);
		for (int i = 0; i < count; ++i)
		{
			GContactsProvider provider = this.manager.providers.at(i);
			// Every provider must already have non-null people; ContactsProviderListener only
			// creates this job when that holds.
			GVector<GPerson> people    = provider.getPeople();
			providerPeople.addElement(people);
			// The sum of all providers' sizes is the upper bound on merged entries, e.g. 120 + 30
			// gives capacity 150.
			maxCapacity += people.length();
		}
		mergedPeople = new GVector<GPerson>(maxCapacity);
		peopleByName = new GHashtable<String, GPerson>(maxCapacity);
	}

	//  OVERRIDDEN METHODS
	//==========================================================================

	@Override
	public final void onProcess()
	{
		int lookupCount = providerPeople.length();
		for (int i = 0; i < lookupCount; ++i)
		{
			GVector<GPerson> people = providerPeople.at(i);
			int peopleCount = people.size();
			for (int j = 0; j < peopleCount; ++j)
			{
				GPerson newPerson = people.elementAt(j);

				//  Ensure image loading capabilities.
				GImagePrivate avatar = (GImagePrivate)newPerson.getAvatar();
				if (avatar != null)
				{
					avatar.attachCache(imageCache);
				}

				//  Search any results with names.
				String newPersonName = newPerson.getNormalizedName();
				// People without a normalized name are never merged and go straight into the
				// result.
				if (newPersonName != null)
				{
					GPerson existingPerson = peopleByName.get(newPersonName);
					if (existingPerson != null)
					{
						//  Do not merge if the existing entry's span is 16 or more.
						int existingSpan = existingPerson.getSpan();
						if (existingSpan >= 16)
						{
							// The new person is dropped entirely: neither stored under the name
							// nor appended.
							continue;
						}

						//  Try to merge new person into old person.
						newPerson = new MergedPerson(existingPerson, newPerson);
					}
					// Repeated names chain merges: a third match wraps the MergedPerson built for
					// the first two.
					peopleByName.put(newPersonName, newPerson);

					continue;
				}

				//  Append anything else to the list, but don't check it below.
				mergedPeople.addElement(newPerson);
			}
		}

		//  Merge the rest of the search results in.
		Enumeration<String> keys = peopleByName.keys();
		while (keys.hasMoreElements())
		{
			String key = keys.nextElement();
			GPerson value = peopleByName.get(key);
			mergedPeople.addElement(value);
		}

		//  Sort merged people by the platform's contacts sort order.
		int contactsSortOrder = Platform.getContactsSortOrder();
		// Hashtable order is arbitrary, so this sort alone fixes the final order.
		Comparator c = new PersonComparator(contactsSortOrder);
		mergedPeople.sort(c);
	}

	@Override
	public final void onComplete()
	{
		manager.people = mergedPeople;

		//  Give results to the person lists.
		if (manager.people != null)
		{
			int l1 = manager.personLists.size();
			for (int i = 0; i < l1; ++i)
			{
				GPersonListPrivate pl = manager.personLists.elementAt(i);
				pl.search(manager.people);
			}
		}

		if (manager.people != null)
		{
			//  Also, don't do anything if there aren't people in the address book.
			int peopleCount = manager.people.length();
			if (peopleCount > 0)
			{
				int l2 = manager.pendingHolders.size();
				for (int j = 0; j < l2; ++j)
				{
					GPeopleHolder holder = manager.pendingHolders.elementAt(j);
					holder.setPeople(manager.people);
					manager.jobQueue.addJob((GJob)holder);
				}
			}
			// Holders are cleared even when nobody was merged, so they are dropped without
			// running.
			manager.clearLookup();
		}
	}

	@Override
	public final boolean useHandler() { return true; }

	@Override
	public final void onAbort() { }
}
