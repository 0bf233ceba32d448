// Stand-in for the react-native-contacts package, which lacks the static permission hook that
// MainActivity calls: a ReactPackage that registers no module.
package com.contacts;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ReactNativeContacts implements ReactPackage {
    public ReactNativeContacts() {
    }

    /** Takes the permission results that MainActivity hands on; the stand-in only logs them. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        Log.i("ReactNativeContacts", "onRequestPermissionsResult " + requestCode);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
