// Stand-in for the Samsung Accessory SDK's framework check and packet layout: reports the framework as not installed when its package is absent.
package com.samsung.accessory.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.accessory.AccessoryException;

public final class SASdkConfig {

    /** Package of the Samsung Accessory Service Framework. */
    public static String frameworkPackage = "com.samsung.accessory";

    private static int frameworkVersion;

    private int headerLength;
    private int footerLength;

    public SASdkConfig(Context context) throws AccessoryException {
        try {
            frameworkVersion = context.getPackageManager().getPackageInfo(frameworkPackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AccessoryException(2048, "Samsung Accessory Service Framework is not installed");
        }
    }

    /** Version of the installed framework, 0 while none was found. */
    public static int getFrameworkVersion() {
        return frameworkVersion;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    public void setFooterLength(int footerLength) {
        this.footerLength = footerLength;
    }
}
