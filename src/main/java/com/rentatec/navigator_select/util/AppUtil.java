/*
 * Static helpers: a camera feature check, a parser that turns an ISO-8601 UTC timestamp or an
 * RFC-style date into epoch milliseconds through one of two shared formatters, and a check that
 * may show an Amazon Underground dialog and reports whether it did.
 */
package com.rentatec.navigator_select.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.prefs.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtil
{
    public static boolean hasCamera(final Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The Z is quoted, so it matches only as a literal letter; the UTC zone set in the static
     * block is what makes parsed times UTC.
     */
    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

    static
    {
        ISO_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * No zone is set on this formatter, so parsed values use the default time zone.
     */
    private static final SimpleDateFormat RFC_DATE_FORMAT = new SimpleDateFormat(
            "EEE',' dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

    public static long parseDate(String dateString, boolean isISO8601)
    {
        SimpleDateFormat dateFormat;

        if (isISO8601)
        {
            dateFormat = ISO_DATE_FORMAT;
        }
        else
        {
            dateFormat = RFC_DATE_FORMAT;
        }

        Date date = null;

        try
        {
            date = dateFormat.parse(dateString);

        }
        catch (ParseException e)
        {
        }

        // A ParseException leaves date null, so bad input returns 0 instead of throwing.
        return date != null ? date.getTime() : 0;
    }

    /**
     * Returns true only after showing a dialog: end of support when Underground is not activated,
     * or data connection required when a stored expiration has passed; otherwise returns false.
     */
    public static final boolean checkUndergroundSupport(FragmentActivity activity)
    {
        if ("com.rentatec.navigator_amazon_eu40_underground".equals("com.rentatec.navigator_checkout_dach"))
        {
            long expirationTime = AppPreferences.getAmazonUndergroundExpiration(activity);

            if (!AppPreferences.isAmazonUndergroundActivated(activity))
            {
                DialogFragmentUtil.showDialog(
                        activity.getSupportFragmentManager(),
                        DialogFragmentUtil.createDialogWithButtonRes(activity,
                                DialogFragmentUtil.defaultResId,
                                R.string.TXT_AMAZON_UNDERGROUND_END_OF_SUPPORT,
                                R.string.TXT_BTN_OK), null);

                return true;
            }
            else
            {
                // An expiration of 0 or less counts as unset and never shows the dialog.
                if (expirationTime > 0 && expirationTime <= System.currentTimeMillis())
                {
                    DialogFragmentUtil.showDialog(
                            activity.getSupportFragmentManager(),
                            DialogFragmentUtil.createDialogWithButtonRes(activity,
                                    DialogFragmentUtil.defaultResId,
                                    R.string.TXT_AMAZON_UNDERGROUND_DATA_CONNECTION_REQUIRED,
                                    R.string.TXT_BTN_OK), null);

                    return true;
                }
            }
        }

        return false;
    }
}
