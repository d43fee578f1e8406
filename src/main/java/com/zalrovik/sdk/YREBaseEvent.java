/*
 * Turns an SDK event name into an Adjust event and tracks it, using one lazily created shared
 * instance.
 */
package com.zalrovik.sdk;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zalrovik.sdk.utils.LogUtils;

public class YREBaseEvent {
    private static YREBaseEvent instance;

    public static YREBaseEvent getInstance() {
        if (instance == null) {
            instance = new YREBaseEvent();
        }
        return instance;
    }

    // 上报Adjust事件: the name is looked up in AdjustName; a non-empty value travels as a callback parameter.
    public void addEvent(String event, String value) {
        // The map is rebuilt by reflection on every call; for example, "ADJUST_role_Level" yields
        // the value of AdjustEventConfig.ADJUST_role_Level.
        String token = AdjustName.getStringKeyMap().get(event);
        // Unknown names, and fields that are still null or empty, are logged and dropped, so
        // nothing is tracked for them.
        if (TextUtils.isEmpty(token)) {
            LogUtils.logInfo("no adjust token for event: " + event);
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(token);
        if (!TextUtils.isEmpty(value)) {
            adjustEvent.addCallbackParameter("value", value);
        }
        Adjust.trackEvent(adjustEvent);
    }
}
