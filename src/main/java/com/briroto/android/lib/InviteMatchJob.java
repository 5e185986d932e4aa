package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Matches invites that have no person to people whose contacts share the invite's address. The
 * search runs on a worker thread in onProcess. Persons are attached in onComplete, on the handler.
 */
final class InviteMatchJob extends BaseJob implements GPeopleHolder
{
    public InviteMatchJob(GBrirotoPrivate briroto, GArray<GInvite> invites, GEvent listener)
    {
        _briroto = briroto;
        _invites = invites;
        _listener = listener;
    }

    /**
     * Must be called before the job is processed: onProcess reads _people whenever at least one
     * invite is unmatched.
     */
    @Override
    public final void setPeople(GVector<GPerson> people)
    {
        _people = people;
    }

    @Override
    public final void onProcess()
    {
        // Collect invites without a person whose type can be matched by address
        int count = _invites.length();
        _unmatchedInvites = new GVector<GInvite>(count);
        for (int ii = 0; ii < count; ++ii)
        {
            GInvitePrivate invite = (GInvitePrivate)_invites.at(ii);
            int type = invite.getType();
            // Only invites of type 3 or 2 that have no person yet take part in address matching.
            // Invites of other types are never searched.
            if ((null == invite.getPerson()) && ((3 == type) || (2 == type)))
            {
                _unmatchedInvites.addElement(invite);
            }
        }

        // If there are none, then we're done.
        count = _unmatchedInvites.size();
        if (0 != count)
        {
            // Prepare for matches
            _matchedInvites = new GVector<GInvite>(count);
            _matchedPeople = new GVector<GPerson>(count);

            // Expensive case, for each person, look for matches
            int personCount = _people.size();
            // The abort flag is checked once per person, not per contact.
            for (int jj = 0; ((jj < personCount) && (!_aborted)); ++jj)
            {
                // Get the person
                GPerson person = _people.elementAt(jj);

                // Look for a match among the person's contacts
                GArray<GContact> contacts = person.getContacts();
                int contactCount = contacts.length();
                for (int kk = 0; kk < contactCount; ++kk)
                {
                    // Get the contact
                    GContact contact = contacts.at(kk);
                    GInvite match = null;
                    int type = contact.getType();
                    // Contact type 1 pairs with invite type 3, contact type 2 with invite type 2
                    if (1 == type)
                    {
                        // count is the current unmatched size. It stays valid here because a match
                        // ends this contact loop before the list shrinks further.
                        match = findInvite(contact, count, 3);
                    }
                    else if (2 == type)
                    {
                        match = findInvite(contact, count, 2);
                    }

                    // If a match has been found, move it from unmatched to matched
                    if (null != match)
                    {
                        // Each person takes at most one invite. A removed invite can't be claimed
                        // by a later person, so earlier people in the list win.
                        _unmatchedInvites.removeElement(match);
                        _matchedInvites.addElement(match);
                        _matchedPeople.addElement(person);
                        break;
                    }
                }

                // Update count, break early if all done
                count = _unmatchedInvites.size();
                if (0 == count)
                {
                    break;
                }
            }
        }

        // Slight pause before completing
        Concurrent.sleep(10);
    }

    @Override
    public final void onComplete()
    {
        // Only finish if still started and not aborted
        if (_briroto.isStarted() && !_aborted)
        {
            // Match person profile by list order
            int count = _invites.length();
            // This pass runs even when nothing matched by address. Type 11 gets an application
            // person, and type 1 gets a person built from the cached user profile.
            for (int ii = 0; ii < count; ++ii)
            {
                // Attempt to link person for this invite
                GInvitePrivate invite = (GInvitePrivate)_invites.at(ii);
                int type = invite.getType();
                if (11 == type)
                {
                    GApplicationsManagerPrivate applicationsManager = (GApplicationsManagerPrivate)_briroto.getApplicationsManager();
                    GPersonPrivate applicationPerson = (GPersonPrivate)applicationsManager.createApplicationPerson(invite);
                    invite.setPerson(applicationPerson);
                }
                else if (1 == type)
                {
                    GUserManagerPrivate userManager = (GUserManagerPrivate)_briroto.getUserManager();
                    GUserPrivate profile = userManager.extractFromCache(invite.getAddress(), true);
                    UserPerson userPerson = new UserPerson(profile);
                    invite.setPerson(userPerson);
                }
            }

            // Fill out invite data on the matched invites
            if (null != _matchedInvites)
            {
                count = _matchedInvites.length();
                for (int jj = 0; jj < count; ++jj)
                {
                    // Transfer person info onto invite
                    GInvitePrivate invite = (GInvitePrivate)_matchedInvites.at(jj);
                    // _matchedInvites and _matchedPeople are filled in step, so the same index
                    // pairs an invite with its person.
                    GPerson person = _matchedPeople.at(jj);
                    invite.setPerson(person);
                }
            }

            // Notify the listener that matching is done
            if (null != _listener)
            {
                _listener.send(_briroto);
            }
        }
    }

    @Override
    public final boolean useHandler()
    {
        // Makes the worker post onComplete to the handler instead of running it on the worker
        // thread.
        return true;
    }

    /**
     * Returns the first of the first count unmatched invites that has the given type and an
     * address equal to the contact's, or null. count must not exceed _unmatchedInvites.size().
     */
    private GInvite findInvite(GContact contact, int count, int type)
    {
        // Extract address from this contact
        String address = contact.getAddress();

        // Do an address lookup on unmatched invites
        for (int ii = 0; ii < count; ++ii)
        {
            // Get the invite
            GInvite invite = _unmatchedInvites.at(ii);

            // Verify type and do a tight comparison
            if ((invite.getType() == type) && (Helpers.safeEquals(address, invite.getAddress())))
            {
                return invite;
            }
        }

        return null;
    }

    private GBrirotoPrivate _briroto;
    private GArray<GInvite> _invites;
    private GEvent _listener;
    private GVector<GPerson> _people;
    private GVector<GInvite> _unmatchedInvites;
    private GVector<GInvite> _matchedInvites;
    private GVector<GPerson> _matchedPeople;
}
