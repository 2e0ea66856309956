package com.calsalio.yd.model;

import java.io.Serializable;

/**
 * 报修详情
 */
public class RepairInfoModel implements Serializable {
}
