/*
 * Holds the user id and token from a successful login reply; both are set once in the constructor
 * and never change.
 */
package com.zalrovik.sdk.bean;

// 登录结果
public class YRELoginBean {
    private final String userId;
    private final String token;

    public YRELoginBean(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
