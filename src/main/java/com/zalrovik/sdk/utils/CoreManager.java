/*
 * Backs the SDK's public calls. init loads the bundled configs, starts Firebase and Adjust, and
 * hands off to YREVersion. The login, pay, order, callback and first-pay calls each become a form
 * post built by post. googlePay drives one Play Billing purchase from start to finish, and a few
 * helpers open server-given pages or clear the cache. Server addresses and the game code come from
 * the static YREHost fields, so they must be filled before any request. Network replies reach the
 * RequestResultListener on OkHttp's threads, not on the main thread.
 */
package com.zalrovik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.FirebaseApp;
import com.zalrovik.sdk.YREHost;
import com.zalrovik.sdk.YREVersion;
import com.zalrovik.sdk.ZALROVIK;
import com.zalrovik.sdk.config.AdjustEventConfig;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The SDK's work behind ZALROVIK and its screens: start-up, the game server's form posts, Google
 * purchases and the pages it opens.
 */
public class CoreManager {
    private static CoreManager instance;
    /**
     * One client is shared by every post, so connections and threads are reused across requests.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Replaced on each googlePay call; the purchase listener consumes through this field.
     */
    private BillingClient mBillingClient;

    /**
     * The instance is created on first use and reused afterwards.
     */
    public static CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    // 初始化: bundled configs, Firebase, Adjust, then the init request.
    public void init(Context context, ZALROVIK.YFSDKInitCallBack callBack) {
        // Fills YREHost from SDKConfig.json; this must come before any request.
        AessetsUtils.getAessetsConfig(context);
        // Fills AdjustEventConfig, so APP_TOKEN is set before the AdjustConfig below reads it.
        AessetsUtils.getAdjustConfig(context);
        FirebaseApp.initializeApp(context);
        // Sandbox, logging each queued package and its parameters: the environment of this build.
        AdjustConfig adjustConfig = new AdjustConfig(context, AdjustEventConfig.APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        Adjust.initSdk(adjustConfig);
        // context must be an Activity, or the cast throws ClassCastException. Per InitTest, the
        // callback gets true only for an initVersion reply with code 1000 and tag 1.
        new YREVersion().init((Activity) context, callBack);
    }

    public void login(String packageName, String androidId, RequestResultListener listener) {
        // Pairs go into the body in the order given, so it reads, for example,
        // gc=ormm&pck=dark.ormm.uptodown&did=device-1&lang=en, as LoginTest expects.
        post(YREHost.YF_LOGIN, listener, "gc", YREHost.GC, "pck", packageName, "did", androidId, "lang", YREHost.LANG);
    }

    // 下单: "web" asks for the web variant of the order.
    public void pay(String packageName, String androidId, String userId, String itemId, String serverId, String itemDesc, String roleId, String roleLevel, String payType, String webUrl, RequestResultListener listener) {
        // Eleven pairs with web last; PayTest sees a body ending in &web=web when an outside page
        // asks for the web order.
        post(YREHost.YF_PAY, listener, "gc", YREHost.GC, "pck", packageName, "did", androidId, "uid", userId, "ic", itemId,
                "sc", serverId, "icd", itemDesc, "ri", roleId, "rl", roleLevel, "tp", payType, "web", webUrl);
    }

    // 网页发起的谷歌支付下单
    public void webCallGooglePay(String packageName, String androidId, String userId, String itemId, String serverId, String itemDesc, String roleId, String roleLevel, String payType, RequestResultListener listener) {
        // The same pairs as pay without web, sent to the order-creation address instead.
        post(YREHost.YF_PAY_CREATE_ORDER, listener, "gc", YREHost.GC, "pck", packageName, "did", androidId, "uid", userId,
                "ic", itemId, "sc", serverId, "icd", itemDesc, "ri", roleId, "rl", roleLevel, "tp", payType);
    }

    public void callbackGooglePay(String packageName, String purchaseToken, String orderId, String serverId, String userId, String roleId, RequestResultListener listener) {
        // Reports a finished Google purchase with its purchase token and the server order id;
        // PayTest expects gc=ormm&pck=dark.ormm.uptodown&token=(purchase
        // token)&oid=o1&sc=s1&uid=u1&ri=r1.
        post(YREHost.YF_CALLBACK, listener, "gc", YREHost.GC, "pck", packageName, "token", purchaseToken, "oid", orderId,
                "sc", serverId, "uid", userId, "ri", roleId);
    }

    public void checkPayISFrist(String userId, RequestResultListener listener) {
        // Only the game code and the user id are sent; reading the reply is left to the listener.
        post(YREHost.YF_CHECK_IS_PAY_FRIST, listener, "gc", YREHost.GC, "uid", userId);
    }

    // 谷歌支付: connect, find the product, buy it with the order id attached, consume it.
    public void googlePay(Activity activity, String orderId, String productId, GooglePayListener listener) {
        // A new client is built for each purchase; the listener set here receives the result of
        // the billing flow launched further down.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((result, purchases) -> {
            // An OK result with a null list falls through to onFailure.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Each purchase is consumed so the same in-app product can be bought again;
                // onSuccess fires once for each purchase whose consumption succeeds, always with
                // this call's orderId.
                for (Purchase purchase : purchases) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    mBillingClient.consumeAsync(consumeParams, (consumeResult, purchaseToken) -> {
                        if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onSuccess(purchaseToken, orderId);
                        } else {
                            listener.onFailure(consumeResult.getDebugMessage());
                        }
                    });
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel in the purchase sheet is reported apart from errors.
                listener.onCancel();
            } else {
                listener.onFailure(result.getDebugMessage());
            }
        }).build();
        // Everything below runs only once the connection to Play has been set up.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup ends the purchase here with the library's debug message.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFailure(billingResult.getDebugMessage());
                    return;
                }
                // Asks for the details of this single in-app product.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build())).build();
                mBillingClient.queryProductDetailsAsync(params, (detailsResult, productDetails) -> {
                    // No details, for example for a product id that Play does not return, ends the
                    // purchase in onFailure.
                    if (productDetails.isEmpty()) {
                        listener.onFailure(detailsResult.getDebugMessage());
                        return;
                    }
                    // The server order id is attached as the flow's account id, so it travels with
                    // the purchase.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(0)).build()))
                            .setObfuscatedAccountId(orderId).build();
                    // Opens Play's purchase sheet; the outcome arrives in the listener set on the
                    // builder above.
                    mBillingClient.launchBillingFlow(activity, flowParams);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is reported as a failure, and no reconnect is tried.
                listener.onFailure("billing service disconnected");
            }
        });
    }

    // 客服: the role's values go as query parameters.
    public void aiHelp(Context context, String roleId, String roleName, String serverId, String serverName) {
        // appendQueryParameter encodes each value, so a role name of "A B" is sent as A%20B.
        openUrl(context, Uri.parse(YREHost.YF_SERVER_URL).buildUpon()
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("serverId", serverId)
                .appendQueryParameter("serverName", serverName)
                .build());
    }

    public void delUserCache(Context context) {
        // Only the contents of the app's cache directory are removed; the directory itself stays.
        deleteFiles(context.getCacheDir());
    }

    private void deleteFiles(File dir) {
        // listFiles gives null when dir is not a readable directory, and then there is nothing to
        // do.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete does not remove a non-empty
            // directory.
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }

    public void openComplaint(Activity activity) {
        openUrl(activity, Uri.parse(YREHost.YF_COMPLAINT_URL));
    }

    // 社区: opened only when the server says so; otherwise its message is shown.
    public void openCommunity(Context context) {
        // The server decides whether the community page may open.
        post(YREHost.YF_Community, new RequestResultListener() {
            @Override
            public void onSuccess(String result) {
                // The reply arrives on an OkHttp thread, so the toast and the activity start are
                // done on the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code "1000" opens the page and other codes toast msg; a missing key or a
                        // non-JSON body, such as an empty 404, is only printed.
                        if ("1000".equals(jsonObject.getString("code"))) {
                            openUrl(context, Uri.parse(YREHost.YF_COMMUNITY_URL));
                        } else {
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request shows nothing to the user.
                e.printStackTrace();
            }
        }, "gc", YREHost.GC, "pck", context.getPackageName());
    }

    private void openUrl(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because context may be an application or another non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Form post of name/value pairs; the listener gets the body, or the exception.
    private void post(String url, RequestResultListener listener, String... params) {
        FormBody.Builder builder = new FormBody.Builder();
        // params alternate name and value, so their count must be even; for example, ("gc",
        // "ormm", "uid", "u1") gives gc=ormm&uid=u1.
        for (int i = 0; i < params.length; i += 2) {
            builder.add(params[i], params[i + 1]);
        }
        FormBody body = builder.build();
        // Only the address is logged, not the form values.
        LogUtils.logInfo("post " + url);
        // enqueue returns at once; the callbacks run later on OkHttp's own threads.
        mOkHttpClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, such as a server that is down, arrive here.
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any HTTP status lands here, so a 404 also passes its body to onSuccess;
                    // callers tell success apart by the JSON code.
                    listener.onSuccess(response.body().string());
                } catch (IOException e) {
                    // A body that cannot be read is turned into a failure.
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Both methods are called from OkHttp's threads, so implementations that touch the UI must
     * switch to the main thread.
     */
    public interface RequestResultListener {
        void onSuccess(String result);

        void onFailure(Exception e);
    }

    /**
     * The orderId in onSuccess is the one passed to googlePay; the message in onFailure is the
     * billing library's debug text, or a fixed text when the connection drops.
     */
    public interface GooglePayListener {
        void onSuccess(String purchaseToken, String orderId);

        void onFailure(String message);

        void onCancel();
    }
}
