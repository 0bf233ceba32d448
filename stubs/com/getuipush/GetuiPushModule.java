// Stand-in for the Getui push module, which can't be had here: starting push only logs.
package com.getuipush;

import android.app.Activity;
import android.util.Log;

public class GetuiPushModule {
    public static void initPush(Activity activity) {
        Log.i("GetuiPushModule", "push started for " + activity.getPackageName());
    }
}
