// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

public class ConsumeTimeoutRunnable implements Runnable {
    private final AcknowledgePurchaseResponseListener listener;

    public ConsumeTimeoutRunnable(BillingClientImpl client, AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_TIMEOUT);
    }
}
