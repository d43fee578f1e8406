/*
 * Sends one init request as a form POST with the game code, package name and os, logging the
 * encoded form first. On a 1000 reply it saves to preferences whether tag is "1" and passes that
 * value to the callback on the UI thread of the given activity. A failed request, an unreadable
 * body, bad JSON or any other code reports false.
 */
package com.zalrovik.sdk;

import android.app.Activity;

import com.zalrovik.sdk.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

@Deprecated
public class YREVersion {
    public void init(Activity context, ZALROVIK.YFSDKInitCallBack yfsdkInitCallBack) {
        // 初始化请求参数
        FormBody formBody = new FormBody.Builder()
                .add("gc", YREHost.GC)
                .add("pck", context.getPackageName())
                .add("os", "android")
                .build();
        Request request = new Request.Builder()
                .url(YREHost.YF_INIT)
                .post(formBody).build();
        // A new client is built on every call; enqueue runs the request off the calling thread,
        // and onFailure reports false on the OkHttp thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        printRequestBodyParameters(YREHost.YF_INIT, formBody);
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                yfsdkInitCallBack.onInitResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread before switching threads; string() can be
                // called only once per response, and a failed read counts as a failed request.
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                context.runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("1000".equals(code)) {
                            String tag = jsonObject.getString("tag");
                            // 是否成功初始化
                            SharedPreferencesSingleton.getInstance(context).saveBoolean("is_init", "1".equals(tag));
                            yfsdkInitCallBack.onInitResult("1".equals(tag));
                        } else {
                            yfsdkInitCallBack.onInitResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        yfsdkInitCallBack.onInitResult(false);
                    }
                });
            }
        });
    }

    /**
     * Writes the form into an okio Buffer to log it as url?query, for example
     * "…?gc=…&pck=com.example.game&os=android"; errors while logging are swallowed so they do not
     * stop init.
     */
    protected void printRequestBodyParameters(String url, RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            LogUtils.logInfo("lunpplay url : " + url + "?" + buffer.readUtf8());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
