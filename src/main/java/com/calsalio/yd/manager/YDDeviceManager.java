/*
 * Holds a device list in a single process-wide instance. The JVM creates that instance once,
 * thread-safely, when getInstance first loads the nested holder class.
 */
package com.calsalio.yd.manager;

import com.calsalio.yd.ui.model.YDDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class YDDeviceManager {


    private List<YDDeviceModel> deviceList = new ArrayList<>();

    private YDDeviceManager() {
    }

    public static YDDeviceManager getInstance() {
        return SingleTonBuilder.instance;
    }

    /**
     * Holder idiom: the instance is created only on first access to this class, with no explicit
     * locking.
     */
    private static class SingleTonBuilder {
        private static YDDeviceManager instance = new YDDeviceManager();
    }

    public void reset() {
    }


}
