/*
 * Profile record stored through LitePal's DataSupport and also Serializable, with every field kept
 * as a String, including numeric-looking ones. getCopyModel builds a separate field-by-field copy,
 * so edits to it leave the source object untouched. loginTime has a setter but no getter, and
 * userId has a getter but no setter.
 */
package com.calsalio.account.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 用户资料（v1/user/get），保存在 LitePal。sex："1" 男、"2" 女；type：第三方账号类型，"1" 微信、"2" 微博。
 */
public class UserModel extends DataSupport implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String avatar;
    private String sex;
    private String birthday;
    /**
     * Weight and height are text, and the class does no parsing or range checks on them.
     */
    private String weight;
    private String height;
    private String city;
    private String address;
    private String phone;
    private String email;
    private String thirdId;
    private String type;
    /**
     * Write-only in this class: only setLoginTime and the copy touch it.
     */
    private String loginTime;

    /**
     * 资料的副本（不是已保存的那一行），修改后再交给 UserManager.setUserModel
     */
    public UserModel getCopyModel(UserModel model) {
        // Reads only the argument's fields, never this instance's, so any UserModel can make the
        // call. A null model throws NullPointerException on the first read. The result is a new,
        // unsaved object. String references are shared, which is enough because strings are
        // immutable.
        UserModel copy = new UserModel();
        copy.userId = model.userId;
        copy.userName = model.userName;
        copy.avatar = model.avatar;
        copy.sex = model.sex;
        copy.birthday = model.birthday;
        copy.weight = model.weight;
        copy.height = model.height;
        copy.city = model.city;
        copy.address = model.address;
        copy.phone = model.phone;
        copy.email = model.email;
        copy.thirdId = model.thirdId;
        copy.type = model.type;
        copy.loginTime = model.loginTime;
        return copy;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
