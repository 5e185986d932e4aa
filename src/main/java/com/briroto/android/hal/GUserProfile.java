/*
 * A name and an avatar drawable, plus a fetch call that returns a boolean; HalFactory backs it
 * with ContactProfile.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GDrawable;

public interface GUserProfile
{
    GDrawable getAvatar();
    String getName();
    boolean fetch();
}
