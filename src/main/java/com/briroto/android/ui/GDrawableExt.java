package com.briroto.android.ui;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import android.graphics.drawable.BitmapDrawable;
import java.util.Enumeration;
import java.util.Iterator;

public interface GDrawableExt
{
    BitmapDrawable getImage();
}
