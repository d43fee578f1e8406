/*
 * Logs a Firebase Analytics purchase event that carries the product id, the item description, the
 * revenue and the currency.
 */
package com.zalrovik.sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTrackingApi {
    // 上报支付到Firebase Analytics
    public static void trackPay(Context context, String productId, String itemDesc, String revenue, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemDesc);
        // Revenue arrives as text, so "4.99" becomes 4.99; a non-numeric string throws
        // NumberFormatException and null throws NullPointerException, and in both cases nothing is
        // logged.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(revenue));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
