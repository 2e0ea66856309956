/*
 * Lazily created singleton that reads and writes PlugApkModel rows through LitePal's DataSupport,
 * looking them up by device subtype id or package name. Each lookup returns the first matching
 * row, or null when there is none. The flag getters return 0 when no row exists. setIgnore sets
 * the ignore flag to 1. A finished download, whether matched by subtype or by package, resets the
 * new, force-update and ignore flags to 0 and saves the row.
 */
package com.calsalio.device.biz.plugin;

import com.calsalio.common.AppContext;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PlugApkFactory {

    /**
     * volatile makes other threads see the instance only once it is fully built, which the double
     * check below relies on.
     */
    private static volatile PlugApkFactory instance;
    private static AppContext appContext = AppContext.getInstance();

    private PlugApkFactory() {

    }

    public static PlugApkFactory getInstance() {
        if (instance == null) {
            synchronized (PlugApkFactory.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new PlugApkFactory();
                }
            }
        }
        return instance;
    }

    public PlugApkModel getPlugApkModel() {
        List<PlugApkModel> objects = DataSupport.findAll(PlugApkModel.class);
        if (objects != null && objects.size() > 0) {
            // With several rows stored, only the first in the returned list is used.
            return objects.get(0);
        }
        return null;
    }

    public PlugApkModel getPlugApkModelBySubType(String subTypeId) {
        // a null id matches no row
        if (subTypeId == null) {
            return null;
        }
        List<PlugApkModel> objects = DataSupport.where("deviceSubtypeId = ?", subTypeId).find(PlugApkModel.class);
        if (objects != null && objects.size() > 0) {
            return objects.get(0);
        }
        return null;
    }

    private PlugApkModel getPlugApkModelByPackageName(String packageName) {
        // a null package name matches no row
        if (packageName == null) {
            return null;
        }
        List<PlugApkModel> objects = DataSupport.where("packageName = ?", packageName).find(PlugApkModel.class);
        if (objects != null & objects.size() > 0) {
            return objects.get(0);
        }
        return null;
    }

    /**
     * 存入数据库
     *
     * @param model
     */
    public void setPlugApkModel(PlugApkModel model) {
        if (model != null) {
            model.save();
        }
    }


    public int getForeUpdate(String subTypeId) {
        // The row is queried twice, once for the null test and once to read the flag, so a missing
        // row yields 0.
        return getPlugApkModelBySubType(subTypeId) == null ? 0 : getPlugApkModelBySubType(subTypeId).getIsForceUpdate();
    }

    public int getHasNew(String subTypeId) {
        return getPlugApkModelBySubType(subTypeId) == null ? 0 : getPlugApkModelBySubType(subTypeId).getHasNew();
    }

    public int getIgnore(String subTypeId) {
        return getPlugApkModelBySubType(subTypeId) == null ? 0 : getPlugApkModelBySubType(subTypeId).getIsIgnore();
    }


    public boolean setIgnore(String subTypeId) {
        PlugApkModel plugApkModel = getPlugApkModelBySubType(subTypeId);
        if (plugApkModel == null) {
            return false;
        }
        plugApkModel.setIsIgnore(1);
        // Returns false when no row exists for the subtype; otherwise it returns the result of
        // save.
        return plugApkModel.save();
    }


    /**
     * An unknown subtype leaves the database unchanged.
     */
    public void downloadSubTypeSuccess(String deviceSubtypeId) {
        PlugApkModel oldModel = getPlugApkModelBySubType(deviceSubtypeId);
        if (oldModel != null) {
            oldModel.setHasNew(0);
            oldModel.setIsForceUpdate(0);
            oldModel.setIsIgnore(0);
            oldModel.save();
        }
    }


    public void downloadPackageSuccess(String packageName) {
        PlugApkModel model = getPlugApkModelByPackageName(packageName);
        if (model == null) {
            return;
        }
        model.setHasNew(0);
        model.setIsForceUpdate(0);
        model.setIsIgnore(0);
        model.save();
    }
}
