package com.zalrovik.sdk;

/**
 * The SDK's server addresses, set by AessetsUtils from SDKConfig.json and then from the remote
 * config.
 */
public class YREHost {
    /**
     * Every field is null until CoreManager.init has loaded the configs, so a request made earlier
     * has no URL.
     */
    public static String HOST;
    public static String CDN;
    public static String GC;
    public static String LANG;

    public static String YF_LOGIN;
    public static String YF_PAY;
    public static String YF_PAY_CREATE_ORDER;
    public static String YF_CALLBACK;
    public static String YF_INIT;
    public static String YF_CHECK_IS_PAY_FRIST;
    public static String YF_Community;

    public static String YF_SERVER_URL;
    public static String YF_COMMUNITY_URL;
    public static String YF_COMPLAINT_URL;
}
