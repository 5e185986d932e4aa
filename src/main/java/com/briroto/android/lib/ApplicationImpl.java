/*
 * Describes one application that invites can be sent through: an id kept as the subtype, a display
 * name and icon, install details (package, scheme, URI) and launch details (mode, action, package,
 * class, MIME type, flags, URIs and typed arguments). Instances are filled in through the setters
 * and then read back by the applications manager, which builds install checks and launch intents
 * from these values. createInvite turns the application into an invite carrying this subtype and
 * name, which lets the manager find the application again by subtype when sending.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

final class ApplicationImpl implements GApplicationPrivate {
    private String subtype;
    private String name;
    private GImage icon;
    private String installPackage;
    private String installScheme;
    private String installUri;
    private String launchMode;
    private String launchAction;
    private String launchPackage;
    private String launchClassName;
    private String launchMimeType;
    private String launchUri;
    /**
     * Template for a URI aimed at one person; when non-empty, canAddressPerson reports true and
     * the manager substitutes %PERSON_ID% into it in uri mode.
     */
    private String launchUriDirect;
    /**
     * Passed unchanged to the launch intent's setFlags; 0 means no flags are set.
     */
    private int launchFlags;
    /**
     * Ordered list of extras for the launch intent; each entry keeps its type code, name and value
     * string as given.
     */
    private GVector<GMethodArgument> launchArguments;

    //=========================================================================
    // Constructor
    //=========================================================================

    public ApplicationImpl() {
        launchFlags = 0;
        launchArguments = new GVector<GMethodArgument>();
    }

    //=========================================================================
    // GApplication Methods
    //=========================================================================

    public final GInvite createInvite() {
        // The invite gets type 11 plus this application's subtype and name, with null as the last
        // argument; the subtype is what later routes the invite back to this application.
        return BrirotoFactory.createInvite(11, subtype, name, null);
    }

    public final boolean canAddressPerson() {
        // Any non-empty direct URI counts; its content is not checked here.
        return !Helpers.isEmpty(this.launchUriDirect);
    }

    public final String getId() {
        // The subtype doubles as the id, which is what lookups by invite subtype compare against.
        return subtype;
    }

    public final String getName() {
        return name;
    }

    public final GImage getIcon() {
        return icon;
    }

    //=========================================================================
    // GCommon Methods
    //=========================================================================

    public final boolean isEqual(GCommon c) {
        return false;
    }

    //=========================================================================
    // GApplicationPrivate Methods
    //=========================================================================

    public final void decode(GPrimitive container) {
    }

    public final void encode(GPrimitive container, int mode) {
    }

    public final void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setIcon(GImage icon) {
        this.icon = icon;
    }

    public final String getInstallPackage() {
        return installPackage;
    }

    public final void setInstallPackage(String installPackage) {
        this.installPackage = installPackage;
    }

    public final void setInstallScheme(String installScheme) {
        this.installScheme = installScheme;
    }

    public final String getInstallScheme() {
        return installScheme;
    }

    public final void setInstallUri(String installUri) {
        this.installUri = installUri;
    }

    public final String getInstallUri() {
        return installUri;
    }

    public final void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public final String getLaunchMode() {
        return launchMode;
    }

    public final void setLaunchPackage(String launchPackage) {
        this.launchPackage = launchPackage;
    }

    public final String getLaunchPackage() {
        return launchPackage;
    }

    public final void setLaunchAction(String launchAction) {
        this.launchAction = launchAction;
    }

    public final String getLaunchAction() {
        return launchAction;
    }

    public final void setLaunchMimeType(String launchMimeType) {
        this.launchMimeType = launchMimeType;
    }

    public final String getLaunchMimeType() {
        return launchMimeType;
    }

    public final void setLaunchClassName(String launchClassName) {
        this.launchClassName = launchClassName;
    }

    public final String getLaunchClassName() {
        return launchClassName;
    }

    public final void setLaunchFlags(int launchFlags) {
        this.launchFlags = launchFlags;
    }

    public final int getLaunchFlags() {
        return launchFlags;
    }

    public final void setLaunchUri(String launchUri) {
        this.launchUri = launchUri;
    }

    public final String getLaunchUri() {
        return launchUri;
    }

    public final void setLaunchUriDirect(String launchUriDirect) {
        this.launchUriDirect = launchUriDirect;
    }

    public final String getLaunchUriDirect() {
        return launchUriDirect;
    }

    public final void addLaunchArgument(int type, String name, String value) {
        // Arguments are appended in call order and never replaced, so adding the same name twice
        // leaves two entries, both applied in order when the launch intent is built.
        GMethodArgument arg = new LaunchArgument(type, name, value);
        launchArguments.addElement(arg);
    }

    public final GArray<GMethodArgument> getLaunchArguments() {
        // Returns the stored list itself, so later addLaunchArgument calls show up through the
        // returned array.
        return launchArguments;
    }
}
