package com.rentatec.navigator_select.service;

import android.os.RemoteException;

import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;

import java.util.List;

/**
 * Callbacks of {@link ChromiumServiceInterface} requests made inside the app's process.
 */
public final class ChromiumCallbacks {
    private ChromiumCallbacks() {
    }

    /**
     * The product list of a store: status 100 or 101 with the list, else the error code.
     */
    public interface ProductListCallback {
        void onProductsLoaded(int status, List<ChromiumProductInfo> products) throws RemoteException;
    }
}
