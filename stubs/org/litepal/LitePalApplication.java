/*
 * Replacement for LitePal 1.x's org.litepal.LitePalApplication (LitePal is served by no package registry).
 * Only what the app calls: initialize(Context) remembers the context whose database DataSupport uses.
 */
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication.initialize(Context) has not been called");
        }
        return sContext;
    }
}
