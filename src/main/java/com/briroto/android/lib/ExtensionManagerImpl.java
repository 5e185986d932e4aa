/*
 * Stores a briroto reference in start, which lets add start each new extension straight away, with
 * a wrapped reference to this manager as its listener. An extension added while the manager is
 * inactive is told so at once, and setActive passes every later change to all of them. Through its
 * listener callbacks the manager keeps at most one active extension. It switches the Briroto brand
 * to that extension's brand, and back to the brand stored by setBrand when the extension
 * deactivates. stop stops every extension and empties the list, so extensions must be added again
 * before the next start.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Holds registered extensions, starts and stops them along with the Briroto instance, and tracks
 * which extension currently supplies the brand.
 */
final class ExtensionManagerImpl implements GExtensionListener, GExtensionManager {
    public ExtensionManagerImpl() {
        _extensions = new GVector<GExtension>();
        _active = false;
    }

    //
    // GExtensionManager interface
    //

    @Override
    public final GArray<GExtension> getExtensions()
    {
        return _extensions;
    }

    @Override
    public final void add(GExtension extension)
    {
        _extensions.addElement(extension);

        // If we're already running, start whatever they just added.
        if (_briroto != null)
        {
            // _briroto is non-null only between start and stop. Before start, add only stores the
            // extension, and start will start it later.
            extension.start(_briroto, Helpers.<GExtensionListener>wrapThis(this));
            // The new extension is told about the manager's state only when the manager is
            // inactive. When the manager is active, no setActive call is made.
            if (!_active)
            {
                extension.setActive(false);
            }
        }
    }

    @Override
    public final void enable(GExtension extension, boolean enable)
    {
    }

    //
    // GExtensionManager interface - lifecycle
    //

    @Override
    public final void start(GBriroto briroto)
    {
        _briroto = briroto;

        GExtensionListener listener = Helpers.wrapThis(this);
        int length = _extensions.size();
        for (int ii = 0; ii < length; ++ii)
        {
            _extensions.elementAt(ii).start(_briroto, listener);
        }
    }

    @Override
    public final void stop()
    {
        // Wind them all down.
        int length = _extensions.size();
        for (int ii = 0; ii < length; ++ii)
        {
            _extensions.elementAt(ii).stop();
        }

        // Clear out our state.
        _extensions.removeAllElements();
        _briroto = null;
        _activeExt = null;
    }

    @Override
    public final void setActive(boolean active)
    {
        // Update our internal registry for use when
        // new extensions are added.
        if (_active != active)
        {
            // The check above skips the loop when the state is unchanged, so repeated calls with
            // the same value do not notify the extensions again.
            _active = active;

            // Notify the extensions we are enabled/disabled.
            int length = _extensions.size();
            for (int ii = 0; ii < length; ++ii)
            {
                _extensions.elementAt(ii).setActive(_active);
            }
        }
    }

    @Override
    public final void setBrand(String brand)
    {
        // Only stored here. The Briroto brand is not changed until an active extension
        // deactivates, so setBrand must be called before that happens.
        _brand = brand;
    }

    //
    // GExtensionListener interface
    //

    @Override
    public final void activated(GExtension extension)
    {
        // A second extension that activates is logged but still takes over. After that, a
        // deactivation from the first one is ignored.
        if ((_activeExt != null) && (_activeExt != extension))
        {
            Debug.log(5, "[ExtensionManager.activated] Attempting to activate extension " + extension.getName() + " while extension " + _activeExt.getName() + " is active");
        }

        _activeExt = extension;
        // Needs _briroto, so this callback must arrive between start and stop.
        _briroto.setBrand(_activeExt.getBrand());
    }

    @Override
    public final void deactivated(GExtension extension)
    {
        // A deactivation from an extension other than the active one is logged and ignored. When
        // no extension is active, the call goes through and the stored brand is applied.
        if ((_activeExt != null) && (_activeExt != extension))
        {
            Debug.log(5, "[ExtensionManager:deactivated] Attempting to deactivate extension " + extension.getName() + " while extension " + _activeExt.getName() + " is active");
            return;
        }

        _activeExt = null;
        _briroto.setBrand(_brand);
    }

    //
    // Member data
    //

    private GBriroto _briroto;
    private GVector<GExtension> _extensions;

    private GExtension _activeExt;
    private String _brand;

    private boolean _active;
}
