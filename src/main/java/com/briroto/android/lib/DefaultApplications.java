/*
 * Builds the fixed list of applications the manager offers, chosen by the operating system name.
 * On "ios" each entry is reached through a URI scheme and installed from a store URI; on "android"
 * each is reached through an explicit SEND activity with text extras and installed by package. Any
 * other OS name yields an empty list. Both platforms get the same two subtypes, so invites refer
 * to the same ids on either one.
 */
package com.briroto.android.lib;

import android.content.Intent;

import com.briroto.android.api.GApplication;
import com.briroto.android.api.GImage;
import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Platform;

final class DefaultApplications implements GCommon {
    //=========================================================================
    // Public Methods
    //=========================================================================

    public static GVector<GApplication> createApplications(GBrirotoPrivate briroto) {
        GVector<GApplication> apps = new GVector<GApplication>();
        String osName = Platform.getOsName();
        // The name comparison is exact and case-sensitive.
        if(osName.equals("ios")) {
            GApplicationPrivate app0 = new ApplicationImpl();
            app0.setSubtype("chaton");
            app0.setName("ChatOn");
            app0.setIcon(createIcon(briroto, "https://assets.example/icons/chaton.png"));
            // isInstalled uses this scheme as the intent data, with no install package set.
            app0.setInstallScheme("chaton:");
            app0.setInstallUri("http://itunes.com/apps/chaton");
            app0.setLaunchMode("uri");
            app0.setLaunchUri("ChatON://sendTextMessage?text=%TEXT%&url=%URL%");
            apps.addElement(app0);

            GApplicationPrivate app1 = new ApplicationImpl();
            app1.setSubtype("kik");
            app1.setName("Kik Messenger");
            app1.setIcon(createIcon(briroto, "https://assets.example/icons/kik.png"));
            app1.setInstallScheme("card:");
            app1.setInstallUri("http://itunes.com/apps/kikmessenger");
            app1.setLaunchMode("uri");
            // This template carries %GLY_ARGS%, which the manager fills with a generated return
            // URL only when sending with a ticket.
            app1.setLaunchUri("card://kik.app.example#%GLY_ARGS%");
            apps.addElement(app1);
        } else if(osName.equals("android")) {
            GApplicationPrivate app0 = new ApplicationImpl();
            app0.setSubtype("chaton");
            app0.setName("ChatOn");
            app0.setIcon(createIcon(briroto, "https://assets.example/icons/chaton.png"));
            app0.setInstallPackage("com.sec.chaton");
            // Activity mode makes the manager build an explicit intent from the launch package and
            // class name set below.
            app0.setLaunchMode("activity");
            app0.setLaunchPackage("com.sec.chaton");
            app0.setLaunchClassName("com.sec.chaton.BootstrapActivity");
            app0.setLaunchAction("android.intent.action.SEND");
            app0.setLaunchMimeType("text/plain");
            // Android requires this flag to start an activity from a context that is not itself an
            // activity.
            app0.setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The invite text goes under two extra names, both as string arguments, so %TEXT% is
            // expanded and URL-encoded in each.
            app0.addLaunchArgument(1, "android.intent.extra.TEXT", "%TEXT%");
            app0.addLaunchArgument(1, "sms_body", "%TEXT%");
            apps.addElement(app0);

            GApplicationPrivate app1 = new ApplicationImpl();
            app1.setSubtype("kik");
            app1.setName("Kik Messenger");
            app1.setIcon(createIcon(briroto, "https://assets.example/icons/kik.png"));
            app1.setInstallPackage("kik.android");
            app1.setLaunchMode("activity");
            app1.setLaunchPackage("kik.android");
            app1.setLaunchClassName("kik.android.chat.activity.KikPlatformLanding");
            app1.setLaunchAction("android.intent.action.SEND");
            app1.setLaunchMimeType("text/plain");
            app1.setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app1.addLaunchArgument(1, "android.intent.extra.TEXT", "%TEXT%");
            app1.addLaunchArgument(1, "sms_body", "%TEXT%");
            apps.addElement(app1);
        }
        // A new list and new application objects are created on every call.
        return apps;
    }

    private static GImage createIcon(GBrirotoPrivate briroto, String url) {
        GImagePrivate icon = new CommonImage(url, null);
        // Each icon is tied to this briroto instance's image cache.
        icon.attachCache(briroto.getImageCache());
        return icon;
    }
}
