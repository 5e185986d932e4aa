// Stand-in for the Amazon Appstore SDK's listener of purchasing answers (the SDK is not served here).
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {

    void onPurchaseResponse(PurchaseResponse response);
}
