/*
 * Shows a spinner while CoreManager posts the login request. Back on the main thread, it turns the
 * JSON reply into a call on the login callback that ZALROVIK holds, then closes itself. Code
 * "1000" gives a YRELoginBean made of uid and token; any other code, a parse error or a failed
 * request ends in onLoginError.
 */
package com.zalrovik.sdk;

import android.os.Bundle;

import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdk.utils.CoreManager;

import org.json.JSONObject;

// 登录页面: posts the device and game to YF_LOGIN, answers the game's login callback, then closes.
public class YRELoginActivity extends YREBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
        CoreManager.getInstance().login(getPackageName(), getAndroidID(this), new CoreManager.RequestResultListener() {
            @Override
            public void onSuccess(String result) {
                // OkHttp calls back on its own thread, so the dialog, the toasts and the callback
                // are moved to the UI thread.
                runOnUiThread(() -> {
                    disDialog();
                    ZALROVIK.YFSDKLoginCallBack callBack = ZALROVIK.getInstance().getYFSDKLoginCallBack();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // For example, {"code":"1000","uid":"u42","token":"t42"} gives
                        // onLoginSuccess with u42 and t42; a missing uid or token throws and lands
                        // in the catch.
                        if ("1000".equals(jsonObject.getString("code"))) {
                            callBack.onLoginSuccess(new YRELoginBean(jsonObject.getString("uid"), jsonObject.getString("token")));
                        } else {
                            // optString gives an empty toast text when msg is missing.
                            showTs(YRELoginActivity.this, jsonObject.optString("msg"));
                            callBack.onLoginError();
                        }
                    } catch (Exception e) {
                        showTs(YRELoginActivity.this, e.toString());
                        callBack.onLoginError();
                    }
                    // Reached on every outcome of the reply, so the screen never stays open after
                    // an answer.
                    finish();
                });
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(() -> {
                    disDialog();
                    ZALROVIK.getInstance().getYFSDKLoginCallBack().onLoginError();
                    finish();
                });
            }
        });
    }
}
