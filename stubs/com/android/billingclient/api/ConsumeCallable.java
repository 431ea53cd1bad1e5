// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public class ConsumeCallable implements Callable<Void> {
    private final AcknowledgePurchaseResponseListener listener;

    public ConsumeCallable(BillingClientImpl client, AcknowledgePurchaseParams params,
                           AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public Void call() { // no billing service is bound to ask
        listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
        return null;
    }
}
