package com.calsalio.yd.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities of the app (the bases add and remove them).
 */
public class AppActivityManager {

    private static final AppActivityManager INSTANCE = new AppActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * After sign-out only the given activity (the main screen) stays open.
     */
    public void handleLogout(Activity keep) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }
}
