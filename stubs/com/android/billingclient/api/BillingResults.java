// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

public final class BillingResults {
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult CLIENT_CONNECTING = new BillingResult(5, "Client is connecting.");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service not connected.");
    public static final BillingResult BILLING_UNAVAILABLE = new BillingResult(3, "Billing unavailable.");
    public static final BillingResult EMPTY_SKU_TYPE = new BillingResult(5, "Empty SKU type.");
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3, "Service timeout.");
    public static final BillingResult INTERNAL_ERROR = new BillingResult(6, "Internal error.");
    public static final BillingResult NULL_SKU = new BillingResult(5, "Null SKU.");
    public static final BillingResult NULL_SKU_TYPE = new BillingResult(5, "Null SKU type.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = new BillingResult(-2, "No subscriptions.");
    public static final BillingResult SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = new BillingResult(-2, "No subscription update.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = new BillingResult(-2, "No extra params.");
    public static final BillingResult INVALID_PURCHASE_TOKEN = new BillingResult(5, "Invalid purchase token.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = new BillingResult(-2, "Feature not supported.");
    public static final BillingResult ERROR = new BillingResult(6, "Error.");
}
