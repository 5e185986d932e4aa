/*
 * Wraps the object that the hidden IBluetoothHeadset.Stub.asInterface returns for a service
 * binder, reached through reflection. fromBinder returns null for a null binder, for any
 * reflection failure, which is logged, and when asInterface itself returns null, so callers must
 * check the result. The wrapped object is kept unchanged in a package-visible field.
 */
package com.rentatec.navigator_select.util.sound.bluetooth;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class HeadsetProxy {
    final Object proxy;

    private HeadsetProxy(Object proxy) {
        this.proxy = proxy;
    }

    public static HeadsetProxy fromBinder(IBinder binder) {
        HeadsetProxy result = null;
        Object proxy = null;
        if (binder != null) {
            try {
                // Class.forName needs the binary name, so the nested Stub class is written with a
                // dollar sign.
                Class classA = Class.forName("android.bluetooth.IBluetoothHeadset$Stub");
                Method methodDo = classA.getMethod("asInterface", new Class[]{IBinder.class});
                Object[] argsDoArray = new Object[1];
                argsDoArray[0] = binder;
                // asInterface is static, so the receiver passed to invoke is null.
                proxy = methodDo.invoke(null, argsDoArray);
            } catch (ClassNotFoundException e) {
                logError("Class not found: android.bluetooth.IBluetoothHeadset$Stub", e);
            } catch (NoSuchMethodException e2) {
                logError(String.format("Couldn't find method %s in class %s.", new Object[]{"asInterface", "android.bluetooth.IBluetoothHeadset$Stub"}), e2);
            } catch (InvocationTargetException e3) {
                logError(String.format("Can't invoke method %s in class %s.", new Object[]{"asInterface", "android.bluetooth.IBluetoothHeadset$Stub"}), e3);
            } catch (IllegalAccessException e4) {
                logError(String.format("Illegal access when invoking method %s in class %s.", new Object[]{"asInterface", "android.bluetooth.IBluetoothHeadset$Stub"}), e4);
            }
        }
        if (proxy != null)
            result = new HeadsetProxy(proxy);
        return result;
    }

    /**
     * Prefixes each message with "**" and passes the exception along so that its stack trace is
     * logged.
     */
    private static void logError(String message, Exception e) {
        Log.e("BluetoothHeadset", "** " + message, e);
    }
}
