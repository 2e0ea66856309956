package com.calsalio.device.biz.controlhandler;

/**
 * 控制存根
 *
 */
public class ControlHandlerStub {
}
