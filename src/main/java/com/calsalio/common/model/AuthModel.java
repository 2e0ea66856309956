/*
 * Token pair stored through LitePal. setAccessToken can replace accessToken, but refreshToken has
 * only a getter and nothing in this class assigns it.
 */
package com.calsalio.common.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 登录凭证：登录、注册、第三方绑定与刷新 token 的答复 data。
 */
public class AuthModel extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
