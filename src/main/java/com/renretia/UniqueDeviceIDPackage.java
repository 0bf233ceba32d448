/*
 * Hands React Native one UniqueDeviceIDModule built from an id kept in a static field and offers
 * no view managers; setUUID has to run before createNativeModules, because the id is read only
 * when a module is built.
 */
package com.renretia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class UniqueDeviceIDPackage implements ReactPackage {
    /**
     * Shared by every package instance and null until setUUID runs.
     */
    private static String uuid;

    /**
     * Modules created after this call answer with this id.
     */
    public static void setUUID(String id) {
        uuid = id;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new UniqueDeviceIDModule(reactContext, uuid));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
