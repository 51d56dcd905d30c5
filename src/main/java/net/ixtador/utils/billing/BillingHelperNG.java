/*
 * Drives purchases through the Google Play Billing Library client. onActivityAttached builds the
 * client with this object as its purchase listener and pending purchases enabled, then connects; a
 * dropped connection is retried after a second until release nulls the client. purchase and
 * subscribe both go through purchaseBase, which checks the type and readiness, looks up the
 * product details asynchronously and launches the billing flow with the first result. The outcome
 * arrives in onPurchasesUpdated, which hands each purchase to the listener. Acknowledging or
 * consuming happens only when handlePurchase is called with that purchase's id and token. The
 * client and activity fields are shared by all these steps.
 */
package net.ixtador.utils.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class BillingHelperNG implements PurchasesUpdatedListener {

    /**
     * Null before onActivityAttached and after release. The reconnect callback reads it to decide
     * whether to keep retrying.
     */
    private BillingClient bc;
    private Activity activity;
    private PurchasedListener purchasedListener;

    @Inject
    public BillingHelperNG() {
    }

    public void onActivityAttached(Activity activity) {
        this.activity = activity;
        bc = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        Timber.i("BNG: Billing client is build");
        startConnection();
    }

    /**
     * Runs on attach and again after each disconnect. Setup success is only logged, so requests
     * made before setup finishes are turned away by isAvailable.
     */
    private void startConnection() {
        bc.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    Timber.i("BNG: Billing client is connected and ready");
                } else
                    Timber.i("BNG: Connection error %s, %s",
                            billingResult.getResponseCode(),
                            billingResult.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Timber.i("BNG: Billing client is disconnected");
                // reconnect unless the client has been released
                if (bc != null) {
                    try {
                        // Blocks the callback's thread for one second, so a service that keeps
                        // dropping is retried at most about once per second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startConnection();
                }

            }
        });
    }

    public void release() {
        Timber.i("BNG: Try to release");
        if (bc != null && bc.isReady()) {
            BillingClient tempClient = bc;
            // The field is cleared before endConnection so that the disconnect callback sees null
            // and does not start a new connection.
            bc = null;
            tempClient.endConnection();
        }

    }

    private void purchaseBase(final String id, String type) {
        // Only in-app and subscription types pass. Any other string is logged and ignored.
        if (!BillingClient.SkuType.INAPP.equals(type)
        && !BillingClient.SkuType.SUBS.equals(type)) {
            Timber.i("BNG: Wrong Sku Type");
            return;
        }
        if (!isAvailable()) {
            return;
        }

        // The query asks for exactly one id, so a non-empty result holds that product.
        List<String> skuList = new ArrayList<>();
        skuList.add(id);
        SkuDetailsParams.Builder detailsParams = SkuDetailsParams.newBuilder();
        detailsParams.setSkusList(skuList).setType(type);
        bc.querySkuDetailsAsync(detailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Timber.i("BNG: Sku response %s, %s",
                        billingResult.getResponseCode(),
                        billingResult.getDebugMessage());
                // An empty or null list means the id is unknown for this type. For example,
                // passing a subscription id to purchase queries it as INAPP and finds nothing, so
                // no flow is launched.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Timber.i("BNG: Sku not found!");
                    return;
                }
                SkuDetails details = skuDetailsList.get(0);
                Timber.i("BNG: Start billing flow for id: %s", id);
                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(details)
                        .build();
                // The launch code is only logged. The real purchase result comes later through
                // onPurchasesUpdated.
                int response = bc.launchBillingFlow(activity, flowParams).getResponseCode();
                Timber.i("BNG: Billing flow start result %s", response);

            }
        });
    }

    public void purchase(String sku) {
        Timber.i("BNG: Start simple purchase");
        purchaseBase(sku, BillingClient.SkuType.INAPP);
    }


    public void subscribe(String sku) {
        Timber.i("BNG: Start subs purchase");
        purchaseBase(sku, BillingClient.SkuType.SUBS);
    }

    /**
     * Ids containing ".subs.", such as those under "net.ixtador.subs.goods", are acknowledged so
     * the subscription stays owned. All others are consumed so they can be bought again.
     */
    public void handlePurchase(String sku, String token) {
        // For example, "net.ixtador.once.goods" has no ".subs." and is consumed, while
        // "net.ixtador.subs.goods" is acknowledged.
        if (sku.contains(".subs."))
            acknowledgePurchase(token);
        else consumePurchase(token);
    }

    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Timber.i("BNG: Sub acknowledged!");
            }
        };

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        bc.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
    }

    private void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        ConsumeResponseListener responseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Only success is logged. A failed consume produces no output and no retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    Timber.i("BNG: Purchase consumed!");
            }
        };

        bc.consumeAsync(consumeParams, responseListener);
    }

    private boolean isAvailable() {
        Timber.i("BNG: is ready: %s", bc.isReady() + "");
        // True only once the connection setup has completed and the service is still connected.
        return bc.isReady();
    }

    public void setPurchasedListener(PurchasedListener purchasedListener) {
        this.purchasedListener = purchasedListener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Timber.i("BNG: purchase updated");

        // A successful result with a null list leaves nothing to forward, so it is silently
        // skipped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            for (Purchase p : purchases) {
                // Only the first sku of each purchase is logged.
                Timber.i("BNG: product purchased %s, %s, %s",
                        p.getSkus().get(0),
                        p.getPurchaseToken(),
                        p.getOrderId());

                // Forwarding neither acknowledges nor consumes the purchase. That happens only
                // through handlePurchase.
                if (purchasedListener != null)
                    purchasedListener.onPurchase(p);

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Timber.i("BNG: Purchase cancelled by user");
        } else {
            Timber.i("BNG: Purchase error: %s, %s",
                    billingResult.getResponseCode(),
                    billingResult.getDebugMessage());
        }

    }

    /**
     * Receives the whole Purchase, so the listener can read its skus and purchase token for
     * handlePurchase.
     */
    public interface PurchasedListener {
        void onPurchase(Purchase purchase);
    }
}
