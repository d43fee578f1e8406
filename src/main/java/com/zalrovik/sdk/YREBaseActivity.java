/*
 * Gives SDK screens a shared base: a toast helper, a spinner dialog that is built lazily and
 * cannot be cancelled, the device's ANDROID_ID, and a hook that receives the data parameter of a
 * deep link delivered to a screen that is already running. Subclasses override onChromeResult to
 * act on that text; the base only logs it.
 */
package com.zalrovik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalrovik.sdk.utils.LogUtils;

// SDK 页面基类: toast, loading dialog, device id, and the results that pages opened outside the app send back.
public class YREBaseActivity extends Activity {
    private Dialog mLoading;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The page returns as dark.ormm.uptodown://pay?data={json} (see the manifest).
        Uri data = intent.getData();
        // Both the uri and its data parameter must be present; any other new intent is ignored.
        if (data != null && data.getQueryParameter("data") != null) {
            onChromeResult(data.getQueryParameter("data"));
        }
    }

    /**
     * Hook for subclasses; here it only logs the decoded data text.
     */
    protected void onChromeResult(String result) {
        LogUtils.logInfo("onChromeResult: " + result);
    }

    public void showTs(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built once and reused; showing it is skipped while the activity is finishing,
     * when its window may already be going away.
     */
    public void showDialog() {
        if (mLoading == null) {
            mLoading = new Dialog(this);
            mLoading.setCancelable(false);
            mLoading.setContentView(new ProgressBar(this));
        }
        if (!isFinishing()) {
            mLoading.show();
        }
    }

    public void disDialog() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * Per-device id; SdkTestCase sets it to device-1, and it is sent as did.
     */
    public String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        disDialog();
        super.onDestroy();
    }
}
