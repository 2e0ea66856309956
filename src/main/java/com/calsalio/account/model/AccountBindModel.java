/*
 * Serializable pair of a bound-account type code and an account name, with getters only. toString
 * prints both, for example AccountBindModel{type=6, name=...}.
 */
package com.calsalio.account.model;

import java.io.Serializable;

/**
 * 一个已绑定的账号：type 1 微信、2 微博、6 手机、7 邮箱；name 为账号名。
 */
public class AccountBindModel implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AccountBindModel{type=" + type + ", name=" + name + "}";
    }
}
