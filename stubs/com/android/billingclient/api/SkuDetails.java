// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the parsed JSON is kept; the library's class adds getters like getSku.
 */
public class SkuDetails {
    public final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }
}
