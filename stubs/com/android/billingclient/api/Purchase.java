// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final JSONObject json;

    /**
     * No signature argument, unlike the library's Purchase(json, signature); callers read fields
     * from json.
     */
    public Purchase(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public static class PurchasesResult {
        public final BillingResult billingResult;
        public final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }
    }
}
