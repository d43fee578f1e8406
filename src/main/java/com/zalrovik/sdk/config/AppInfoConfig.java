/*
 * Holds the SDK's settings as mutable static strings, filled from the bundled asset config,
 * optionally overwritten by a remote config, then copied into YREHost.
 */
package com.zalrovik.sdk.config;

public class AppInfoConfig {
    public static String host;
    public static String cdn;
    public static String gameCode;
    public static String lang;

    public static String yf_login;
    public static String yf_pay;
    public static String yf_appsmobile;
    public static String yf_apps;
    public static String yf_server_url;
    public static String yf_community_url;
    public static String yf_complaint_url;

    public static String pay_type;
}
