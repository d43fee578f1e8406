package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members that
 * CoreManager.googlePay calls, shaped like the real library. It answers unpaid (billing
 * unavailable) unless a test's own call to setPaid(true) lets purchases complete.
 */
public class BillingClient {
    private static boolean sPaid;
    private final PurchasesUpdatedListener mListener;
    private final Set<String> mOwnedTokens = new HashSet<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    // For tests only: the app never calls it.
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(sPaid ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParams.get(0).productDetails.getProductId();
        Purchase purchase = new Purchase(productId + "." + params.obfuscatedAccountId + "." + UUID.randomUUID());
        mOwnedTokens.add(purchase.getPurchaseToken());
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mListener.onPurchasesUpdated(result, Collections.singletonList(purchase));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = mOwnedTokens.remove(params.purchaseToken);
        listener.onConsumeResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
