/*
 * Adds one entry point to the handler stack: parse feeds text through the pushed handlers.
 */
package com.briroto.android.lib.json;

public interface GJsonParser extends GJsonHandlerStack
{
    boolean parse(String json);
}
