/*
 * Entry point for the host app: a singleton created on first use that forwards init, role, help,
 * cache, complaint and community calls to CoreManager or other helpers. It starts the login and
 * payment screens and keeps the login and pay callbacks those screens report through. pay packs
 * its arguments as string extras and starts the payment screen at most once per five seconds. The
 * pay callback is replaced on each pay call, even when the launch is skipped.
 */
package com.zalrovik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdk.utils.CoreManager;

public class ZALROVIK {
    /**
     * Set by login and pay and read back through the getters, so a later call replaces the
     * callback that an earlier, still open screen would use.
     */
    public YFSDKLoginCallBack mYFSDKLoginCallBack;
    public YFSDKPayCallBack mYFSDKPayCallBack;

    public YFSDKLoginCallBack getYFSDKLoginCallBack() {
        return mYFSDKLoginCallBack;
    }

    public void setYFSDKLoginCallBack(YFSDKLoginCallBack YFSDKLoginCallBack) {
        mYFSDKLoginCallBack = YFSDKLoginCallBack;
    }

    public YFSDKPayCallBack getYFSDKPayCallBack() {
        return mYFSDKPayCallBack;
    }

    public void setYFSDKPayCallBack(YFSDKPayCallBack YFSDKPayCallBack) {
        mYFSDKPayCallBack = YFSDKPayCallBack;
    }

    private static ZALROVIK ZALROVIK;

    private ZALROVIK() {

    }

    public static ZALROVIK getInstance() {
        if (ZALROVIK == null) {
            ZALROVIK = new ZALROVIK();
        }
        return ZALROVIK;
    }

    // 初始化sdk
    public void init(Context context, YFSDKInitCallBack callBack) {
        CoreManager.getInstance().init(context, callBack);
    }

    /**
     * Time in ms of the last payment screen started; it starts at 0, so the first pay launches.
     */
    private static long mLastClickTime;

    // 登录接口
    public void login(Activity context, YFSDKLoginCallBack yfsdkLoginCallBack) {
        setYFSDKLoginCallBack(yfsdkLoginCallBack);
        context.startActivity(new Intent(context, YRELoginActivity.class));
    }

    // 事件接口
    public void trackEvent(Activity context, String event) {
        YREBaseEvent.getInstance().addEvent(event, "");
    }

    // 登出接口
    public void logout(Activity context) {
        // Preferences are wiped only if the last init reply had tag "1"; otherwise logout does
        // nothing.
        if (SharedPreferencesSingleton.getInstance(context).getBoolean("is_init", false)) {
            SharedPreferencesSingleton.getInstance(context).clear();
        }
    }

    // 上传角色信息接口
    public void sendRoleMessage(String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipId) {
        RepostRoleMessager.getInstance().sendRoleMessage(roleId, roleName, roleLevel, serverId, serverName, vipId);
    }

    // ai帮助接口
    public void aiHelp(Context context, String roleId, String roleName, String serverId, String serverName) {
        CoreManager.getInstance().aiHelp(context, roleId, roleName, serverId, serverName);
    }

    // 删除cache接口
    public void delUserCache(Context context) {
        CoreManager.getInstance().delUserCache(context);
    }

    // 打开申述页面接口
    public void openComplaint(Activity context) {
        CoreManager.getInstance().openComplaint(context);
    }

    // 打开论坛
    public void community(Context context) {
        CoreManager.getInstance().openCommunity(context);
    }

    // 支付接口
    public void pay(Activity context, String itemId, String itemName, String userId, String serverId, String itemDesc, String roleId, String roleLevel, String payType, YFSDKPayCallBack yfsdkPayCallBack) {
        setYFSDKPayCallBack(yfsdkPayCallBack);
        long nowTime = System.currentTimeMillis();
        // These keys must match the ones getPayInfo reads: ic, in, uid, sc, icd, ri, rl, tp.
        Intent intent = new Intent(context, YREPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ic", itemId);
        bundle.putString("in", itemName);
        bundle.putString("uid", userId);
        bundle.putString("sc", serverId);
        bundle.putString("icd", itemDesc);
        bundle.putString("ri", roleId);
        bundle.putString("rl", roleLevel);
        bundle.putString("tp", payType);
        intent.putExtras(bundle);

        // Example: a pay at 10000 ms launches; one at 13000 ms is dropped because 3000 is not over
        // 5000; one at 15001 ms launches and becomes the new reference time.
        if (nowTime - mLastClickTime > 5 * 1000L) {
            context.startActivity(intent);
            mLastClickTime = System.currentTimeMillis();
        }
    }

    // 登录回调类
    public interface YFSDKLoginCallBack {
        void onLoginSuccess(YRELoginBean loginBean);

        void onLoginError();
    }

    // 支付成功回调类
    public interface YFSDKPayCallBack {
        void onPaySuccess();
    }

    // 初始化结果回调类
    public interface YFSDKInitCallBack {
        void onInitResult(boolean result);
    }
}
