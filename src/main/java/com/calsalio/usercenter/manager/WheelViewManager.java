package com.calsalio.usercenter.manager;

/**
 * Types and save callback of the usercenter wheel pickers.
 */
public class WheelViewManager {

    public enum DataType {
        CITY
    }

    public interface OnSaveListener {
        void onSave(String city, DataType type);
    }
}
