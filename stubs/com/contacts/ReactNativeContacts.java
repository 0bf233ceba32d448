// Stand-in for the react-native-contacts package, which lacks the static permission hook that
// MainActivity calls: a package that registers no module.
package com.contacts;

import android.app.Activity;
import android.util.Log;

import com.standin.EmptyReactPackage;

public class ReactNativeContacts extends EmptyReactPackage {
    /** Takes the permission results that MainActivity hands on; the stand-in only logs them. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        Log.i("ReactNativeContacts", "onRequestPermissionsResult " + requestCode);
    }
}
