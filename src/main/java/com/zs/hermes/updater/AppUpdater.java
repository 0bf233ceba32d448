package com.zs.hermes.updater;

import android.app.Application;

import java.util.Properties;

public class AppUpdater {
    public static String getJSBundleFile(Application application, Properties properties) {
        return null;
    }

    public static String getAssetsDir() {
        return null;
    }
}
