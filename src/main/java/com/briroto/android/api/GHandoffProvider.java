/*
 * A handoff provider's id and whether it is enabled.
 */
package com.briroto.android.api;

public interface GHandoffProvider
{
    String getProviderId();
    boolean isEnabled();
}
