/*
 * Declares an empty public class with no fields or methods.
 */
package com.calsalio.device.biz;

public class DeviceBizPlaceholder {
}
