package com.android.billingclient.api;

// Stand-in for Google Play Billing's product (see BillingClient).
public final class ProductDetails {
    private final String mProductId;

    ProductDetails(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
