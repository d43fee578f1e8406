package com.android.billingclient.api;

// Stand-in for Google Play Billing's purchase (see BillingClient).
public class Purchase {
    private final String mPurchaseToken;

    Purchase(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
