package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * @package com.briroto.android.lib
 */
final class RecipientsManagerImpl implements GRecipientsManager
{
    public RecipientsManagerImpl()
    {
        _recipients = null;
        _store = new FileStorageUnit();
    }

    /* GRecipientsManager */
    public void start(GBriroto briroto)
    {
        _briroto = (GBrirotoPrivate)briroto;
        // Unlike places, the recipient store opens in start(), so recipients can only load after
        // start.
        _store.open(_briroto, null, Helpers.staticString("recipients_v2"));
    }

    /* GRecipientsManager */
    public void stop()
    {
        _store.close();
        _briroto = null;
    }

    /* GRecipientsManager */
    public final GArray<GInvite> getRecipients()
    {
        if (_recipients == null) {
            loadRecipients();
        }

        return _recipients;
    }

    /* GRecipientsManager */
    public final GArray<GInvite> getRecipients(String startsWith)
    {
        // Load recipients if need be
        if (_recipients == null) {
            loadRecipients();
        }

        // Return all recipients
        if (Helpers.isEmpty(startsWith)) {
            // An empty filter returns the internal list itself, not a subset.
            return _recipients;
        }

        // Return just recipients containing the text
        startsWith = startsWith.toLowerCase();
        GVector<GInvite> subSet = new GVector<GInvite>();

        // Add just those with a matching name or address
        int count = _recipients.length();
        for (int ii = 0; ii < count; ++ii) {
            GInvite invite = _recipients.elementAt(ii);

            // First check name
            String name = invite.getName();
            // The address is checked only when the name fails, so each invite is added at most
            // once.
            if (!Helpers.isEmpty(name) && (-1 != name.toLowerCase().indexOf(startsWith))) {
                subSet.addElement(invite);
            } else {
                String address = invite.getAddress();
                if (!Helpers.isEmpty(address) && (-1 != address.toLowerCase().indexOf(startsWith))) {
                    subSet.addElement(invite);
                }
            }
        }

        return subSet;
    }

    /* GRecipientsManager */
    public final void addRecipient(GInvite invite)
    {
        // Invites of type 0 are never stored, and loadRecipients() drops them too.
        if ((invite == null) || (invite.getType() == 0)) {
            return;
        }

        // Load recipients if need be
        if (_recipients == null) {
            loadRecipients();
        }

        // Watch for existing recipient
        boolean found = false;
        if (invite != null) {
            int len = _recipients.length();
            for (int ii = 0; ii < len; ++ii) {
                // Get item, test
                GInvite next = _recipients.elementAt(ii);
                // Duplicates are found by isEqual. The stored entry is kept and moved to the
                // front.
                if (next.isEqual(invite)) {
                    // Already exists, if not at front then move to front
                    if (ii != 0) {
                        _recipients.removeElementAt(ii);
                        _recipients.insertElementAt(next, 0);
                        saveRecipients();
                    }

                    // All done
                    found = true;
                    break;
                }
            }
        }

        // All done if found, otherwise add to storage
        if (found == false) {
            // Add to the front of the list
            _recipients.insertElementAt(invite.clone(), 0);
            saveRecipients();
        }
    }

    /* GRecipientsManager */
    public final boolean hasRecipient(GInvite invite)
    {
        if (invite != null) {
            // Load recipients if need be
            if (_recipients == null) {
                loadRecipients();
            }

            // See if it is in the list
            int len = _recipients.length();
            for (int ii = 0; ii < len; ++ii) {
                if (_recipients.elementAt(ii).isEqual(invite)) {
                    return true;
                }
            }
        }

        return false;
    }

    /* GRecipientsManager */
    public final void removeRecipient(int index)
    {
        // Load recipients if need be
        if (_recipients == null) {
            loadRecipients();
        }

        // Validate index
        if (index < _recipients.length()) {
            // Remove
            _recipients.removeElementAt(index);
            saveRecipients();
        }
    }

    private void loadRecipients()
    {
        _recipients = new GVector<GInvite>();
        GPrimitive packet = _store.load();

        if (packet != null) {
            _recipients.removeAllElements();
            GPrimitive listValue = packet.get(Helpers.staticString("recs"));
            if (listValue != null) {
                int count = listValue.size();
                for (int ii = 0; ii < count; ++ii) {
                    GPrimitive item = listValue.get(ii);
                    GInvitePrivate impl = new Invite();
                    impl.decode(item);

                    // Make sure we have an invite with a valid type
                    if (impl.getType() != 0) {
                        _recipients.addElement(impl);
                    }
                }
            }
        }
    }

    private void saveRecipients()
    {
        // Create our data and encode
        GPrimitive packet = new Primitive(2);

        // Store at most 128 recipients
        int count = _recipients.length();
        // Only the newest 128 are written. Older entries in memory are lost on the next reload.
        if (count > 128) {
            count = 128;
        }

        // Add items using an array of dictionaries
        GPrimitive listValue = new Primitive(1);
        for (int ii = 0; ii < count; ++ii) {
            // Create and encode
            GInvitePrivate recipient = (GInvitePrivate)_recipients.elementAt(ii);
            Primitive value = new Primitive(2);
            recipient.encode(value, 0);

            // Add it
            listValue.put( value );
        }
        packet.put(Helpers.staticString("recs"), listValue);

        // save file to storage
        _store.save(packet);
    }

    private FileStorageUnit  _store;
    private GVector<GInvite> _recipients;
    private GBrirotoPrivate _briroto;
}
