/*
 * Keeps a most-recent-first list of places saved in FileStorageUnit under "places_v2". load()
 * opens the directory, the list is read lazily on first use, and every change rewrites the whole
 * file. start() supplies the Briroto object, which addPlace uses to cache icons.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * @package com.briroto.android.lib
 */
final class PlacesManagerImpl implements GPlacesManager
{
    public PlacesManagerImpl()
    {
        _places = null;
        _store = new FileStorageUnit();
    }

    /* GPlacesManager */
    public void load(GContextHolder contextHolder, String name)
    {
        _contextHolder = contextHolder;
        _name = name;
        // The store must be opened here before any getter or add runs, since loadPlaces and save
        // both go through _store.
        _store.openDirectory(_contextHolder, _name, null, Helpers.staticString("places_v2"));
    }

    /* GPlacesManager */
    public void start(GBriroto briroto)
    {
        _briroto = (GBrirotoPrivate)briroto;
    }

    /* GPlacesManager */
    public void stop()
    {
        // Closing the store leaves _places in memory.
        _store.close();
        _briroto = null;
    }

    /* GPlacesManager */
    public final GArray<GPlace> getPlaces()
    {
        if (_places == null) {
            loadPlaces();
        }

        return _places;
    }

    /* GPlacesManager */
    public final void addPlace(GPlace place)
    {
        if (place != null) {
            // Load places if need be
            if (_places == null) {
                loadPlaces();
            }

            // Watch for existing place
            boolean found = false;
            if (place != null) {
                int len = _places.length();
                for (int ii = 0; ii < len; ++ii) {
                    // Get item, test
                    GPlace next = _places.elementAt(ii);
                    // Duplicates are found with isEqual, not identity. A match at index 3 is moved
                    // to index 0, the entries in between shift down one, and a save happens only
                    // when the entry actually moved.
                    if (next.isEqual(place)) {
                        // Already exists, if not at front then move to front
                        if (ii != 0) {
                            _places.removeElementAt(ii);
                            _places.insertElementAt(next, 0);
                            save();
                        }

                        // All done
                        found = true;
                        break;
                    }
                }
            }

            // All done if found
            if (found == false) {
                // Add to the front of the list
                _places.insertElementAt(place, 0);
                // A new place goes to the front as given. Its icon is cached only while started
                // and only when the place has an image, and the cast requires a GPlacePrivate.
                save();

                // Make sure image is cached
                GPlacePrivate impl = (GPlacePrivate)place;
                GImagePrivate icon = (GImagePrivate)impl.getImage();
                if ((icon != null) && (_briroto != null)) {
                    _briroto.getImageCache().cache(icon, icon.getUrl());
                }
            }
        }
    }

    /* GPlacesManager */
    public final boolean hasPlace(GPlace place)
    {
        if (place != null) {
            // Load places if need be
            if (_places == null) {
                loadPlaces();
            }

            // See if it is in the list
            int len = _places.length();
            for (int ii = 0; ii < len; ++ii) {
                if (_places.elementAt(ii).isEqual(place)) {
                    return true;
                }
            }
        }

        return false;
    }

    /* GPlacesManager */
    public final void removePlace(int index)
    {
        // Load places if need be
        if (_places == null) {
            loadPlaces();
        }

        // Validate index
        if ( index < _places.length() ) {
            // Remove
            _places.removeElementAt(index);
            save();
        }
    }

    private void loadPlaces()
    {
        // The list is reset to an empty vector first, so a missing file or a missing "pls" key
        // yields an empty list, never null. Entries are decoded into new PlaceImpl objects in
        // their stored order.
        _places = new GVector<GPlace>();
        GPrimitive packet = _store.load();

        if (packet != null) {
            _places.removeAllElements();
            GPrimitive listValue = packet.get(Helpers.staticString("pls"));
            if (listValue != null) {
                int count = listValue.size();
                for (int ii = 0; ii < count; ++ii) {
                    GPrimitive item = listValue.get(ii);
                    GPlacePrivate impl = new PlaceImpl();
                    impl.decode(item);

                    _places.addElement(impl);
                }
            }
        }
    }

    /**
     * This class calls save only after the list has been loaded, because save reads _places
     * directly.
     */
    public void save()
    {
        // Create our data and encode
        GPrimitive packet = new Primitive(2);

        // Store at most 128 places
        int count = _places.length();
        // Only the first 128 entries, which are the newest, are written. With 130 places, the file
        // keeps indexes 0 to 127, while memory keeps all 130 until the next reload.
        if (count > 128) {
            count = 128;
        }

        // Add items using an array of dictionaries
        GPrimitive listValue = new Primitive(1);
        for (int ii = 0; ii < count; ++ii) {
            // Create and encode
            GPlacePrivate place = (GPlacePrivate)_places.elementAt(ii);
            Primitive value = new Primitive(2);
            place.encode(value, 0);

            // Add it
            listValue.put( value );
        }
        packet.put(Helpers.staticString("pls"), listValue);

        // save file to storage
        _store.save(packet);
    }

    private GContextHolder _contextHolder;
    private FileStorageUnit _store;
    private String _name;
    private GBrirotoPrivate _briroto;
    private GVector<GPlace> _places;
}
