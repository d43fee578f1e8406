/*
 * Loads SDK settings in two stages. First the bundled SDKConfig.json asset fills AppInfoConfig,
 * and setSdkConfig copies those values into YREHost and builds the endpoint URLs. Then an
 * asynchronous request fetches a per-package config from the CDN; its non-blank values overwrite
 * the asset ones and setSdkConfig runs again. Right after getAessetsConfig returns, YREHost holds
 * asset-based values, which may change later from OkHttp's callback thread. getAdjustConfig
 * separately fills AdjustEventConfig event tokens from AdjustConfig.json.
 */
package com.zalrovik.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.zalrovik.sdk.YREHost;
import com.zalrovik.sdk.config.AdjustEventConfig;
import com.zalrovik.sdk.config.AppInfoConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AessetsUtils {

    /**
     * Any failure, such as a missing asset or malformed JSON, is only printed. Parsing happens
     * before the first assignment, so a parse failure leaves every AppInfoConfig field unchanged
     * and skips both later steps. yf_complaint_url is not read here, so it changes only through
     * the remote config.
     */
    public static void getAessetsConfig(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("SDKConfig.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonString);

            // optString with an empty default turns a missing key into "" rather than null, so
            // setSdkConfig later concatenates it as an empty segment.
            AppInfoConfig.host = jsonObject.optString("host","");
            AppInfoConfig.cdn = jsonObject.optString("cdn","");
            AppInfoConfig.gameCode = jsonObject.optString("gameCode","");
            AppInfoConfig.lang = jsonObject.optString("lang","");
            AppInfoConfig.yf_login = jsonObject.optString("yf_login","");
            AppInfoConfig.yf_pay = jsonObject.optString("yf_pay","");
            AppInfoConfig.yf_appsmobile = jsonObject.optString("yf_appsmobile","");
            AppInfoConfig.yf_apps = jsonObject.optString("yf_apps","");
            AppInfoConfig.yf_server_url = jsonObject.optString("yf_server_url","");
            AppInfoConfig.yf_community_url = jsonObject.optString("yf_community_url","");
            AppInfoConfig.pay_type = jsonObject.optString("pay_type","");

            // The asset values serve until the remote config, if it arrives, overrides them.
            setSdkConfig();
            // Returns as soon as the request is queued; the remote result is applied later on
            // another thread.
            getSdkConfigByNetWork(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取Android对应域名
    private static void getSdkConfigByNetWork(Context context) {
        String webUrl = AppInfoConfig.cdn+"gc_file/NewPay2025H5/configs/"+context.getPackageName() + "config.json";
        // A new client is built on each call. Retries on connection failure are off, so one failed
        // attempt goes straight to onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        Request request = new Request.Builder().url(webUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors are only printed, and the asset-based values set earlier stay in
                // effect.
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked, so an error response body is parsed as well; if
                // it is not JSON, it fails in the catch below without changing any field.
                ResponseBody body = response.body();
                if (body != null) {
                    String jsonString = body.string();
                    try {
                        JSONObject dataJson = new JSONObject(jsonString);
                        // getString throws when a key is missing, and all nine reads come before
                        // any assignment, so a response lacking any one of these keys changes no
                        // field at all.
                        String sdk = dataJson.getString("urlChange");
                        String cdn = dataJson.getString("cdndomain");
                        String appsmobile = dataJson.getString("appsmobile");
                        String apps = dataJson.getString("apps");
                        String login = dataJson.getString("login");
                        String pay = dataJson.getString("pay");
                        String serverUrl = dataJson.getString("serverUrl");
                        String communityUrl = dataJson.getString("communityUrl");
                        String complaintAndroidUrl = dataJson.getString("complaintAndroidUrl");
                        // Logs the values before the merge; comparing it with the log after the
                        // merge shows which settings the remote config replaced.
                        Log.d("AessetsUtils before", "sdk: "+AppInfoConfig.host+"\ncdn: "+AppInfoConfig.cdn+"\nappsmobile: "+AppInfoConfig.yf_appsmobile+"\napps: "+
                                AppInfoConfig.yf_apps+"\nlogin: "+AppInfoConfig.yf_login+"\npay: "+AppInfoConfig.yf_pay+"\nserverUrl: "+AppInfoConfig.yf_server_url+"\ncommunityUrl: "+
                                AppInfoConfig.yf_community_url+"\ncomplaintUrl: "+AppInfoConfig.yf_complaint_url);
                        if (!sdk.isBlank()) {
                            AppInfoConfig.host = "https://"+sdk+"/";
                        }
                        if (!cdn.isBlank()) {
                            AppInfoConfig.cdn = "https://"+cdn+"/";
                        }
                        if (!appsmobile.isBlank()) {
                            AppInfoConfig.yf_appsmobile = appsmobile;
                        }
                        if (!apps.isBlank()) {
                            AppInfoConfig.yf_apps = apps;
                        }
                        if (!login.isBlank()) {
                            AppInfoConfig.yf_login = login;
                        }
                        if (!pay.isBlank()) {
                            AppInfoConfig.yf_pay = pay;
                        }
                        if (!serverUrl.isBlank()) {
                            AppInfoConfig.yf_server_url = serverUrl;
                        }
                        if(!communityUrl.isBlank()){
                            AppInfoConfig.yf_community_url = communityUrl;
                        }
                        if(!complaintAndroidUrl.isBlank()){
                            AppInfoConfig.yf_complaint_url = complaintAndroidUrl;
                        }
                        Log.d("AessetsUtils after", "sdk: "+AppInfoConfig.host+"\ncdn: "+AppInfoConfig.cdn+"\nappsmobile: "+AppInfoConfig.yf_appsmobile+"\napps: "+
                                AppInfoConfig.yf_apps+"\nlogin: "+AppInfoConfig.yf_login+"\npay: "+AppInfoConfig.yf_pay+"\nserverUrl: "+AppInfoConfig.yf_server_url+"\ncommunityUrl: "+
                                AppInfoConfig.yf_community_url+"\ncomplaintUrl: "+AppInfoConfig.yf_complaint_url);
                        // Rebuilds YREHost from the merged values on OkHttp's callback thread, not
                        // on the thread that called getAessetsConfig.
                        setSdkConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //修改SDKHost
    private static void setSdkConfig(){
        // HOST must be assigned first, because every endpoint below is built from YREHost.HOST
        // rather than AppInfoConfig.host.
        YREHost.HOST = AppInfoConfig.host;
        YREHost.CDN = AppInfoConfig.cdn ;
        YREHost.GC = AppInfoConfig.gameCode ;
        YREHost.LANG = AppInfoConfig.lang ;
        // 登录域名 HOST+yf_login+/login/v3/logininit
        YREHost.YF_LOGIN = YREHost.HOST + AppInfoConfig.yf_login + "/login/v3/logininit";
        // 账号支付 HOST+yf_pay+/iapGc/+pay_type+/init
        YREHost.YF_PAY = YREHost.HOST + AppInfoConfig.yf_pay + "/iapGc/" + AppInfoConfig.pay_type + "/init";
        // 角色支付 HOST+yf_pay+/iapGc/2024/inapp/init.do
        YREHost.YF_PAY_CREATE_ORDER = YREHost.HOST + AppInfoConfig.yf_pay + "/iapGc/2024/inapp/init.do";
        // 支付回调 HOST+yf_pay+/iapGc/+pay_type+/callback
        YREHost.YF_CALLBACK = YREHost.HOST + AppInfoConfig.yf_pay + "/iapGc/" + AppInfoConfig.pay_type + "/callback";
        // 初始化版本 HOST+yf_appsmobile+/odc/initVersion.do
        YREHost.YF_INIT = YREHost.HOST + AppInfoConfig.yf_appsmobile + "/odc/initVersion.do";
        // 是否首冲 HOST+yf_apps+/pay/payInfo.do
        YREHost.YF_CHECK_IS_PAY_FRIST = YREHost.HOST + AppInfoConfig.yf_apps + "/pay/payInfo.do";
        // 进入社区 HOST+yf_appsmobile+/odc/chekOpenPage.do
        YREHost.YF_Community = YREHost.HOST + AppInfoConfig.yf_appsmobile + "/odc/chekOpenPage.do";
        //游戏客服url
        YREHost.YF_SERVER_URL = AppInfoConfig.yf_server_url;
        //游戏社区url
        YREHost.YF_COMMUNITY_URL = AppInfoConfig.yf_community_url;
        //投诉
        YREHost.YF_COMPLAINT_URL = AppInfoConfig.yf_complaint_url;
    }

    /**
     * Works independently of getAessetsConfig and of the network. Keys missing from the asset
     * become empty strings. A missing asset or malformed JSON is only printed, and because parsing
     * comes before the assignments, it leaves every token unchanged.
     */
    public static void getAdjustConfig(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("AdjustConfig.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonString);

            AdjustEventConfig.APP_TOKEN = jsonObject.optString("APP_TOKEN","");

            AdjustEventConfig.ADJUST_active_100 = jsonObject.optString("ADJUST_active_100","");
            AdjustEventConfig.ADJUST_active_50 = jsonObject.optString("ADJUST_active_50","");
            AdjustEventConfig.ADJUST_barrier_level = jsonObject.optString("ADJUST_barrier_level","");
            AdjustEventConfig.ADJUST_CALL_LOGIN_KEY = jsonObject.optString("ADJUST_CALL_LOGIN_KEY","");
            AdjustEventConfig.ADJUST_cdn_30 = jsonObject.optString("ADJUST_cdn_30","");
            AdjustEventConfig.ADJUST_cdn_5 = jsonObject.optString("ADJUST_cdn_5","");
            AdjustEventConfig.ADJUST_cdn_60 = jsonObject.optString("ADJUST_cdn_60","");
            AdjustEventConfig.ADJUST_cdn_failed = jsonObject.optString("ADJUST_cdn_failed","");
            AdjustEventConfig.ADJUST_cdn_finish = jsonObject.optString("ADJUST_cdn_finish","");
            AdjustEventConfig.ADJUST_chat = jsonObject.optString("ADJUST_chat","");
            AdjustEventConfig.ADJUST_consume_100 = jsonObject.optString("ADJUST_consume_100","");

            AdjustEventConfig.ADJUST_consume_1000 = jsonObject.optString("ADJUST_consume_1000","");
            AdjustEventConfig.ADJUST_consume_500 = jsonObject.optString("ADJUST_consume_500","");
            AdjustEventConfig.ADJUST_create_role = jsonObject.optString("ADJUST_create_role","");
            AdjustEventConfig.ADJUST_enter_game = jsonObject.optString("ADJUST_enter_game","");
            AdjustEventConfig.ADJUST_First_recharge = jsonObject.optString("ADJUST_First_recharge","");
            AdjustEventConfig.ADJUST_LOGIN_KEY = jsonObject.optString("ADJUST_LOGIN_KEY","");
            AdjustEventConfig.ADJUST_PAY_KEY = jsonObject.optString("ADJUST_PAY_KEY","");
            AdjustEventConfig.ADJUST_pull_version = jsonObject.optString("ADJUST_pull_version","");
            AdjustEventConfig.ADJUST_register = jsonObject.optString("ADJUST_register","");

            AdjustEventConfig.ADJUST_role_Level = jsonObject.optString("ADJUST_role_Level","");
            AdjustEventConfig.ADJUST_start_cdn = jsonObject.optString("ADJUST_start_cdn","");
            AdjustEventConfig.ADJUST_start_game = jsonObject.optString("ADJUST_start_game","");
            AdjustEventConfig.ADJUST_tutorial_complete = jsonObject.optString("ADJUST_tutorial_complete","");
            AdjustEventConfig.ADJUST_user_retention = jsonObject.optString("ADJUST_user_retention","");
            AdjustEventConfig.ADJUST_First_recharge_1 = jsonObject.optString("ADJUST_First_recharge_1","");
            AdjustEventConfig.ADJUST_2 = jsonObject.optString("ADJUST_2","");
            AdjustEventConfig.ADJUST_3 = jsonObject.optString("ADJUST_3","");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
