/*
 * Converts between JSON text and model objects through the shared Gson instance from GsonUtil.
 */
package com.calsalio.common.utils;

/**
 * JSON 与模型互转
 */
public class ModelUtils {

    public static <T> T Json2Model(String json, Class<T> clazz) {
        return GsonUtil.getGsonInstance().fromJson(json, clazz);
    }

    public static String Model2Json(Object model) {
        return GsonUtil.getGsonInstance().toJson(model);
    }
}
