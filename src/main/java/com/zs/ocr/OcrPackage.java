/*
 * Each time React asks for native modules, it hands the Properties given at construction to a new
 * OcrModule; it adds no view managers.
 */
package com.zs.ocr;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class OcrPackage implements ReactPackage {
    /**
     * The same reference goes to every OcrModule this package creates.
     */
    private final Properties properties;

    public OcrPackage(Properties properties) {
        this.properties = properties;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new OcrModule(reactContext, properties));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
