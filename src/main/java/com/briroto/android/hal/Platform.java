/*
 * Static queries about the OS, device, locale and app, plus random values, the time zone offset,
 * locale-aware string helpers and SHA-1 hashing. Device facts come from android.os.Build, locale
 * facts from the default Locale and app facts from the PackageManager. One shared SecureRandom
 * serves both random helpers. Nothing is cached, so locale and time zone changes show on the next
 * call.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Collator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

///  Facts about the device, the platform and the application.
public class Platform
{
    /**
     * Created once when the class loads and shared by random and getRandom4Hex.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getOsName()
    {
        return "android";
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand()
    {
        return Build.BRAND;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceName()
    {
        return Build.DEVICE;
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion()
    {
        return Locale.getDefault().getCountry();
    }

    ///  The push service of this platform.
    public static String getPushType()
    {
        return "google";
    }

    ///  Contacts are sorted by given name first (0) on this platform.
    public static int getContactsSortOrder()
    {
        return 0;
    }

    public static String getAppId(Context context)
    {
        return context.getPackageName();
    }

    public static String getAppName(Context context)
    {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when no label is returned.
        return null == label ? context.getPackageName() : label.toString();
    }

    public static String getAppVersion(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An unknown package and a missing version name both give the empty string.
            return null == info.versionName ? "" : info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    public static String generateDeviceId()
    {
        // A fresh random UUID on each call with nothing stored, so the caller must persist it to
        // keep a stable id.
        return UUID.randomUUID().toString();
    }

    ///  A random number from 0 (inclusive) to 1 (exclusive).
    public static double random()
    {
        return RANDOM.nextDouble();
    }

    public static String getRandom4Hex()
    {
        // nextInt(0x10000) gives 0 to 65535, padded to four lowercase hex digits, e.g. 10 gives
        // "000a".
        return String.format("%04x", RANDOM.nextInt(0x10000));
    }

    public static int secondsFromGMT()
    {
        // Uses the offset at the current instant, so daylight saving is included; e.g. a zone two
        // hours ahead gives 7200.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static String timeToString(long time)
    {
        // Plain decimal text of the number, with no date formatting.
        return Long.toString(time);
    }

    public static String lowercaseString(String str)
    {
        // Follows the default locale's case rules; under a Turkish locale, "I" lowercases to a
        // dotless i.
        return str.toLowerCase(Locale.getDefault());
    }

    public static int compareStrings(String a, String b)
    {
        // A Collator for the default locale orders by that language's rules, not by char codes;
        // the result is negative, zero or positive.
        return Collator.getInstance().compare(a, b);
    }

    ///  The SHA-1 digest of the UTF-8 text, in Base64.
    public static String sha1(String text)
    {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The whole UTF-8 byte array is hashed.
        return sha1(data, data.length);
    }

    public static String sha1(byte[] data, int length)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data, 0, length);
            // The 20 digest bytes give 28 Base64 characters, ending in one '=' of padding.
            return java.util.Base64.getEncoder().encodeToString(digest.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must provide SHA-1, so this is not expected to run; the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
