package com.calsalio.device.model;

/**
 * 支持的设备类型（related/subtype/list 的答复项）
 */
public class DeviceInfo {
}
