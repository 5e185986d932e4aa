/*
 * Handles provider completion callbacks and queues a people merge only when every provider of the
 * manager has a people list, so a partial set is never merged.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GContactsListener;
import com.briroto.android.hal.GContactsProvider;
import com.briroto.android.hal.Helpers;

final class ContactsProviderListener implements GContactsListener
{
	private ContactsManagerImpl manager;

	public ContactsProviderListener(ContactsManagerImpl manager)
	{
		this.manager = manager;
	}

	//  OVERRIDDEN METHODS (GContactsListener)
	//==========================================================================

	@Override
	public final void contactsProviderUpdateComplete(GContactsProvider provider)
	{
		boolean needMerge = true;
		int lookupCount = manager.providers.length();
		for (int i = 0; i < lookupCount; ++i)
		{
			GContactsProvider lookupProvider = manager.providers.at(i);
			// One provider still without people blocks the merge; for example, with three
			// providers and one null list, nothing is queued until that one completes.
			if (lookupProvider.getPeople() == null)
			{
				needMerge = false;
			}
		}

		if (needMerge)
		{
			// Skipped after stop, because the job queue and image cache come from the started
			// state.
			if (manager.briroto != null)
			{
				GJob job = new PeopleMergeJob(Helpers.<ContactsManagerImpl>wrapThis(manager), manager.briroto.getImageCache());
				manager.jobQueue.addJob(job);
			}
		}
	}
}
