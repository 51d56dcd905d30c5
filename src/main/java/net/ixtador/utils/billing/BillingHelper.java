/*
 * Wraps the anjlab BillingProcessor for one activity at a time. onActivityAttached must run first,
 * because it stores the activity and builds the processor that every other call uses. purchase and
 * subscribe start a flow only when the in-app billing service is available, and otherwise return
 * silently. The processor reports back to this object, which logs each event and passes successful
 * purchases to the registered listener. release frees the processor and nulls it, so the next
 * onActivityAttached builds a new one.
 */
package net.ixtador.utils.billing;

import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import javax.inject.Inject;

import timber.log.Timber;

public class BillingHelper implements BillingProcessor.IBillingHandler {

    /**
     * Passed as the second constructor argument to each BillingProcessor built in
     * onActivityAttached.
     */
    public static final String BILLING_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4F3is46Fo5Jo" +
            "9VP2jF7H0et1GMgQB9xSJ2ld1t7vM0BFzoVAf4vQ5BomDjJZl6bI39w" +
            "92WABMzhRC+DX73Fnc782swOO4/f+PNH3klBVNtN75Nlh0Bfks33mQS" +
            "WLApMKITVdL2xzTIXNGXwE+3mpg4pd1jtGz0HVlUqtUIKcxTI4g0Az6" +
            "m3u74xYkHvBkmCZEZKJ2WEcDJNYtnymZL2P/ybYbfB+wjBdWR0hFwKP" +
            "/C/nfq3OmxQ3exfnhHHJUpuP+o8wowdWPOY/gM3F8sf18YrhKiX2VfB" +
            "JhtkhETc4wXrztOpy2yoTRBScGSLqhiKTBrGxfP7sm7jPa26jQLRVfQ" +
            "IDAQAB";

    public static final String BILLING_PREFIX_SUBSCRIPTION = "net.ixtador.subs.goods";
    public static final String BILLING_PREFIX_ONCE = "net.ixtador.once.goods";


    private BillingProcessor billingProcessor;
    private Activity activity;
    private PurchasedListener purchasedListener;

    @Inject
    public BillingHelper(){}

    /**
     * Each call replaces the stored activity and builds a new processor with this object as its
     * handler. purchase, subscribe and consumePurchase all rely on these two fields.
     */
    public void onActivityAttached(Activity activity){
        this.activity = activity;
        billingProcessor = new BillingProcessor(activity,BILLING_KEY,this);
    }

    public void release() {
        // The null check lets release be called repeatedly. After it, getProcessor returns null
        // until the next attach.
        if (billingProcessor != null) {
            billingProcessor.release();
            billingProcessor = null;
        }
    }

    public BillingProcessor getProcessor() {
        return billingProcessor;
    }

    public void purchase(String sku) {
        // When the service is unavailable the request is dropped, and neither the listener nor any
        // callback hears of it.
        if (!isAvailable()) {
            return;
        }
        Timber.i("purchase %s", sku);
        billingProcessor.purchase(activity, sku);
    }


    public void subscribe(String sku) {
        if (!isAvailable()) {
            return;
        }
        Timber.i("subscribe %s", sku);
        billingProcessor.subscribe(activity, sku);
    }

    public void consumePurchase(String sku){
        billingProcessor.consumePurchase(sku);
    }

    private boolean isAvailable() {
        return BillingProcessor.isIabServiceAvailable(activity);
    }

    public void setPurchasedListener(PurchasedListener purchasedListener) {
        this.purchasedListener = purchasedListener;
    }


    @Override
    public void onBillingInitialized() {
        Timber.d("init");
    }

    @Override
    public void onProductPurchased(String sku, TransactionDetails transactionDetails) {
        Timber.d("purchase %s", sku);
        // The listener is optional. Without one a purchase is only logged, and only its token and
        // order id are taken from the transaction details.
        if (purchasedListener != null) {
            purchasedListener.onPurchase(sku, transactionDetails.purchaseToken, transactionDetails.orderId);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Timber.e("error: %s", errorCode);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Timber.i("history");

    }

    /**
     * Receives the sku with the purchase token and order id copied out of TransactionDetails.
     */
    public interface PurchasedListener{
        void onPurchase(String sku,String token,String orderId);
    }
}
