package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Favorites are kept as a server-synced blob plus a queue of local add, remove and move
 * operations. Operations identify favorites by tag and are ordered by op_index. Each local change
 * is applied to the blob at once and persisted, then replayed onto fresh server state in
 * updateFavorites. State loads lazily on first access.
 */
final class FavoritesManagerImpl implements GFavoritesManagerPrivate {

    //=====================================
    // File I/O

    private FileStorageUnit _syncStore;
    private FileStorageUnit _favoritesStore;

    // Command object management.
    private GPrimitive _operations;
    private long _nextOperation;

    // Active state.
    private GPrimitive _blob;
    private String _blobVersion;
    private GVector<GTicket> _favorites;
    private GTicket _draft;

    // Links.
    private CommonSink _sink;
    private GBrirotoPrivate _briroto;
    private GContextHolder _ctx;
    private String _path;

    public FavoritesManagerImpl() {
        _syncStore = new FileStorageUnit();
        _favoritesStore = new FileStorageUnit();
        _sink = new CommonSink(Helpers.staticString("FavoritesManager"));
        _nextOperation = 0;
    }

    /**
     * Deletes only the synced file; the legacy file and any in-memory state are untouched.
     */
    public static void deleteSyncState(GDirectory dir, String path)
    {
        String fileName = FileStorageUnit.buildFileName(path, Helpers.staticString("favorites_synced_v2"));
        dir.deleteFile(fileName);
    }

    //=====================================
    // API implementation

    @Override
    public final void setDraft(GTicket ticket)
    {
        if (_favorites == null)
        {
            loadState();
        }

        _draft = ticket;
        save();
    }

    @Override
    public final GTicket getDraft()
    {
        if (_favorites == null)
        {
            loadState();
        }

        return _draft;
    }

    @Override
    public final GArray<GTicket> getFavorites()
    {
        if (_favorites == null)
        {
            loadState();
        }

        return _favorites;
    }

    @Override
    public final void addFavorite(GTicket ticket)
    {
        if (ticket == null)
        {
            return;
        }

        if (_favorites == null)
        {
            loadState();
        }

        // Reserve the next tag for the new favorite.
        long tag = _blob.getLong(Helpers.staticString("next_tag"));
        _blob.put(Helpers.staticString("next_tag"), tag + 1);
        // appendOperation applies, rebuilds, saves and may schedule a sync, all before listeners
        // are notified.
        appendOperation(createAddOperation(tag, encodeTicket((GTicketPrivate)ticket)));

        // Notify any listeners that favorites have changed.
        notifyChanged();
    }

    @Override
    public final GTicket findMatch(GTicket ticket)
    {
        if (ticket == null)
        {
            return null;
        }

        if (_favorites == null)
        {
            loadState();
        }

        int length = _favorites.length();
        for (int ii = 0; ii < length; ++ii)
        {
            GTicket favorite = _favorites.elementAt(ii);
            if (favorite.isEqual(ticket))
            {
                return favorite;
            }
        }
        return null;
    }

    @Override
    public final boolean hasFavorite(GTicket ticket)
    {
        return findMatch(ticket) != null;
    }

    @Override
    public final void removeFavorite(int index)
    {
        if (_favorites == null)
        {
            loadState();
        }

        // An index past the end is ignored, and so is an entry with no tag (queueRemove returns
        // false); listeners hear nothing in either case.
        if (index < _favorites.length() && queueRemove(index))
        {
            notifyChanged();
        }
    }

    @Override
    public final void removeFavorite(GTicket ticket)
    {
        if (ticket == null)
        {
            return;
        }

        if (_favorites == null)
        {
            loadState();
        }

        // Walk backwards so removals don't shift the entries still to be checked.
        boolean removed = false;
        for (int ii = _favorites.size() - 1; ii >= 0; --ii)
        {
            if (_favorites.elementAt(ii).isEqual(ticket))
            {
                // Each queued removal rebuilds _favorites immediately, so later iterations read
                // the shortened list. Every match is queued, not just the first.
                removed = queueRemove(ii) | removed;
            }
        }

        if (removed)
        {
            notifyChanged();
        }
    }

    @Override
    public final void moveFavorite(int from, int to)
    {
        if (_favorites == null)
        {
            loadState();
        }

        int length = _favorites.length();
        // A move needs at least two entries and two distinct in-range positions. The target
        // location is applied after the entry is taken out.
        if (length >= 2 && from < length && to < length && from != to)
        {
            long tag = getTagAt(from);
            if (tag >= 0)
            {
                appendOperation(createMoveOperation(tag, to));
                notifyChanged();
            }
        }
    }

    @Override
    public final void updateFavorite(GTicket ticket, int index)
    {
        if (ticket == null)
        {
            return;
        }

        if (_favorites == null)
        {
            loadState();
        }

        // Add the new version, move it into place and drop the old one that now follows it.
        long tag = _blob.getLong(Helpers.staticString("next_tag"));
        _blob.put(Helpers.staticString("next_tag"), tag + 1);
        appendOperation(createAddOperation(tag, encodeTicket((GTicketPrivate)ticket)));
        appendOperation(createMoveOperation(tag, index));
        // After the move, the old entry that sat at index is at index + 1. For example, updating
        // index 1 of [A,B,C] gives [B',A,B,C], then [A,B',B,C], then [A,B',C].
        queueRemove(index + 1);

        notifyChanged();
    }

    /**
     * commands is the server's state and version, and index is the last op_index it already
     * covers. Local operations up to index are dropped; the rest are rebased onto the new state
     * and replayed.
     */
    @Override
    public final void updateFavorites(GPrimitive commands, String version, long index)
    {
        final String tagKey = Helpers.staticString("tag");
        final String nextTagKey = Helpers.staticString("next_tag");
        final String opIndexKey = Helpers.staticString("op_index");
        final String actionKey = Helpers.staticString("action");

        long newMax = commands.getLong(nextTagKey);
        long minAdd = -1;
        // Tags the server has not seen start at minAdd, the tag of the first surviving add. They
        // are remapped to start at the server's next_tag, keeping their spacing. Example: with
        // next_tag 10, surviving adds tagged 4 and 5 plus a remove of 5 become 10, 11 and a remove
        // of 11, and newMax ends at 12.
        long adjustment = newMax;

        // Create the new operation queue, using the bookmark to
        // throw away operations already covered by the new state.
        Primitive newOps = new Primitive(1);
        for (int ii = 0, length = _operations.size(); ii < length; ++ii)
        {
            // Throw away anything that pre-dates the bookmark.
            final GPrimitive op = _operations.get(ii);
            final long opIndex = op.getLong(opIndexKey);
            if (opIndex <= index)
            {
                continue;
            }

            // Must adjust the previous operation's tag values to deal with
            // the changes the server has made since we last fetched.

            // Remember where adds start. Any other operations may use that
            // value as something they need to adjust by.
            long tag = op.getLong(tagKey);
            if (minAdd < 0 && op.getString(actionKey).equals("add"))
            {
                minAdd = tag;
            }

            // Make sure we've found at least one add before adjusting anything.
            if ((minAdd >= 0) && (tag >= minAdd))
            {
                long adjustedTag = adjustment + (tag - minAdd);
                if (adjustedTag >= newMax)
                {
                    newMax = adjustedTag + 1;
                }
                op.put(tagKey, adjustedTag);
            }

            newOps.put(op);
            // Replaying onto the server blob makes the local view include the pending changes.
            applyOperation(commands, op);
        }

        // Install the updated list of operations and commands.
        _operations = newOps;
        _blob = commands;
        // Raised so that tags issued later cannot collide with the remapped ones.
        _blob.put(nextTagKey, newMax);
        _blobVersion = version;
        // If operations remain queued, rebuildFavorites sends another sync job.
        rebuildFavorites();
        save();

        // Notify any listeners that favorites have changed.
        notifyChanged();
    }

    @Override
    public final void checkFavoritesVersion(String version)
    {
        // Make sure state is loaded.
        if (_favorites == null)
        {
            loadState();
        }

        // If our own version differs from the version we've been
        // notified about send a refresh.
        if (!Helpers.safeEquals(version, _blobVersion))
        {
            final FavoritesEndpoint favorites = new FavoritesEndpoint(_briroto);
            _briroto.getServerPost().invokeEndpoint(favorites, false, true);
        }
    }

    //=====================================
    // GComponent implementation

    @Override
    public final void load(GContextHolder ctx, final String path)
    {
        // Save off information needed to get at our files.
        _ctx = ctx;
        _path = path;

        _syncStore.openDirectory(_ctx, _path, null, Helpers.staticString("favorites_synced_v2"));
        _favoritesStore.openDirectory(_ctx, _path, null, Helpers.staticString("favorites_v2"));
    }

    @Override
    public final void start(GBriroto briroto)
    {
        _briroto = (GBrirotoPrivate)briroto;
    }

    @Override
    public final void stop()
    {
        _syncStore.close();
        _favoritesStore.close();
        _briroto = null;
    }

    //=====================================
    // Internal helpers

    private boolean queueRemove(int pos)
    {
        // Look up the tag of the favorite at this position.
        final long tag = getTagAt(pos);
        if (tag < 0)
        {
            return false;
        }

        // Build the remove operation and update our queue.
        Primitive remove = new Primitive(2);
        remove.put(Helpers.staticString("action"), Helpers.staticString("remove"));
        remove.put(Helpers.staticString("tag"), tag);
        // op_index strictly increases, which lets updateFavorites split operations the server
        // covered from those still pending. The counter is persisted as next_operation.
        remove.put(Helpers.staticString("op_index"), _nextOperation++);
        appendOperation(remove);

        return true;
    }

    /**
     * Writes only the synced file. Blob and version are omitted while there is no blob, and the
     * draft is re-encoded on every save.
     */
    private void save()
    {
        // Rebuild our file dictionary based on pre-existing values and currently
        // stored favorites.
        GPrimitive state = new Primitive(2);
        if (_blob != null)
        {
            state.put(Helpers.staticString("blob"), _blob);
            state.put(Helpers.staticString("blob_version"), _blobVersion);
        }
        if (_operations != null)
        {
            state.put(Helpers.staticString("operations"), _operations);
            state.put(Helpers.staticString("next_operation"), _nextOperation);
        }
        if (_draft != null)
        {
            GPrimitive ticket = encodeTicket((GTicketPrivate)_draft);
            state.put(Helpers.staticString("draft"), ticket);
        }

        // And finally persist everything to disk.
        _syncStore.save(state);
    }

    /**
     * Three outcomes are possible: the synced file is read as-is, the legacy file is converted, or
     * with neither file rebuildFavorites creates empty structure.
     */
    private void loadState()
    {
        // Try to load up the synchronized data first (newest format).
        if (_syncStore.exists())
        {
            // Remove legacy file so we don't upgrade too many times.
            if (_favoritesStore.exists())
            {
                _favoritesStore.remove();
            }

            // Load up all of the properties from this file. Some of them, such
            // as operations, may be missing.
            GPrimitive state = _syncStore.load();
            _blob = state.get(Helpers.staticString("blob"));
            _blobVersion = state.getString(Helpers.staticString("blob_version"));
            _operations = state.get(Helpers.staticString("operations"));
            _nextOperation = state.getLong(Helpers.staticString("next_operation"));

            // The draft ticket is stored in the same file.
            GPrimitive draft = state.get(Helpers.staticString("draft"));
            if (null != draft)
            {
                _draft = decodeTicket(draft);
            }
        }
        else
        {
            // Create a list for operations since loading straight from an old
            // format will require back loading into working set.
            _operations = new Primitive(1);

            // Attempt to load up favorites from older storage unit. The file
            // may not exist the very first time a client starts up.
            if (_favoritesStore.exists())
            {
                // Pull back favorites directory.
                GPrimitive favs = _favoritesStore.load();
                if (null != favs)
                {
                    // Extract the partially stored ticket.
                    GPrimitive draft = favs.get(Helpers.staticString("dr"));
                    if (null != draft)
                    {
                        // Load the single ticket for the draft object.
                        GTicketPrivate ticket = new TicketImpl(false);
                        ticket.decode(draft);
                        _draft = ticket;
                    }

                    // Pull back the favorite ticket list.
                    GPrimitive list = favs.get(Helpers.staticString("favs"));
                    if (list != null)
                    {
                        // Make sure blob exists.
                        ensureStructure();

                        // Bootstrap the blob.
                        long tag = _blob.getLong(Helpers.staticString("next_tag"));
                        // Walks from the end because each add inserts at the front, which keeps
                        // the legacy order. For example, legacy [X,Y] with next_tag 1 gives Y tag
                        // 1 and X tag 2, and the blob becomes [X,Y].
                        for (int ii = list.size()-1; ii >= 0; --ii)
                        {
                            // Generate a ticket.
                            GPrimitive data = list.get(ii);
                            GTicketPrivate ticket = new TicketImpl(false);
                            ticket.decode(data);

                            // Create the operation and tag it appropriately.
                            GPrimitive op = createAddOperation(tag, encodeTicket(ticket));
                            _operations.put(op);
                            applyOperation(_blob, op);

                            // Tags increase from each new entry.
                            tag++;
                        }
                        _blob.put(Helpers.staticString("next_tag"), tag);
                        rebuildFavorites();
                    }
                }

                // Write out the new format now that favorites have been converted.
                save();
            }
        }

        rebuildFavorites();
    }

    /**
     * Order matters: rebuildFavorites reads the newly queued operation's op_index for the sync
     * job, and save then persists the queue that includes it.
     */
    private void appendOperation(GPrimitive operation)
    {
        _operations.put(operation);
        applyOperation(_blob, operation);
        rebuildFavorites();
        save();
    }

    /**
     * Only non-null optional fields are written; request tickets are encoded recursively in the
     * same format.
     */
    private static GPrimitive encodeTicket(GTicketPrivate ticket)
    {
        final String nameKey = Helpers.staticString("name");
        final GPrimitive data = new Primitive(2);
        data.put(Helpers.staticString("duration"), ticket.getDuration());

        final String message = ticket.getMessage();
        if (message != null)
        {
            data.put(Helpers.staticString("message"), message);
        }

        final String name = ticket.getName();
        if (name != null)
        {
            data.put(nameKey, name);
        }

        final GPlacePrivate destination = (GPlacePrivate)ticket.getDestination();
        if (null != destination)
        {
            final GPrimitive place = new Primitive(2);
            place.put(Helpers.staticString("lat"), destination.getLatitude());
            place.put(Helpers.staticString("lng"), destination.getLongitude());

            final String placeName = destination.getName();
            if (placeName != null)
            {
                place.put(nameKey, placeName);
            }

            data.put(Helpers.staticString("destination"), place);
        }

        GArray<GInvite> invites = ticket.getInvites();
        int count = invites.length();
        if (count > 0)
        {
            final String typeKey = Helpers.staticString("type");
            final String subtypeKey = Helpers.staticString("subtype");
            final String addressKey = Helpers.staticString("address");
            final String visibilityKey = Helpers.staticString("visibility");
            final String referenceKey = Helpers.staticString("reference");
            final String requestKey = Helpers.staticString("request");
            
            final GPrimitive list = new Primitive(1);
            for (int ii = 0; ii < count; ++ii)
            {
                final GInvitePrivate invite = (GInvitePrivate)invites.at(ii);
                final GPrimitive item = new Primitive(2);
                
                item.put(typeKey, Invite.getTypeName(invite.getType()));
                
                final String subtype = invite.getSubtype();
                if (subtype != null)
                {
                    item.put(subtypeKey, subtype);
                }
                
                final String inviteName = invite.getName();
                if (inviteName != null)
                {
                    item.put(nameKey, inviteName);
                }

                final String address = invite.getAddress();
                if (null != address)
                {
                    item.put(addressKey, address);
                }

                item.put(visibilityKey, invite.isVisible());

                final String reference = invite.getReference();
                if (null != reference)
                {
                    item.put(referenceKey, reference);
                }

                final GTicket requestTicket = invite.getRequestTicket();
                if (null != requestTicket)
                {
                    GPrimitive requestTicketPrimitive = encodeTicket((GTicketPrivate)requestTicket);
                    item.put(requestKey, requestTicketPrimitive);
                }

                list.put(item);
            }

            data.put(Helpers.staticString("invites"), list);
        }

        return data;
    }

    /**
     * Mirror of encodeTicket. The stored duration is narrowed to int, and request tickets are
     * decoded recursively.
     */
    private static GTicketPrivate decodeTicket(GPrimitive data) {
        final String nameKey = Helpers.staticString("name");
        final GTicketPrivate ticket = new TicketImpl(false);
        ticket.setDuration((int)data.getLong(Helpers.staticString("duration")));
        ticket.setMessage(data.getString(Helpers.staticString("message")));
        ticket.setName(data.getString(nameKey));

        final GPrimitive place = data.get(Helpers.staticString("destination"));
        if (null != place)
        {
            final PlaceImpl destination = new PlaceImpl(place.getDouble(Helpers.staticString("lat")), place.getDouble(Helpers.staticString("lng")), place.getString(nameKey));
            ticket.setDestination(destination);
        }

        final GPrimitive invites = data.get(Helpers.staticString("invites"));
        if (null != invites)
        {
            final String typeKey = Helpers.staticString("type");
            final String subtypeKey = Helpers.staticString("subtype");
            final String addressKey = Helpers.staticString("address");
            final String visibilityKey = Helpers.staticString("visibility");
            final String referenceKey = Helpers.staticString("reference");
            final String requestKey = Helpers.staticString("request");
            
            for (int ii = 0, count = invites.size(); ii < count; ++ii)
            {
                final GPrimitive item = invites.get(ii);
                
                final GInvitePrivate invite = new Invite();
                invite.setType(Invite.parseType(item.getString(typeKey)));
                invite.setSubtype(item.getString(subtypeKey));
                invite.setName(item.getString(nameKey));
                invite.setAddress(item.getString(addressKey));
                invite.setVisible(item.getBool(visibilityKey));
                invite.setReference(item.getString(referenceKey));
                
                final GPrimitive requestTicket = item.get(requestKey);
                if (requestTicket != null)
                {
                    invite.setRequestTicket(decodeTicket(requestTicket));
                }
    
                ticket.addInviteCore(invite);
            }
        }

        return ticket;
    }

    private void ensureStructure()
    {
        // Create the blob to work with if necessary.
        if (_blob == null)
        {
            _blob = new Primitive(2);
        }

        // Ensure a favorites list exists.
        final String keyFavorites = Helpers.staticString("favorites");
        if (!_blob.hasKey(keyFavorites))
        {
            Primitive list = new Primitive(1);
            _blob.put(keyFavorites, list);
        }

        // Do we have a maximum tag value?
        final String keyTag = Helpers.staticString("next_tag");
        if (!_blob.hasKey(keyTag))
        {
            // Tags start at 1, so a real tag is never the -1 that getTagAt returns for a missing
            // one.
            _blob.put(keyTag, 1L);
        }
    }

    /**
     * Always installs a new vector, so an array returned earlier by getFavorites does not reflect
     * later changes. This method needs _briroto whenever operations are queued.
     */
    private void rebuildFavorites()
    {
        // Start with a clean slate.
        _favorites = new GVector<GTicket>();

        // Make sure we have structure even if it is blank. This will avoid
        // having to check we can actually get to everything elsewhere in the
        // implementation.
        ensureStructure();

        // Pull out the array of favorites from the blob and expand each
        // ticket into a real object.
        GPrimitive favs = _blob.get(Helpers.staticString("favorites"));
        for (int ii = 0; ii < favs.size(); ++ii)
        {
            // Create a ticket for this favorite.
            final GTicketPrivate ticket = decodeTicket(favs.get(ii));
            _favorites.addElement(ticket);
        }

        // Send a sync job whenever there are queued local operations.
        if ((_operations != null) && (_operations.size() != 0))
        {
            final GPrimitive lastOp = _operations.get(_operations.size() - 1);
            final String keyOpIndex = Helpers.staticString("op_index");
            // op_index of the newest queued operation, passed along with a clone of the blob and
            // its version.
            final long lastIndex = lastOp.getLong(keyOpIndex);
            final UpdateFavoritesJob favoritesSync = new UpdateFavoritesJob(_briroto, _blob.clone(), _blobVersion, lastIndex);
            _briroto.getServerPost().invokeEndpoint(favoritesSync, false, true);
        }
    }

    /**
     * Add inserts at the front and stamps the tag into the ticket, so the blob and the operation
     * share that ticket primitive. Remove and move do nothing when the tag is absent, and unknown
     * actions are ignored.
     */
    private static void applyOperation(GPrimitive blob, GPrimitive operation)
    {
        final String action = operation.getString(Helpers.staticString("action"));
        final GPrimitive favs = blob.get(Helpers.staticString("favorites"));

        // Add the favorite at the front of the list.
        if (action.equals("add"))
        {
            final String keyTicket = Helpers.staticString("ticket");
            final String keyTag = Helpers.staticString("tag");

            final GPrimitive ticket = operation.get(keyTicket);
            final long tag = operation.getLong(keyTag);
            ticket.put(keyTag, tag);

            favs.insert(0, ticket);
        }

        // Remove the requested favorite.
        else if (action.equals("remove"))
        {
            // Lookup the tag in question.
            final String keyTag = Helpers.staticString("tag");
            final long tag = operation.getLong(keyTag);

            // Search across all of the favorites looking for the matching tag.
            for (int ii = 0, length = favs.size(); ii < length; ++ii)
            {
                // Not a match? Then skip to the next one.
                final GPrimitive ticket = favs.get(ii);
                if (tag != ticket.getLong(keyTag))
                {
                    continue;
                }

                // Found match, remove it from the array and stop search.
                favs.remove(ii);
                break;
            }
        }

        // Move the requested favorite to a different location.
        else if (action.equals("move"))
        {
            // Remove the one requested.
            final String keyTag = Helpers.staticString("tag");
            final long tag = operation.getLong(keyTag);

            // Insert where they want it.
            final String keyLocation = Helpers.staticString("location");

            // Search across all of the favorites looking for the matching tag.
            for (int ii = 0, length = favs.size(); ii < length; ++ii)
            {
                // Not a match? Then skip to the next one.
                final GPrimitive ticket = favs.get(ii);
                if (tag != ticket.getLong(keyTag))
                {
                    continue;
                }

                // Move to the new location and stop search.
                favs.remove(ii);
                // The location counts after removal; moving A to 2 in [A,B,C] gives [B,C,A].
                favs.insert((int)operation.getLong(keyLocation), ticket);
                break;
            }
        }
    }

    /**
     * Returns -1 when there is no favorites list, no entry at pos, or the entry has no tag.
     */
    private long getTagAt(int pos) {
        // Lookup the tag in question.
        final String keyTag = Helpers.staticString("tag");

        // Pull the favorite based on caller's position.
        final GPrimitive favs = _blob.get(Helpers.staticString("favorites"));
        final GPrimitive favorite = (favs != null) ? favs.get(pos) : null;
        return ((favorite != null) && favorite.hasKey(keyTag)) ? favorite.getLong(keyTag) : -1;
    }

    private GPrimitive createAddOperation(long tag, final GPrimitive encoded)
    {
        final GPrimitive add = new Primitive(2);
        add.put(Helpers.staticString("action"), Helpers.staticString("add"));
        add.put(Helpers.staticString("tag"), tag);
        add.put(Helpers.staticString("ticket"), encoded);
        add.put(Helpers.staticString("op_index"), _nextOperation++);
        return add;
    }

    private GPrimitive createMoveOperation(long tag, int location)
    {
        final GPrimitive move = new Primitive(2);
        move.put(Helpers.staticString("action"), Helpers.staticString("move"));
        move.put(Helpers.staticString("tag"), tag);
        move.put(Helpers.staticString("location"), location);
        move.put(Helpers.staticString("op_index"), _nextOperation++);
        return move;
    }

    private void notifyChanged()
    {
        // Events are posted only while started.
        if (_briroto != null)
        {
            ListenerEvent.postEvent(_briroto, Helpers.<GFavoritesManagerPrivate>wrapThis(this), 18, 1, null);
        }
    }

    //=====================================
    // GEventSink API

    @Override public final boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }

    @Override public final boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    @Override public final GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }

    @Override public final void eventsOccurred(GBriroto briroto, int type, int code, Object extra)
    {
        _sink.eventsOccurred(Helpers.<GFavoritesManagerPrivate>wrapThis(this), briroto, type, code, extra);
    }

    @Override public final boolean hasContext(long key)
    {
        return _sink.hasContext(key);
    }

    @Override public final void associateContext(long key, Object context)
    {
        _sink.associateContext(key, context);
    }

    @Override public final Object getContext(long key)
    {
        return _sink.getContext(key);
    }

    @Override public final void clearContext(long key)
    {
        _sink.clearContext(key);
    }

    @Override public final Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }

    @Override public final void deriveContext(GEventSink sink)
    {
        _sink.deriveContext(sink);
    }
}
