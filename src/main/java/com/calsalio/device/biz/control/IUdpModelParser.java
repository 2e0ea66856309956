/*
 * Converts in both directions; the bytes-to-json direction also takes a what code along with the
 * bytes.
 */
package com.calsalio.device.biz.control;

/**
 * 设备数据与 json 的互相转换（局域网通讯用）
 */
public interface IUdpModelParser {

    byte[] paserJson2Byte(String json);

    String paserByte2Json(int what, byte[] bytes);
}
