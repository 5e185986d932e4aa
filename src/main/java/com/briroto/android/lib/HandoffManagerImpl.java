package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Holds every provider keyed by its provider id and tracks at most one active provider. Events and
 * contexts are forwarded to the CommonSink.
 */
final class HandoffManagerImpl implements GHandoffManagerPrivate
{
    public HandoffManagerImpl()
    {
        m_sink = new CommonSink(Helpers.staticString("Handoff"));
        m_providers = new GHashtable<String, GHandoffProviderPrivate>();

        // Create an instance of each supported handoff provider.
        GHandoffProviderPrivate gogo = new GogoService();
        // Keyed by provider id, so a provider reporting an id already present replaces the earlier
        // one.
        m_providers.put(gogo.getProviderId(), gogo);

        GHandoffProviderPrivate mojio = new MojioHandoffProvider();
        m_providers.put(mojio.getProviderId(), mojio);

        GHandoffProviderPrivate selfmade = new TicketHandoffProvider();
        m_providers.put(selfmade.getProviderId(), selfmade);

    }

    //================================================================================
    // GHandoffManager Members
    //================================================================================
    
    @Override
    public final GHandoffProvider getHandoffProvider()
    {
        return m_activeProvider;
    }

    @Override
    public final void overrideProviderConfig(String id, GPrimitive config)
    {
        // Overrides are accepted only while not started. stop() clears m_briroto, so they are
        // accepted again after stopping.
        if (null != m_briroto) {
            return;
        }

        // Must specify id.
        if (Helpers.isEmpty(id)) {
            return;
        }

        // Must provide configuration.
        if (null == config) {
            return;
        }

        // Make sure exists.
        GHandoffProviderPrivate provider = m_providers.get(id);
        if (null == provider) {
            return;
        }

        // Get the old config (GPrimitive).
        GPrimitive oldConfig = provider.getConfig();
        // Overrides are merged into the provider's existing config object. A provider without one
        // cannot be overridden.
        if (null == oldConfig) {
            return;
        }

        // Copy new config into old config.
        Enumeration<String> keys = config.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            GPrimitive member = config.get(key);
            // Each member is cloned into the old config. Keys absent from the new config keep
            // their previous values.
            oldConfig.put(key, member.clone());
        }
    }

    @Override
    public final boolean forceHandoffProvider(String id, GPrimitive profile)
    {
        // Initialize return code.
        boolean result = false;

        // Can only change providers if active provider is forceable.
        if ((m_activeProvider != null) && !m_activeProvider.isForceable()) {
            // A non-forceable active provider blocks forcing. Having no active provider does not.
            return result;
        }

        // Make sure we have a valid id.
        if ((null == id) || !m_providers.containsKey(id)) {
            return result;
        }

        // Make sure we can force the provider.
        GHandoffProviderPrivate provider = m_providers.get(id);
        // The profile is set and true returned even when this provider is already active. In that
        // case setHandoffProvider changes nothing and fires no event.
        if ((null != provider) && provider.isForceable()) {

            // Tell the provider to associate the profile.
            provider.setProfile(profile);

            // Set provider.
            setHandoffProvider(provider);

            // Return success.
            result = true;
        }
       
        return result;
    }

    @Override
    public final boolean disableHandoffProvider()
    {
        // Initialize return code.
        boolean result = false;

        // Can only change active provider if it is forceable.
        if ((m_activeProvider != null) && m_activeProvider.isForceable()) {
            // Only a forceable active provider can be cleared. With no active provider this
            // returns false.
            setHandoffProvider(null);
            result = true;
        }

        return result;
    }

    //================================================================================
    // GHandoffManagerPrivate Members
    //================================================================================

    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        // Remember our briroto.
        m_briroto = briroto;

        // Run over all of the providers.
        Enumeration<String> keys = m_providers.keys();
        while (keys.hasMoreElements()) {

            // Get next provider.
            String key = keys.nextElement();
            GHandoffProviderPrivate provider = m_providers.get(key);

            // Pointer to our briroto.
            provider.start(m_briroto);
        }
    }

    @Override
    public final void stop()
    {
        // Run over all of the providers.
        Enumeration<String> keys = m_providers.keys();
        while (keys.hasMoreElements()) {

            // Get next provider.
            String key = keys.nextElement();
            GHandoffProviderPrivate provider = m_providers.get(key);

            // Pass on call.
            provider.stop();
        }

        // All done.  Clean up.
        m_briroto = null;
    }

    @Override
    public final void setActive(boolean active)
    {
        // Pass on call to active provider.
        if (null != m_activeProvider) {
            // Only the active provider receives the active state.
            m_activeProvider.setActive(active);
        }
    }

    @Override
    public final void setHandoffProvider(GHandoffProviderPrivate provider)
    {
        if (provider != m_activeProvider) {

            // Is there an active provider?
            if ((null != m_activeProvider) && m_activeProvider.isForceable()) {

                // Deactivate the old provider.
                m_activeProvider.deactivateProvider();
            }

            // Is this a new provider?
            if ((null != provider) && (true == provider.isForceable())) {

                // Activate new handoff provider.
                provider.activateProvider();
            }

            // Set current handoff provider.
            m_activeProvider = provider;

            // Determine new mode.
            int mode = (m_activeProvider != null) ? 1 : 4;

            // Switch to new mode.
            eventsOccurred(m_briroto, 12, mode, m_activeProvider);
        }
    }

    //================================================================================
    // GEventSinkPrivate Pass-Thru Members
    //================================================================================

    @Override
    public final boolean addListener(GEventListener listener)
    {
        return m_sink.addListener(listener);
    }

    @Override
    public final boolean removeListener(GEventListener listener)
    {
        return m_sink.removeListener(listener);
    }

    @Override
    public final GArray<GEventListener> getListeners()
    {
        return m_sink.getListeners();
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int eventType, int mask, Object object)
    {
        // Passes this manager as the event source, so listeners see the manager rather than the
        // sink.
        m_sink.eventsOccurred(Helpers.<GEventSink>wrapThis(this), briroto, eventType, mask, object);
    }

    //================================================================================
    // GContextHolder Pass-Thru Members
    //================================================================================

    @Override
    public final boolean hasContext(long contextId)
    {
        return m_sink.hasContext(contextId);
    }

    @Override
    public final void associateContext(long contextId, Object object)
    {
        m_sink.associateContext(contextId, object);
    }

    @Override
    public final Object getContext(long contextId)
    {
        return m_sink.getContext(contextId);
    }

    @Override
    public final void clearContext(long contextId)
    {
        m_sink.clearContext(contextId);
    }

    @Override
    public final Enumeration<Long> getContextKeys()
    {
        return m_sink.getContextKeys();
    }

    @Override
    public final void deriveContext(GEventSink object)
    {
        m_sink.deriveContext(object);
    }

    //================================================================================
    // Private Members
    //================================================================================

    /**
     * Master briroto object.
     */
    private GBrirotoPrivate m_briroto;

    /**
     * Event sink instance.
     */
    private CommonSink m_sink;

    /**
     * List of handoff providers.
     */
    private GHashtable<String, GHandoffProviderPrivate> m_providers;

    /**
     * Active handoff provider.
     */
    private GHandoffProviderPrivate m_activeProvider;
}
