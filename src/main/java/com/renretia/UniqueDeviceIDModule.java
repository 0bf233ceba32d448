/*
 * Exposes a device identifier string to JavaScript under the module name UDID; the string is
 * supplied by the constructor's caller and kept unchanged.
 */
package com.renretia;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UniqueDeviceIDModule extends ReactContextBaseJavaModule {

    private String uuid = null;
    ReactApplicationContext reactContext;

    public UniqueDeviceIDModule(ReactApplicationContext reactContext, String uuid) {
        super(reactContext);
        this.reactContext = reactContext;
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return "UDID";
    }

    @ReactMethod
    public void get(Callback success) {
        try{
            // Passes the stored string as is, which may be null; an exception from invoke is only
            // printed, so JavaScript gets no error.
            success.invoke(uuid);
        }catch (Exception e) {
            e.printStackTrace();
        }
       
    }
}
