// Stand-in for the react-native-device-info package, which lacks the static permission hook that
// MainActivity calls: a package that registers no module.
package com.learnium.RNDeviceInfo;

import android.app.Activity;
import android.util.Log;

import com.standin.EmptyReactPackage;

public class RNDeviceInfo extends EmptyReactPackage {
    /** Takes the permission results that MainActivity hands on; the stand-in only logs them. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        Log.i("RNDeviceInfo", "onRequestPermissionsResult " + requestCode);
    }
}
