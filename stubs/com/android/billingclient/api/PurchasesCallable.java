// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public class PurchasesCallable implements Callable<Purchase.PurchasesResult> {
    public PurchasesCallable(BillingClientImpl client, String skuType) {
    }

    @Override
    public Purchase.PurchasesResult call() { // no billing service is bound to ask
        return new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
    }
}
