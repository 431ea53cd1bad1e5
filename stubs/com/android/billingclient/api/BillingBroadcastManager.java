// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.android.billingclient.util.BillingHelper;

public class BillingBroadcastManager {
    public final Context context;
    public final BillingBroadcastReceiver receiverState;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        receiverState = new BillingBroadcastReceiver(listener);
    }

    public static class BillingBroadcastReceiver extends BroadcastReceiver {
        public boolean registered;
        public final PurchasesUpdatedListener listener;

        BillingBroadcastReceiver(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.responseCode = BillingHelper.getResponseCodeFromBundle(intent.getExtras(), "BillingBroadcastManager");
            builder.debugMessage = BillingHelper.getDebugMessageFromBundle(intent.getExtras(), "BillingBroadcastManager");
            // Purchases always go out as null, where the library's receiver reads them from the
            // broadcast's extras.
            listener.onPurchasesUpdated(builder.build(), null);
        }
    }
}
