/*
 * The parts of a parsed URI: scheme, host, port (as text), path with its segments, and query.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GArray;

public interface GUri
{
    GArray<String> getSegments();
    String getHost();
    String getPath();
    String getPort();
    String getQuery();
    String getScheme();
    String getUriString();
}
