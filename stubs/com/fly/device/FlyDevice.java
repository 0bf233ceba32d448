// Stand-in for the FlyDevice SDK, which can't be had here: it makes a device id once and keeps it
// in the app's SharedPreferences, so the same id comes back on the next start.
package com.fly.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FlyDevice {
    private static String uuid;

    public static void initialize(Context context, FlyDeviceParams params) {
        SharedPreferences preferences = context.getSharedPreferences("fly_device", Context.MODE_PRIVATE);
        uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
    }

    public static String getUUID() {
        return uuid;
    }
}
