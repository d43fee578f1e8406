/*
 * Runs ZALROVIK.pay through YREPayActivity against the local server and checks each way the
 * pay-order reply can go. Code 9 starts Google billing, and code 1000 opens the returned page in a
 * web view. Other codes close with the server's message, and an empty user id closes before any
 * request. Each test sets billing's outcome with BillingClient.setPaid, and Adjust's log lines
 * show what was tracked.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.zalrovik.sdk.config.AdjustEventConfig;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestCase {
    /**
     * Code 9 with an order id and a product id starts a Google purchase of gem300 for order o1.
     */
    private static final String GOOGLE_ORDER = "{\"code\":\"9\",\"orderId\":\"o1\",\"productId\":\"gem300\"}";
    /**
     * Code 1000 with a returnUrl on the local server's port makes the screen load that page.
     */
    private static final String PAGE_ORDER = "{\"code\":\"1000\",\"returnUrl\":\"http://localhost:8765/pay.html?oid=o1\"}";
    /**
     * Set by the success callback passed to ZALROVIK.pay.
     */
    private boolean paid;

    @Before
    public void initSdk() throws Exception {
        // Each test starts from a finished init and a payInfo reply with first_pay 1.
        init("{\"code\":\"1000\",\"tag\":\"1\"}");
        answers.put("/pay/payInfo.do", "{\"code\":\"1000\",\"first_pay\":\"1\"}");
        // Billing stays unpaid unless a test switches it on.
        BillingClient.setPaid(false);
    }

    // ZALROVIK.pay, then the screen that it starts; its 5 s throttle is reset first.
    private ActivityController<YREPayActivity> pay(String userId) throws Exception {
        // mLastClickTime is private and static, so it is reached by reflection and set on a null
        // receiver; code1AndOtherCodesCloseWithTheMessage pays twice in a row and would otherwise
        // be blocked.
        Field lastClickTime = ZALROVIK.class.getDeclaredField("mLastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        // Product gem300, server s1, role r1 at level 12, pay type google.
        ZALROVIK.getInstance().pay(host, "gem300", "300 gems", userId, "s1", "300 gems", "r1", "12", "google", () -> paid = true);
        // ZALROVIK.pay starts YREPayActivity. The recorded intent is used to build it, and setup
        // runs its create-to-resume steps, which send the order request.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(YREPayActivity.class, intent).setup();
    }

    @Test
    public void googleOrderWithBillingUnpaidEndsInConfirmDialog() throws Exception {
        answers.put("/iapGc/google/init", GOOGLE_ORDER);
        YREPayActivity screen = pay("u1").get();
        // Unpaid billing ends in an alert whose positive button must close the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Billing service unavailable on device.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void paidGoogleOrderIsCalledBackTrackedAndCompleted() throws Exception {
        // Paid billing lets the purchase reach the callback post and the Adjust tracking.
        BillingClient.setPaid(true);
        answers.put("/iapGc/google/init", GOOGLE_ORDER);
        // Reply code 1 with an amount and an lpOrderId; the amount becomes the tracked revenue and
        // LP1 the deduplication id.
        answers.put("/iapGc/google/callback", "{\"code\":\"1\",\"amount\":\"4.99\",\"lpOrderId\":\"LP1\"}");
        YREPayActivity screen = pay("u1").get();
        waitFor(screen::isFinishing);
        // The purchase token starts with the product id and the order id, followed by a tail of
        // hex digits and dashes.
        assertTrue(bodyOf("/pay/iapGc/google/callback").matches("gc=ormm&pck=dark.ormm.uptodown&token=gem300\\.o1\\.[-0-9a-f]+&oid=o1&sc=s1&uid=u1&ri=r1"));
        assertTrue(paid);
        assertEquals("Payment completed", ShadowToast.getTextOfLatestToast());
        // Waits until Adjust has logged 4.99 USD under ADJUST_PAY_KEY.
        waitFor(() -> adjustLogged("event(4.99000 USD, '" + AdjustEventConfig.ADJUST_PAY_KEY + "')"));
        assertTrue(adjustLogged("Added deduplication ID 'LP1'"));
        // The first-recharge token is tracked too, with payInfo answering first_pay 1.
        assertTrue(adjustLogged("event'" + AdjustEventConfig.ADJUST_First_recharge_1 + "'"));
    }

    @Test
    public void pageOrderLoadsReturnUrlAndItsPayStartsTheInappOrder() throws Exception {
        answers.put("/iapGc/google/init", PAGE_ORDER);
        YREPayActivity screen = pay("u1").get();
        // The web view exists only once the reply has been handled, so the test waits for the
        // field.
        waitFor(() -> screen.mWebView != null);
        assertEquals("http://localhost:8765/pay.html?oid=o1", shadowOf(screen.mWebView).getLastLoadedUrl());
        ((YREPayActivity.WebViewJsInterface) shadowOf(screen.mWebView).getJavascriptInterface("Callback")).pay("");
        // Calling the page's pay through the Callback interface must post the in-app order
        // request.
        assertNotNull(bodyOf("/pay/iapGc/2024/inapp/init.do"));
    }

    @Test
    public void code1AndOtherCodesCloseWithTheMessage() throws Exception {
        // Code 1 carrying only msg closes the screen with msg as a toast.
        answers.put("/iapGc/google/init", "{\"code\":\"1\",\"msg\":\"Sold out\"}");
        YREPayActivity screen = pay("u1").get();
        waitFor(screen::isFinishing);
        assertEquals("Sold out", ShadowToast.getTextOfLatestToast());

        // Any other code, such as 7, behaves the same way; this second pay works only because the
        // throttle was reset.
        answers.put("/iapGc/google/init", "{\"code\":\"7\",\"msg\":\"Server busy\"}");
        YREPayActivity other = pay("u1").get();
        waitFor(other::isFinishing);
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyUserIdClosesWithNoRequest() throws Exception {
        // The screen is already finishing right after setup.
        assertTrue(pay("").get().isFinishing());
        // bodyOf waits 3 s and finds no pay-order request.
        assertNull(bodyOf("/iapGc/google/init"));
    }

    @Test
    public void resultFromAnOutsidePageAsksForTheWebOrderOrCloses() throws Exception {
        answers.put("/iapGc/google/init", PAGE_ORDER);
        ActivityController<YREPayActivity> controller = pay("u1");
        // Consumes the first order request, so the check after the new intent sees the second one.
        assertNotNull(bodyOf("/pay/iapGc/google/init"));
        // Uri.encode keeps the JSON intact inside the data parameter; isGooglePay 1 must re-post
        // the order with web=web.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dark.ormm.uptodown://pay?data=" + Uri.encode("{\"isGooglePay\":1}"))));
        assertTrue(bodyOf("/pay/iapGc/google/init").endsWith("&web=web"));
        // A type of close finishes the screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dark.ormm.uptodown://pay?data=" + Uri.encode("{\"type\":\"close\"}"))));
        assertTrue(controller.get().isFinishing());
    }
}
