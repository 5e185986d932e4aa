package com.briroto.android.hal;

import android.content.Context;

import com.briroto.android.lib.Debug;

///  Registers for push messages through Amazon Device Messaging where the device has it (reached
///  by reflection); the registration id arrives through the app's ADM handler.
final class ADMWrapper
{
    void register(Context context) throws Exception
    {
        Class<?> adm = Class.forName("com.amazon.device.messaging.ADM");
        Object instance = adm.getConstructor(Context.class).newInstance(context);
        if (null == adm.getMethod("getRegistrationId").invoke(instance))
        {
            adm.getMethod("startRegister").invoke(instance);
        }
        Debug.log(1, "[ADMWrapper] registration started");
    }
}
