// Stand-in for the Baidu RIM SDK's scanning camera and recognition server, which can't be had
// here: the scan result is the JSON text of the file rim_scan.json in the app's files folder,
// placed there by whoever runs the app.
package com.baidu.fsg.api;

import android.content.Context;
import android.util.Log;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduRIM {
    private static final BaiduRIM INSTANCE = new BaiduRIM();

    public static BaiduRIM getInstance() {
        return INSTANCE;
    }

    public void accessRimService(Context context, Map<String, Object> params, RimServiceCallback callback) {
        Log.i("BaiduRIM", "accessRimService " + params);
        File scan = new File(context.getFilesDir(), "rim_scan.json");
        Map<String, Object> result = new HashMap<>();
        try (BufferedSource source = Okio.buffer(Okio.source(scan))) {
            result.put("result", source.readUtf8());
        } catch (IOException e) {
            result.put("retMsg", "no scan result: " + scan + " can't be read");
            callback.onResult(-1, result);
            return;
        }
        callback.onResult(0, result);
    }
}
