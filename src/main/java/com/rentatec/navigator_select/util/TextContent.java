package com.rentatec.navigator_select.util;

import android.text.SpannableString;

/**
 * Defines Text content which could be a string, string resource ID or a
 * {@link SpannableString}
 * 
 */
public final class TextContent
{

    /**
     * Each constructor sets at most one field, and the others stay null or 0. No constructor sets
     * text.
     */
    private CharSequence text;
    private int resId;
    private SpannableString spannable;

    /**
     * Instantiates an empty {@link TextContent}
     */
    public TextContent()
    {}

    /**
     * Instantiates a {@link TextContent}
     * 
     * @param resId
     */
    public TextContent(final int resId)
    {

        this.resId = resId;
    }

    /**
     * Instantiates a {@link TextContent}
     * 
     * @param spannable
     */
    public TextContent(final SpannableString spannable)
    {

        this.spannable = spannable;
    }

    /**
     * @return the text
     */
    public final CharSequence getText()
    {

        return text;
    }

    /**
     * @return the resId
     */
    public final int getResId()
    {

        return resId;
    }

    /**
     * @return the spannable
     */
    public final SpannableString getSpannable()
    {

        return spannable;
    }
}
