// Stand-in for the Play billing library's class of this name, written for this app as that
// library is not served here. No network, no Play Store.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Unlike the library's class, there is no startConnection, so nothing here binds a service or sets
 * state 1; the library binds the Play billing service there.
 */
public class BillingClientImpl implements BillingClient {
    public int connectionState; // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public final Context context;
    public final BillingBroadcastManager receiverHelper;
    public BillingServiceConnection serviceConnection;
    public final String libraryVersion = "stand-in";
    public boolean supportsSubscriptions, supportsSubscriptionsUpdate, supportsExtraParams, supportsAcknowledge;
    public final boolean enablePendingPurchases;
    public final int hasUnderChild, hasUnderAge;
    public final ResultReceiver resultReceiver = new ResultReceiver(null);
    private ExecutorService executor;

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent,
                             boolean enablePendingPurchases, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        hasUnderChild = childDirected;
        hasUnderAge = underAgeOfConsent;
        this.enablePendingPurchases = enablePendingPurchases;
        receiverHelper = new BillingBroadcastManager(this.context, listener);
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    public <T> Future<T> submit(Callable<T> callable, long timeoutMillis, Runnable onTimeout) {
        if (!isReady()) {
            return null;
        }
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        Future<T> future = executor.submit(callable);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (future.cancel(true) && onTimeout != null) { // false once it has finished
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public BillingResult serviceUnavailableResult() {
        return connectionState == 0 || connectionState == 3 ? BillingResults.SERVICE_DISCONNECTED : BillingResults.ERROR;
    }

    public void reportResult(BillingResult billingResult) {
        receiverHelper.receiverState.listener.onPurchasesUpdated(billingResult, null);
    }

    @Override
    public void endConnection() {
        connectionState = 3;
        if (receiverHelper.receiverState.registered) {
            receiverHelper.context.unregisterReceiver(receiverHelper.receiverState);
            receiverHelper.receiverState.registered = false;
        }
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // it was never bound
            }
            serviceConnection = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    public class BillingServiceConnection implements ServiceConnection {
        private final BillingClientStateListener listener;

        public BillingServiceConnection(BillingClientStateListener listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Reports OK at once and leaves every supports flag false, where the library first
            // asks the service which features it supports.
            connectionState = 2;
            listener.onBillingSetupFinished(BillingResults.OK);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectionState = 0;
            listener.onBillingServiceDisconnected();
        }
    }
}
