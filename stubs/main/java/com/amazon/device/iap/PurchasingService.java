// Stand-in for the Amazon Appstore purchasing service: there is no Appstore here, so nothing is bought.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.PurchaseResponse;

public final class PurchasingService {

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    /** The listener that gets the answers to this app's requests. */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** Asks the store to buy the item; without a store the answer is "not supported" and the item stays unpaid. */
    public static void purchase(String sku) {
        Log.w("PurchasingService", "Amazon Appstore not available, " + sku + " not purchased");
        final PurchasingListener answerTo = listener;
        if (answerTo != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answerTo.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.NOT_SUPPORTED, null, null));
                }
            });
        }
    }
}
