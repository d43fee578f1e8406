/*
 * Packs a game role's ids, name, level, server and VIP id into one JSON object and sends its text
 * as the value of the ADJUST_role_Level event through YREBaseEvent, using one lazily created
 * shared instance.
 */
package com.zalrovik.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RepostRoleMessager {
    private static RepostRoleMessager instance;

    public static RepostRoleMessager getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new RepostRoleMessager();
        }
        return instance;
    }

    // 上报角色信息: the ADJUST_role_Level event carries the role as JSON.
    public void sendRoleMessage(String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipId) {
        try {
            JSONObject role = new JSONObject()
                    .put("roleId", roleId)
                    .put("roleName", roleName)
                    .put("roleLevel", roleLevel)
                    .put("serverId", serverId)
                    .put("serverName", serverName)
                    .put("vipId", vipId);
            // The name matches AdjustEventConfig's ADJUST_role_Level field, so that field's token
            // is used, and the JSON text goes as the callback parameter "value".
            YREBaseEvent.getInstance().addEvent("ADJUST_role_Level", role.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
