/*
 * Classifies devices by model fields; both checks return false for a null model.
 */
package com.calsalio.yd.manager;

import com.calsalio.device.model.DeviceModel;

/**
 * 按产品区分设备：快捷产品（图标为内置图片，页面在 assets 中，不与设备通讯）与 17/2 类型的风扇（数据按二进制协议转换）
 */
public class ProductManager {

    /** 快捷产品的图标以此开头 */
    private static final String DRAWABLE_ICON = "*%@drawble";

    /**
     * A prefix match on productIcon; a null icon counts as not a built-in product.
     */
    public static boolean isDrawableProduct(DeviceModel model) {
        return model != null && model.getProductIcon() != null && model.getProductIcon().startsWith(DRAWABLE_ICON);
    }

    /**
     * The string constants come first, so null type or subtype ids yield false instead of
     * throwing.
     */
    public static boolean isType17Subtype2(DeviceModel model) {
        return model != null && "17".equals(model.getDeviceTypeId()) && "2".equals(model.getDeviceSubtypeId());
    }
}
