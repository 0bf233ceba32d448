/*
 * Main React Native activity that renders the JavaScript component "ZSClient". onCreate loads the
 * configuration properties into a static field before calling the base class, then shows a splash
 * screen, starts push, initialises FlyDevice and passes its UUID to UniqueDeviceIDPackage, and
 * dismisses the splash after 3000 ms. Permission results are forwarded to the device-info and
 * contacts modules, and resume and pause are reported to MobclickAgent.
 */
package com.zs.hermes;

import android.os.Bundle;
import android.os.Handler;

import com.contacts.ReactNativeContacts;
import com.facebook.react.ReactActivity;
import com.fly.device.FlyDevice;
import com.fly.device.FlyDeviceParams;
import com.getuipush.GetuiPushModule;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.renretia.UniqueDeviceIDPackage;
import com.zs.hermes.utils.ConfigPropertiesUtil;

import java.util.Properties;

public class MainActivity extends ReactActivity {
    public static Properties properties;

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "ZSClient";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loaded before super.onCreate because MainApplication builds several packages from
        // MainActivity.properties, and React setup starts in the base class.
        properties = ConfigPropertiesUtil.getProperties(this);
        super.onCreate(savedInstanceState);
        SplashScreen.show(this);
        GetuiPushModule.initPush(this);

        FlyDeviceParams fdp = new FlyDeviceParams();
        FlyDevice.initialize(this, fdp);

        UniqueDeviceIDPackage.setUUID(FlyDevice.getUUID());

        // The splash is closed on a fixed 3000 ms timer, independent of when the JavaScript
        // finishes loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashScreen.dismiss(MainActivity.this);
            }
        }, 3000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Both modules see every permission result, whatever its request code, before the base
        // class handles it.
        RNDeviceInfo.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        ReactNativeContacts.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
