/*
 * Extends the public GApplication with writable install and launch details: package, scheme, URI,
 * action, class name, MIME type, mode, flags and typed launch arguments. Getters and setters pair
 * by name, decode and encode move the state through a GPrimitive container, and isEqual compares
 * against a GCommon.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GApplication;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

public interface GApplicationPrivate extends GApplication
{
    GArray<GMethodArgument> getLaunchArguments();
    GInvite createInvite();
    String getInstallPackage();
    String getInstallScheme();
    String getInstallUri();
    String getLaunchAction();
    String getLaunchClassName();
    String getLaunchMimeType();
    String getLaunchMode();
    String getLaunchPackage();
    String getLaunchUri();
    /**
     * A second launch URI getter kept apart from getLaunchUri, with no matching setter here.
     */
    String getLaunchUriDirect();
    boolean isEqual(GCommon c);
    int getLaunchFlags();
    /**
     * Each argument is a type, a name and a value, the same three parts that GMethodArgument
     * exposes in the list from getLaunchArguments.
     */
    void addLaunchArgument(int type, String name, String value);
    void decode(GPrimitive container);
    /**
     * Takes a mode int, while decode takes only the container.
     */
    void encode(GPrimitive container, int mode);
    void setIcon(GImage icon);
    void setInstallPackage(String installPackage);
    void setInstallScheme(String installScheme);
    void setInstallUri(String installUri);
    void setLaunchAction(String launchAction);
    void setLaunchClassName(String launchClassName);
    void setLaunchFlags(int launchFlags);
    void setLaunchMimeType(String launchMimeType);
    void setLaunchMode(String launchMode);
    void setLaunchPackage(String launchPackage);
    void setLaunchUri(String launchUri);
    void setName(String name);
    void setSubtype(String subtype);
}
