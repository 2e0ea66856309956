// Stand-in for the QQ SDK's Tencent: the QQ share entry, which the app's share code holds as a type only.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
