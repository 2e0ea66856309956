package com.calsalio.yd.ui.model;

import java.io.Serializable;

/**
 * 设备
 */
public class YDDeviceModel implements Serializable {
}
