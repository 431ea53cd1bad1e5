// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SkuDetailsCallable implements Callable<Void> {
    private final SkuDetailsResponseListener listener;

    public SkuDetailsCallable(BillingClientImpl client, String skuType, ArrayList<String> skus,
                              SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public Void call() { // no billing service is bound to ask
        listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
        return null;
    }
}
