package com.rentatec.navigator_select.provider;

import android.net.Uri;

/**
 * The tables the app's content provider ({@link NaviProvider}) serves.
 */
public final class NaviContract
{
    public static final String AUTHORITY = "com.rentatec.navigator_select.provider";

    private NaviContract()
    {
    }

    /**
     * The messages pushed by the content server (mid, title, text, html_text, expiration in ms,
     * display). The navigation origin entry is one of its rows.
     */
    public static final class NavigationOrigin
    {
        public static final String TABLE = "push_messages";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /** The user's products (product_id, product_key, name, expiration, activation_state, google_state). */
    public static final class Products
    {
        public static final String TABLE = "products";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /** The store purchases seen (product_id, google_state). */
    public static final class GooglePurchases
    {
        public static final String TABLE = "google_purchases";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
