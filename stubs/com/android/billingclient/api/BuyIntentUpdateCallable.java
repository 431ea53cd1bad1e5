// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import android.os.Bundle;
import java.util.concurrent.Callable;

public class BuyIntentUpdateCallable implements Callable<Bundle> {
    public BuyIntentUpdateCallable(BillingClientImpl client, BillingFlowParams params, String sku) {
    }

    @Override
    public Bundle call() { // no billing service is bound to ask
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", -1);
        return bundle;
    }
}
