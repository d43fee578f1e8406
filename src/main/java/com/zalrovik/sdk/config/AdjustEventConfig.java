/*
 * Declares one static String per Adjust token. Each field name is also the key by which
 * YREBaseEvent finds that token, so renaming a field renames its event.
 */
package com.zalrovik.sdk.config;

/**
 * Adjust app token and event tokens, filled from AdjustConfig.json by AessetsUtils; AdjustName
 * maps each field's name to its value.
 */
public class AdjustEventConfig {
    /**
     * Read by CoreManager.init to configure Adjust, right after AessetsUtils has filled it.
     */
    public static String APP_TOKEN;
    public static String ADJUST_active_100;
    public static String ADJUST_active_50;
    public static String ADJUST_barrier_level;
    public static String ADJUST_CALL_LOGIN_KEY;
    public static String ADJUST_cdn_30;
    public static String ADJUST_cdn_5;
    public static String ADJUST_cdn_60;
    public static String ADJUST_cdn_failed;
    public static String ADJUST_cdn_finish;
    public static String ADJUST_chat;
    public static String ADJUST_consume_100;
    public static String ADJUST_consume_1000;
    public static String ADJUST_consume_500;
    public static String ADJUST_create_role;
    public static String ADJUST_enter_game;
    public static String ADJUST_First_recharge;
    public static String ADJUST_LOGIN_KEY;
    /**
     * PayTest expects a paid Google order to be tracked under this token together with its
     * revenue.
     */
    public static String ADJUST_PAY_KEY;
    public static String ADJUST_pull_version;
    public static String ADJUST_register;
    /**
     * Token for the role report sent by RepostRoleMessager.
     */
    public static String ADJUST_role_Level;
    public static String ADJUST_start_cdn;
    public static String ADJUST_start_game;
    public static String ADJUST_tutorial_complete;
    public static String ADJUST_user_retention;
    /**
     * PayTest expects this token to be tracked as well after a paid order whose payInfo answered
     * first_pay 1.
     */
    public static String ADJUST_First_recharge_1;
    public static String ADJUST_2;
    public static String ADJUST_3;
}
