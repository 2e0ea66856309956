/*
 * Provides a lazily created, process-wide instance with no state or behaviour, using
 * double-checked locking on its own class object.
 */
package com.calsalio.device.biz;

/**
 * 单例模式
 */
public class DeviceSingleton {
    private static volatile DeviceSingleton instance;

    private DeviceSingleton() {
    }

    public static DeviceSingleton getInstance() {
        if (instance == null) {
            synchronized (DeviceSingleton.class) {
                if (instance == null) {
                    instance = new DeviceSingleton();
                }
            }
        }
        return instance;
    }



}
