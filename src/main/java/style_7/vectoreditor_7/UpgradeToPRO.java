/*
 * Runs the screen that sells the one-time "pro" upgrade through Google Play Billing and unlocks
 * the app once a matching purchase is confirmed. onCreate builds the billing client and binds to
 * the Play Store billing service, enabling the buy button only after setup succeeds; it also shows
 * the free-tier limits. A tap on buy first queries owned in-app purchases. Only if no "pro"
 * purchase is found does it fetch the "pro" product details and launch checkout through
 * ProxyBillingActivity. Owned purchases and the purchases-updated listener both lead into
 * handlePurchases, which acknowledges purchases where needed and then unlocks PRO.
 */
package style_7.vectoreditor_7;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.draw.ShapeGroup;
import app.draw.Stroke;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BuyIntentCallable;
import com.android.billingclient.api.BuyIntentExtraCallable;
import com.android.billingclient.api.BuyIntentUpdateCallable;
import com.android.billingclient.api.ConsumeCallable;
import com.android.billingclient.api.ConsumeTimeoutRunnable;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesCallable;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsCallable;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsTimeoutRunnable;
import com.android.billingclient.util.BillingHelper;

import core.ui.common.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Most outcomes end by finishing the activity: setup failure, disconnect, a failed product lookup,
 * a purchase update with an error code, an acknowledge failure and a successful unlock.
 */
public class UpgradeToPRO extends Activity {

    /**
     * Created in onCreate and released in onDestroy. Every other method casts it to
     * BillingClientImpl to reach its connection state, feature flags and executor, so another
     * BillingClient implementation would break those casts.
     */
    public BillingClient billingClient;

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(R.layout.upgrade_to_pro);
        super.onCreate(bundle);
        // Receives purchase updates. Any non-zero response code (0 is the library's OK code)
        // closes the screen without a message, and so does a null list on success; only a real
        // list goes on to handlePurchases.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.responseCode != 0 || purchases == null) {
                    finish();
                } else {
                    handlePurchases(purchases);
                }
            }

        };
        // The arguments 0, 0 and true are passed through as they stand. The listener is handed
        // over here, so it is in place before any purchase flow can start.
        this.billingClient = new BillingClientImpl(this, 0, 0, true, purchasesUpdatedListener);
        BillingClient billingClient2 = this.billingClient;
        // Controls the buy button: it stays disabled and the progress view stays visible until
        // setup reports code 0. Any non-zero setup result shows an error toast and ends the
        // activity.
        final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.responseCode == 0) {
                    findViewById(R.id.buy).setEnabled(true);
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(UpgradeToPRO.this, R.string.error, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            // The activity does not try to reconnect after the service goes away; it shows the
            // error and internet hint and closes.
            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(UpgradeToPRO.this, getString(R.string.error) + " " + getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                finish();
            }

        };
        // The labelled block below sets up the connection by working directly on the client's
        // fields. It therefore relies on BillingClientImpl exposing connectionState,
        // receiverHelper, serviceConnection, context and libraryVersion.
        BillingClientImpl billingClientImpl = (BillingClientImpl) billingClient2;
        // Leaving this block early means the service is being bound and will report back on its own
        connect:
        {
            BillingResult billingResult;
            // An already bound client reports success at once, which enables the buy button
            // without binding again.
            if (billingClientImpl.isReady()) {
                BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingResult = BillingResults.OK;
            } else {
                // According to the log messages, state 1 means a connection is in progress and
                // state 3 means the client was closed. Both return an error result instead of
                // binding a second time.
                int connectionState = billingClientImpl.connectionState;
                if (connectionState == 1) {
                    BillingHelper.logWarn("BillingClient", "Client is already in the process of connecting to billing service.");
                    billingResult = BillingResults.CLIENT_CONNECTING;
                } else if (connectionState == 3) {
                    BillingHelper.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    billingResult = BillingResults.SERVICE_DISCONNECTED;
                } else {
                    // The state is set to connecting before binding, so a repeated call during the
                    // bind takes the state-1 branch. It is reset to 0 below if binding fails.
                    billingClientImpl.connectionState = 1;
                    BillingBroadcastManager broadcastManager = billingClientImpl.receiverHelper;
                    BillingBroadcastManager.BillingBroadcastReceiver receiverState = broadcastManager.receiverState;
                    Context context = broadcastManager.context;
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The registered flag means this path registers the purchases-updated receiver
                    // at most once, even if it runs again.
                    if (!receiverState.registered) {
                        context.registerReceiver(broadcastManager.receiverState, intentFilter);
                        receiverState.registered = true;
                    }
                    BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.");
                    // When the bind below succeeds, the block exits without calling the listener.
                    // From then on, only the connection object created here holds the listener
                    // that reports setup.
                    billingClientImpl.serviceConnection = billingClientImpl.new BillingServiceConnection(billingClientStateListener, null);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    // Only the first matching service is considered. It must belong to the Play
                    // Store package and have a class name; otherwise the device is logged as
                    // having no valid store.
                    List<ResolveInfo> queryIntentServices = billingClientImpl.context.getPackageManager().queryIntentServices(intent, 0);
                    if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                        ResolveInfo resolveInfo = queryIntentServices.get(0);
                        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = resolveInfo.serviceInfo.name;
                            String message;
                            if ("com.android.vending".equals(packageName) && serviceName != null) {
                                ComponentName componentName = new ComponentName(packageName, serviceName);
                                Intent intent2 = new Intent(intent);
                                intent2.setComponent(componentName);
                                intent2.putExtra("playBillingLibraryVersion", billingClientImpl.libraryVersion);
                                // Flag 1 is Context.BIND_AUTO_CREATE, so the system starts the
                                // billing service if needed. A false return means the bind was
                                // refused: it is logged as blocked and falls through to the
                                // unavailable result.
                                if (billingClientImpl.context.bindService(intent2, billingClientImpl.serviceConnection, 1)) {
                                    BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.");
                                    break connect;
                                }
                                message = "Connection to Billing service is blocked.";
                            } else {
                                message = "The device doesn't have valid Play Store.";
                            }
                            BillingHelper.logWarn("BillingClient", message);
                        }
                    }
                    // Every failed route ends here. The state goes back to 0 so a later attempt
                    // can bind again, and the listener receives BILLING_UNAVAILABLE.
                    billingClientImpl.connectionState = 0;
                    BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                    billingResult = BillingResults.BILLING_UNAVAILABLE;
                }
            }
            // Reached for every outcome except a successful bind. In those cases the listener runs
            // synchronously inside onCreate and may call finish() before the labels below are
            // filled.
            billingClientStateListener.onBillingSetupFinished(billingResult);
        }
        ((TextView) findViewById(R.id.free_01)).setText(getString(R.string.free_01) + ": " + ShapeGroup.maxLayers + ".");
        ((TextView) findViewById(R.id.free_02)).setText(getString(R.string.free_02) + ": " + Stroke.maxControlPoints + ".");
        ((TextView) findViewById(R.id.free_03)).setText(getString(R.string.free_03) + ": " + ShapeGroup.defaultSize + "*" + ShapeGroup.defaultSize + ".");
        ((TextView) findViewById(R.id.free_04)).setText(getString(R.string.free_04) + ": " + ShapeGroup.maxImageSize + "*" + ShapeGroup.maxImageSize + ".");
    }

    /**
     * Handles taps from the layout and acts only on the buy view. It queries owned in-app
     * purchases, stops if a "pro" purchase is already present, and otherwise looks up the "pro"
     * product and launches checkout from the details callback.
     */
    public void onClick(View view) {
        BillingResult billingResult;
        Purchase.PurchasesResult purchasesResult;
        if (view.getId() == R.id.buy) {
            // Disabling the button keeps a second tap from starting another flow. Only the setup
            // callback in onCreate ever enables it.
            view.setEnabled(false);
            BillingClientImpl billingClientImpl = (BillingClientImpl) this.billingClient;
            if (!billingClientImpl.isReady()) {
                purchasesResult = new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
            } else if (TextUtils.isEmpty("inapp")) {
                BillingHelper.logWarn("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new Purchase.PurchasesResult(BillingResults.EMPTY_SKU_TYPE, null);
            } else {
                // The query runs on the client's executor with a 5-second limit, and get() waits
                // up to the same 5 seconds, so this tap can wait that long before continuing.
                Future submit = billingClientImpl.submit(new PurchasesCallable(billingClientImpl, "inapp"), 5000L, null);
                try {
                    purchasesResult = (Purchase.PurchasesResult) submit.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    purchasesResult = new Purchase.PurchasesResult(BillingResults.SERVICE_TIMEOUT, null);
                } catch (Exception e2) {
                    purchasesResult = new Purchase.PurchasesResult(BillingResults.INTERNAL_ERROR, null);
                }
            }
            // True means a "pro" purchase already exists, either completed (now unlocking or being
            // acknowledged) or pending (a toast was shown), so no new purchase is started.
            if (handlePurchases(purchasesResult.purchasesList)) {
                return;
            }
            // The product list holds the single id "pro", the same id that handlePurchases and the
            // details loop match against.
            List arrayList = new ArrayList<>();
            arrayList.add("pro");
            ArrayList skuList = new ArrayList<>(arrayList);
            BillingClient billingClient2 = this.billingClient;
            // Runs when product details arrive or the lookup fails. For each detail whose
            // productId is "pro", it checks the client's feature flags, fetches a buy intent
            // bundle and starts ProxyBillingActivity with the PendingIntent from that bundle.
            final SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // A failed lookup or a null list closes the activity. An empty list, or one
                    // without "pro", leaves the screen open with the buy button still disabled.
                    if (billingResult.responseCode != 0 || skuDetailsList == null) {
                        Toast.makeText(UpgradeToPRO.this, getString(R.string.error) + " " + getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (!"pro".equals(skuDetails.json.optString("productId"))) {
                                continue;
                            }
                            // One flow is attempted per matching detail. The fields are set
                            // directly, leaving the old sku, account id, developer id and
                            // proration mode empty and the VR flag off.
                            BillingFlowParams flowParams = new BillingFlowParams();
                            flowParams.skuDetails = skuDetails;
                            flowParams.oldSku = null;
                            flowParams.accountId = null;
                            flowParams.isVrPurchaseFlow = false;
                            flowParams.replaceSkusProrationMode = 0;
                            flowParams.developerId = null;
                            UpgradeToPRO activity = UpgradeToPRO.this;
                            BillingClientImpl billingClientImpl = (BillingClientImpl) activity.billingClient;
                            BillingResult billingResult2;
                            if (billingClientImpl.isReady()) {
                                SkuDetails skuDetails2 = flowParams.skuDetails;
                                // optString returns an empty string for a missing key, so type and
                                // id are null only when skuDetails itself is null.
                                String skuType = skuDetails2 == null ? null : skuDetails2.json.optString("type");
                                SkuDetails skuDetails3 = flowParams.skuDetails;
                                String sku = skuDetails3 == null ? null : skuDetails3.json.optString("productId");
                                SkuDetails skuDetails4 = flowParams.skuDetails;
                                boolean hasRewardToken = skuDetails4 != null && skuDetails4.json.has("rewardToken");
                                if (sku == null) {
                                    BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
                                    billingResult2 = BillingResults.NULL_SKU;
                                } else if (skuType == null) {
                                    BillingHelper.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.");
                                    billingResult2 = BillingResults.NULL_SKU_TYPE;
                                } else if (skuType.equals("subs") && !billingClientImpl.supportsSubscriptions) {
                                    BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
                                    billingResult2 = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                                } else {
                                    // With the fixed params above, hasOldSku and hasExtraParams
                                    // are both false, so only hasRewardToken matters for the next
                                    // check. A product with a reward token on a client without
                                    // supportsExtraParams gets EXTRA_PARAMS_NOT_SUPPORTED.
                                    boolean hasOldSku = flowParams.oldSku != null;
                                    boolean hasExtraParams = flowParams.isVrPurchaseFlow || flowParams.accountId != null
                                            || flowParams.developerId != null || flowParams.replaceSkusProrationMode != 0;
                                    if (hasOldSku && !billingClientImpl.supportsSubscriptionsUpdate) {
                                        BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
                                        billingResult2 = BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                                    } else if ((!hasExtraParams || billingClientImpl.supportsExtraParams)
                                            && (!hasRewardToken || billingClientImpl.supportsExtraParams)) {
                                        BillingHelper.logVerbose("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                                        Callable buyIntentCallable;
                                        // With extra-params support, the request bundle is built
                                        // here. Without it, the plain callables take only the sku
                                        // and type, or the flow params when an old sku is being
                                        // replaced.
                                        if (billingClientImpl.supportsExtraParams) {
                                            boolean supportsAcknowledge = billingClientImpl.supportsAcknowledge;
                                            boolean enablePendingPurchases = billingClientImpl.enablePendingPurchases;
                                            String libraryVersion = billingClientImpl.libraryVersion;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("playBillingLibraryVersion", libraryVersion);
                                            int prorationMode = flowParams.replaceSkusProrationMode;
                                            if (prorationMode != 0) {
                                                bundle.putInt("prorationMode", prorationMode);
                                            }
                                            if (!TextUtils.isEmpty(flowParams.accountId)) {
                                                bundle.putString("accountId", flowParams.accountId);
                                            }
                                            if (flowParams.isVrPurchaseFlow) {
                                                bundle.putBoolean("vr", true);
                                            }
                                            if (!TextUtils.isEmpty(flowParams.oldSku)) {
                                                bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{flowParams.oldSku})));
                                            }
                                            if (!TextUtils.isEmpty(flowParams.developerId)) {
                                                bundle.putString("developerId", flowParams.developerId);
                                            }
                                            // The pending-purchases flag is added only when the
                                            // client both supports acknowledgement and has pending
                                            // purchases enabled.
                                            if (supportsAcknowledge && enablePendingPurchases) {
                                                bundle.putBoolean("enablePendingPurchases", true);
                                            }
                                            // skuDetails4 is non-null here because sku was
                                            // non-null, and that requires skuDetails. An empty
                                            // token is left out of the bundle.
                                            if (!skuDetails4.json.optString("skuDetailsToken").isEmpty()) {
                                                bundle.putString("skuDetailsToken", skuDetails4.json.optString("skuDetailsToken"));
                                            }
                                            if (hasRewardToken) {
                                                bundle.putString("rewardToken", skuDetails4.json.optString("rewardToken"));
                                                int childDirected = billingClientImpl.hasUnderChild;
                                                if (childDirected != 0) {
                                                    bundle.putInt("childDirected", childDirected);
                                                }
                                                int underAgeOfConsent = billingClientImpl.hasUnderAge;
                                                if (underAgeOfConsent != 0) {
                                                    bundle.putInt("underAgeOfConsent", underAgeOfConsent);
                                                }
                                            }
                                            // Acknowledgement support gives version 9; otherwise a
                                            // VR flow gives 7 and anything else 6. Because
                                            // isVrPurchaseFlow is fixed to false, the result here
                                            // is always 9 or 6.
                                            int apiVersion = billingClientImpl.supportsAcknowledge ? 9 : flowParams.isVrPurchaseFlow ? 7 : 6;
                                            buyIntentCallable = new BuyIntentExtraCallable(billingClientImpl, apiVersion, sku, skuType, bundle);
                                        } else {
                                            buyIntentCallable = hasOldSku ? new BuyIntentUpdateCallable(billingClientImpl, flowParams, sku) : new BuyIntentCallable(billingClientImpl, sku, skuType);
                                        }
                                        // Like the purchases query, the buy intent is fetched on
                                        // the executor and awaited for at most 5 seconds.
                                        Future submit = billingClientImpl.submit(buyIntentCallable, 5000L, null);
                                        try {
                                            Bundle bundle2 = (Bundle) submit.get(5000L, TimeUnit.MILLISECONDS);
                                            int responseCodeFromBundle = BillingHelper.getResponseCodeFromBundle(bundle2, "BillingClient");
                                            String debugMessageFromBundle = BillingHelper.getDebugMessageFromBundle(bundle2, "BillingClient");
                                            // A non-zero code from the store bundle is turned into
                                            // a BillingResult with the bundle's debug message. It
                                            // is passed to the listener held by the client's
                                            // broadcast receiver instead of reportResult, and
                                            // continue skips the report below.
                                            if (responseCodeFromBundle != 0) {
                                                BillingHelper.logWarn("BillingClient", "Unable to buy item, Error response code: " + responseCodeFromBundle);
                                                BillingResult.Builder newBuilder2 = BillingResult.newBuilder();
                                                newBuilder2.responseCode = responseCodeFromBundle;
                                                newBuilder2.debugMessage = debugMessageFromBundle;
                                                BillingResult build = newBuilder2.build();
                                                billingClientImpl.receiverHelper.receiverState.listener.onPurchasesUpdated(build, null);
                                                continue;
                                            }
                                            // On success the PendingIntent is launched through
                                            // ProxyBillingActivity together with the client's
                                            // result receiver, and continue skips reportResult
                                            // because nothing failed.
                                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                            intent.putExtra("result_receiver", billingClientImpl.resultReceiver);
                                            intent.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));
                                            activity.startActivity(intent);
                                            BillingResult launchResult = BillingResults.OK;
                                            continue;
                                        } catch (TimeoutException | CancellationException e) {
                                            BillingHelper.logWarn("BillingClient", "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                                            billingResult2 = BillingResults.SERVICE_TIMEOUT;
                                        } catch (Exception e2) {
                                            BillingHelper.logWarn("BillingClient", "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                                            billingResult2 = BillingResults.SERVICE_DISCONNECTED;
                                        }
                                    } else {
                                        BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
                                        billingResult2 = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                                    }
                                }
                            } else {
                                billingResult2 = BillingResults.SERVICE_DISCONNECTED;
                            }
                            // Reached only for failures: an unready client, a null sku or type, an
                            // unsupported feature, or an exception while fetching the buy intent.
                            billingClientImpl.reportResult(billingResult2);
                        }
                    }
                }

            };
            // Starting the details lookup: an unready client, an empty type or a null future each
            // produce an error result. That result goes to the same listener with a null list,
            // which always toasts and finishes.
            BillingClientImpl billingClientImpl2 = (BillingClientImpl) billingClient2;
            if (!billingClientImpl2.isReady()) {
                billingResult = BillingResults.SERVICE_DISCONNECTED;
            } else if (TextUtils.isEmpty("inapp")) {
                BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                billingResult = BillingResults.EMPTY_SKU_TYPE;
            } else {
                // The lookup gets 30 seconds, and on expiry SkuDetailsTimeoutRunnable receives the
                // same listener. A non-null future means the listener will be called later, so the
                // method returns here.
                Future submit2 = billingClientImpl2.submit(new SkuDetailsCallable(billingClientImpl2, "inapp", skuList, skuDetailsResponseListener), 30000L, new SkuDetailsTimeoutRunnable(billingClientImpl2, skuDetailsResponseListener));
                if (submit2 != null) {
                    return;
                }
                billingResult = billingClientImpl2.serviceUnavailableResult();
            }
            skuDetailsResponseListener.onSkuDetailsResponse(billingResult, null);
        }
    }


    /**
     * Returns true when the list contains any "pro" purchase, completed or pending; other products
     * are ignored, and a null list gives false. Completed, acknowledged purchases unlock at once;
     * completed but unacknowledged ones are acknowledged first; pending ones only show a toast.
     */
    public boolean handlePurchases(List<Purchase> list) {
        boolean contains = false;
        if (list != null) {
            for (Purchase purchase : list) {
                if (purchase.json.optString("productId").equals("pro")) {
                    // purchaseState 4 in the JSON marks a pending purchase
                    if ((purchase.json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                        // A missing acknowledged field counts as acknowledged, so such a purchase
                        // unlocks without a network call.
                        if (purchase.json.optBoolean("acknowledged", true)) {
                            unlockPro();
                        } else {
                            JSONObject jSONObject = purchase.json;
                            // The token is read from "token", falling back to "purchaseToken" when
                            // that key is missing. An empty result is rejected below as
                            // INVALID_PURCHASE_TOKEN.
                            String optString = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                            AcknowledgePurchaseParams build = new AcknowledgePurchaseParams(null);
                            build.developerPayload = null;
                            build.purchaseToken = optString;
                            BillingClient billingClient2 = this.billingClient;
                            // Only a code-0 reply unlocks. Any other reply, including the
                            // synchronous failures below, shows the acknowledge error and closes
                            // the activity.
                            final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.responseCode == 0) {
                                        unlockPro();
                                    } else {
                                        Toast.makeText(UpgradeToPRO.this, getString(R.string.acknowledge_error) + " " + getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }
                            };
                            BillingClientImpl billingClientImpl = (BillingClientImpl) billingClient2;
                            BillingResult serviceDisconnected;
                            // The first three checks call the listener immediately on this thread.
                            // Only the submit path replies later, with a 30-second limit and
                            // ConsumeTimeoutRunnable as the timeout handler.
                            if (!billingClientImpl.isReady()) {
                                serviceDisconnected = BillingResults.SERVICE_DISCONNECTED;
                                acknowledgeListener.onAcknowledgePurchaseResponse(serviceDisconnected);
                            } else if (TextUtils.isEmpty(build.purchaseToken)) {
                                BillingHelper.logWarn("BillingClient", "Please provide a valid purchase token.");
                                serviceDisconnected = BillingResults.INVALID_PURCHASE_TOKEN;
                                acknowledgeListener.onAcknowledgePurchaseResponse(serviceDisconnected);
                            } else if (!billingClientImpl.supportsAcknowledge) {
                                serviceDisconnected = BillingResults.FEATURE_NOT_SUPPORTED;
                                acknowledgeListener.onAcknowledgePurchaseResponse(serviceDisconnected);
                            } else if (billingClientImpl.submit(new ConsumeCallable(billingClientImpl, build, acknowledgeListener), 30000L, new ConsumeTimeoutRunnable(billingClientImpl, acknowledgeListener)) == null) {
                                // A null future from submit is reported with the client's
                                // service-unavailable result.
                                serviceDisconnected = billingClientImpl.serviceUnavailableResult();
                                acknowledgeListener.onAcknowledgePurchaseResponse(serviceDisconnected);
                            }

                        }
                    } else {
                        if ((purchase.json.optInt("purchaseState", 1) != 4 ? 1 : 2) != 2) {
                            continue;
                        }
                        // A pending purchase still counts as found, so onClick does not start a
                        // second purchase for the same product; the screen stays open.
                        Toast.makeText(this, R.string.pending_payment, Toast.LENGTH_LONG).show();
                    }
                    // Set for every "pro" purchase that gets this far, so the caller stops even
                    // when the unlock only happens later, after acknowledgement.
                    contains = true;
                }
            }
        }
        return contains;
    }

    /**
     * Sets the in-memory PRO flag and stores true under key "pro" in the default shared
     * preferences; apply() writes the preference asynchronously. It then refreshes app state,
     * confirms with a toast and closes the screen.
     */
    public void unlockPro() {
        AppState.isPro = true;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pro", true).apply();
        AppState.refresh();
        Toast.makeText(this, getString(R.string.pro_ok), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection created in onCreate. onCreate always assigns
        // billingClient, so it is non-null here.
        billingClient.endConnection();
        super.onDestroy();
    }

}
