package com.calsalio.device.biz;

/**
 * 单例模式
 */
public class DeviceSingleton {
    /**
     * Set lazily by getInstance under the class lock; null until then.
     */
    private DeviceSingleton instance;

    private DeviceSingleton() {
    }

    public DeviceSingleton getInstance() {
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
