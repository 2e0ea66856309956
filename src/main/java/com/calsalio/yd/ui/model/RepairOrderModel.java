/*
 * Serializable repair order. strDate and statue are public fields written directly; the product,
 * MAC and contact details are read through getters only.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 报修申请
 */
public class RepairOrderModel implements Serializable {
    /**
     * A plain string date read and written directly, with no parsing here.
     */
    public String strDate;
    /** 0 已受理 */
    public int statue;
    private String productName;
    private String productModel;
    private String strMac;
    private String contact;
    private String contactPhone;

    public String getProductName() {
        return productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getStrMac() {
        return strMac;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
