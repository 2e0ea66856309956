/*
 * Mutable, non-serializable holder tying a home item's id and device MAC to the Button that shows
 * its check. Keeping an instance keeps that Button and its view alive.
 */
package com.calsalio.yd.model;

import android.widget.Button;

/**
 * 首页正在检测的条目：位置、设备 MAC 与它的检测按钮
 */
public class CheckModel {
    private int id;
    private String mac;
    private Button button;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }
}
