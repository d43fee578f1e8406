/*
 * Runs one purchase as a short-lived screen. onCreate copies the extras that ZALROVIK.pay packs
 * into static fields, and pay asks CoreManager for an order while checkPayISFrist saves whether
 * this is the user's first payment. The order reply either loads a returned page into a WebView or
 * goes straight to googlePay. The page's script bridge named Callback and onChromeResult can start
 * another order request or a store purchase. A confirmed store purchase goes through
 * callbackGooglePay, which records revenue and calls the pay callback kept on ZALROVIK. Request
 * state sits in static fields, so every instance shares it and it outlives a finished screen.
 */
package com.zalrovik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalrovik.sdk.utils.CoreManager;
import com.zalrovik.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen that requests an order for the extras passed by ZALROVIK.pay, then shows the
 * returned web page or starts the Google purchase flow, and finishes itself on every terminal
 * outcome.
 */
public class YREPayActivity extends YREBaseActivity {
    /**
     * Set in onPause to whether a page has been loaded; onResume reads it to decide whether to
     * close.
     */
    private static boolean mIsShowed;
    /**
     * Payment parameters copied from the launch extras; productId is filled later from the order
     * reply and reused for the Firebase purchase event.
     */
    private static String userId, serverId, itemId, itemName, itemDesc, roleId, roleLevel, payType, productId;
    private Activity mActivity;
    /**
     * Blocking dialog shown when the store purchase fails; kept so it can be replaced or dismissed
     * in onDestroy.
     */
    private AlertDialog mConfirm;
    public WebView mWebView;
    /**
     * Drops webCallGooglePay calls for 1500 ms after one starts, so repeated taps in the page send
     * one request.
     */
    private static boolean isRequesting = false;
    /**
     * Last text received by onChromeResult; onResume treats an empty value as meaning the page has
     * returned nothing yet.
     */
    private static String mData;
    private static JSONObject jsonObject;
    /**
     * Set by initWB and not cleared anywhere in this class; onPause uses it only as a flag that a
     * page was opened.
     */
    private static String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Extras are read before pay runs, because pay closes the screen when userId is empty.
        getPayInfo(getIntent());
        // 调用pay接口
        pay(false);
    }

    // 接收支付参数
    private void getPayInfo(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                itemId = extras.getString("ic");
                itemName = extras.getString("in");
                userId = extras.getString("uid");
                serverId = extras.getString("sc");
                itemDesc = extras.getString("icd");
                roleId = extras.getString("ri");
                roleLevel = extras.getString("rl");
                payType = extras.getString("tp");
            }
        }
    }

    @Override
    protected void onChromeResult(String result) {
        // Stored before parsing so that onResume sees a result and does not close the screen.
        mData = result;
        super.onChromeResult(result);
        try {
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.has("isGooglePay")) {
                pay(true);
            }
            if (resultJson.has("type")) {
                mActivity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showTs(YREPayActivity.this, e.toString());
            mActivity.finish();
        }
    }

    // 支付请求
    private void pay(boolean isWeb) {
        // Without a user id no request is sent and the screen closes at once.
        if (TextUtils.isEmpty(userId)) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
            return;
        }
        // Runs alongside the order request; its reply only writes first_pay to preferences, which
        // callbackGooglePay reads later.
        checkPayISFrist();
        String webUrl = "";
        if (isWeb) {
            webUrl = "web";
        }
        showDialog();
        CoreManager.getInstance().pay(getPackageName(), getAndroidID(this), userId, itemId, serverId, itemDesc, roleId, roleLevel, payType, webUrl, new CoreManager.RequestResultListener() {
            @Override
            public void onSuccess(String response) {
                // All reply handling is posted to the UI thread, where the progress dialog and the
                // WebView are touched.
                runOnUiThread(() -> {
                    disDialog();
                    try {
                        jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        LogUtils.logInfo("==================jsonObject:" + jsonObject.toString());
                        if (code.equals("1000")) {
                            if (jsonObject.has("returnUrl")) {
                                initWB(jsonObject.getString("returnUrl"));
                            } else {
                                mActivity.finish();
                            }
                        } else {
                            if ("9".equals(code)) {
                                // googlePay needs orderId and productId in this same reply; a
                                // missing key throws into the catch below.
                                googlePay(jsonObject);
                            } else if ("1".equals(code)) {
                                showTs(YREPayActivity.this, jsonObject.getString("msg"));
                                mActivity.finish();
                            } else {
                                String message = jsonObject.getString("msg");
                                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(message));
                                showTs(YREPayActivity.this, message);
                                mActivity.finish();
                            }
                        }
                    } catch (Exception e) {
                        // A missing code or msg key also lands here, is reported and closes the
                        // screen.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure closes the screen without showing a message.
                FirebaseCrashlytics.getInstance().recordException(e);
                runOnUiThread(() -> {
                    disDialog();
                    mActivity.finish();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window does not outlive the activity.
        if (mConfirm != null && mConfirm.isShowing()) {
            mConfirm.dismiss();
        }
    }

    // 谷歌支付
    private void googlePay(JSONObject jsonObject) throws JSONException {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        String orderId = jsonObject.getString("orderId");
        productId = jsonObject.getString("productId");
        CoreManager.getInstance().googlePay(YREPayActivity.this, orderId, productId, new CoreManager.GooglePayListener() {
            @Override
            public void onSuccess(String purchaseToken, String orderId) {
                callbackGooglePay(purchaseToken, orderId);
            }

            @Override
            public void onFailure(String message) {
                if (!isFinishing()) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        FirebaseCrashlytics.getInstance().recordException(new RuntimeException(message));
                        // Not cancelable, so the only way out is the confirm button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(YREPayActivity.this).setCancelable(false);
                        // Replaces any dialog left over from an earlier failure.
                        if (mConfirm != null && mConfirm.isShowing()) {
                            mConfirm.dismiss();
                        }
                        // Checked again inside the posted task because the activity can close
                        // between the post and its run.
                        if (isFinishing()) {
                            return;
                        }
                        mConfirm = builder.setPositiveButton("confirm", (dialog, which) -> mActivity.finish()).setMessage(message).show();
                    });
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    // 支付结果回调
    private void callbackGooglePay(String purchaseToken, String orderId) {
        showDialog();
        CoreManager.getInstance().callbackGooglePay(getPackageName(), purchaseToken, orderId, serverId, userId, roleId, new CoreManager.RequestResultListener() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(() -> {
                    disDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            // 首充成功
                            if (SharedPreferencesSingleton.getInstance(YREPayActivity.this).getString("first_pay", "").equals("1")) {
                                ZALROVIK.getInstance().trackEvent(YREPayActivity.this, "ADJUST_First_recharge_1");
                            }

                            String amount = jsonObject.getString("amount");// 美元
                            String lpOrderId = jsonObject.getString("lpOrderId");
                            AdjustEvent adjustEvent = new AdjustEvent(AdjustName.getStringKeyMap().get("ADJUST_PAY_KEY"));
                            // Using lpOrderId as the deduplication id keeps a repeated
                            // confirmation of one order from counting revenue twice in Adjust.
                            adjustEvent.setDeduplicationId(lpOrderId);
                            // For example "4.99" becomes 4.99 USD; an empty or non-numeric amount
                            // throws into the catch, so neither tracking nor the pay callback
                            // runs.
                            adjustEvent.setRevenue(Double.parseDouble(amount), "USD");
                            Adjust.trackEvent(adjustEvent);
                            // Revenue and currency are read back from the event so Firebase gets
                            // the same values that were sent to Adjust.
                            FirebaseTrackingApi.trackPay(YREPayActivity.this, productId, itemDesc, adjustEvent.getRevenue().toString(), adjustEvent.getCurrency());

                            // Calls whatever callback ZALROVIK.pay stored last; a null one throws
                            // into the catch after the Adjust and Firebase events were already
                            // sent.
                            ZALROVIK.getInstance().getYFSDKPayCallBack().onPaySuccess();
                            showTs(YREPayActivity.this, "Payment completed");
                            mActivity.finish();
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(new RuntimeException(jsonObject.getString("msg")));
                            showTs(YREPayActivity.this, jsonObject.getString("msg"));
                            mActivity.finish();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                runOnUiThread(() -> {
                    disDialog();
                    mActivity.finish();
                });
            }
        });
    }

    // web 页面调用的JS接口
    class WebViewJsInterface {
        /**
         * Methods the loaded page calls through the Callback bridge; they run on a WebView
         * background thread. payCallback and pay both start the web order request and ignore type,
         * and the three close methods finish the screen unless it is already finishing.
         */
        @JavascriptInterface
        public void payCallback(String type) {
            webCallGooglePay();
        }

        @JavascriptInterface
        public void pay(String type) {
            LogUtils.logInfo("=============pay=========================");
            webCallGooglePay();
        }

        @JavascriptInterface
        public void closeWebView(String type) {
            LogUtils.logInfo("===================================closeWebView:" + type);
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @JavascriptInterface
        public void closeWebView() {
            LogUtils.logInfo("===================================closeWebView:");
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @JavascriptInterface
        public void close() {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    // web 谷歌支付回调
    public void webCallGooglePay() {
        // The flag clears on a timer, not when the reply arrives: a second call 500 ms after the
        // first returns here, while one at 1600 ms sends a new request.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            isRequesting = false;
        }, 1500);
        // Same parameters as pay but no web marker; the reply goes straight to googlePay without
        // its code being checked.
        CoreManager.getInstance().webCallGooglePay(getPackageName(), getAndroidID(this), userId, itemId, serverId, itemDesc, roleId, roleLevel, payType, new CoreManager.RequestResultListener() {
            @Override
            public void onSuccess(String response) {
                runOnUiThread(() -> {
                    try {
                        googlePay(new JSONObject(response));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                mActivity.finish();
            }
        });
    }

    //检测是否第一次付费
    public void checkPayISFrist() {
        // Asks the server whether userId has paid before. Code 1000 saves first_pay, other codes
        // leave the stored value as it was, a parse error closes the screen, and a network failure
        // only shows a message.
        CoreManager.getInstance().checkPayISFrist(userId, new CoreManager.RequestResultListener() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("1000")) {
                            String firstPay = jsonObject.getString("first_pay");// "1" 表示第一次付费
                            SharedPreferencesSingleton.getInstance(YREPayActivity.this).saveString("first_pay", firstPay);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                runOnUiThread(() -> {
                    showTs(YREPayActivity.this, e.toString());
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records whether a web page was opened; initWB sets the static mUrl.
        mIsShowed = mUrl != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen on return once a page was opened and onChromeResult has delivered
        // nothing; a stored result keeps it open.
        if (mIsShowed && TextUtils.isEmpty(mData)) {
            mActivity.finish();
        }
    }

    /**
     * Replaces the content view with a full-screen WebView, enables JavaScript and DOM storage,
     * turns off file access, then loads the page URL taken from the order reply.
     */
    private void initWB(String url) {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mWebView);
        // Registered before loadUrl so the page's scripts find the Callback object from the first
        // load.
        mWebView.addJavascriptInterface(new WebViewJsInterface(), "Callback");
        // webview的常用设置
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
        mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
        mWebView.setBackgroundColor(Color.TRANSPARENT);// 透明背景
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//开启Js
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
        settings.setSupportMultipleWindows(true); // 设置是否支持多窗口,如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)，默认false
        settings.setSupportZoom(true); //是否允许缩放,默认true
        settings.setBuiltInZoomControls(true);//是否使用内置缩放机制，默认false
        settings.setDisplayZoomControls(false); // 是否显示缩放按钮，默认true
        settings.setAllowFileAccess(false); // 不允许访问文件
        settings.setDomStorageEnabled(true); // 启用DOM存储
        settings.setGeolocationEnabled(true); // 启用地理定位
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        settings.setTextZoom(100); // 文本缩放，相对于webview加载的内容，100表示原大小，200表示放大2被,默认为100
        settings.setMediaPlaybackRequiresUserGesture(false); // 无需用户手势即可播放
        settings.setAllowFileAccessFromFileURLs(false); // 不允许通过file url加载的Javascript读取其他的本地文件
        settings.setAllowUniversalAccessFromFileURLs(false); // 不允许通过file url加载的Javascript访问任意来源
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 混合内容兼容模式
        // Saved before loading so onPause can tell that a page was opened.
        mUrl = url;
        mWebView.loadUrl(url);
    }
}
