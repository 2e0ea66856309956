package com.calsalio.yd.manager;

import com.calsalio.device.model.DeviceModel;

/**
 * 按产品区分设备
 */
public class ProductManager {

    /** 图标为内置图片（"*%@drawble" 开头）的产品：控制页在 assets 里 */
    public static boolean isDrawableProduct(DeviceModel device) {
        return device != null && device.getProductIcon() != null && device.getProductIcon().startsWith("*%@drawble");
    }

    /** 大类 17、小类 2 的设备（风扇），走二进制协议 */
    public static boolean isType17Subtype2(DeviceModel device) {
        return device != null && "17".equals(device.getDeviceTypeId()) && "2".equals(device.getDeviceSubtypeId());
    }
}
