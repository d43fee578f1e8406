/*
 * Builds, by reflection over AdjustEventConfig's public fields, a fresh map from each field's name
 * to its current value; YREBaseEvent uses it to find an event's token.
 */
package com.zalrovik.sdk;

import com.zalrovik.sdk.config.AdjustEventConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdjustName {
    // 事件名 -> Adjust token: the names of AdjustEventConfig's fields to their current values.
    public static Map<String, String> getStringKeyMap() {
        Map<String, String> map = new HashMap<>();
        for (Field field : AdjustEventConfig.class.getFields()) {
            try {
                // get(null) reads the static field; a field that is still unset goes into the map
                // as a null value.
                map.put(field.getName(), (String) field.get(null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
