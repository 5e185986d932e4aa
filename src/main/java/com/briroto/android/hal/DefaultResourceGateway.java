package com.briroto.android.hal;

import com.briroto.android.api.R;

///  The SDK's own notification icon for every kind of notification; an app may set its own gateway.
public class DefaultResourceGateway implements GResourceGateway
{
    public int getDrawable(int kind)
    {
        return R.drawable.notification_received;
    }
}
