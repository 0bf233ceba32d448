package com.zs.hermes.updater;

import android.app.Application;
import android.util.Log;

import com.zs.hermes.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.util.Properties;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * Keeps a JS bundle newer than the built-in one in the app's files folder: bundle/index.android.bundle,
 * its version in bundle/version, and its assets beside them. The server at "updateUrl" answers
 * {"version": "...", "url": "..."}, the url relative to updateUrl or absolute.
 */
public class AppUpdater {
    private static final String TAG = "AppUpdater";
    private static final String BUNDLE = "index.android.bundle";
    private static final String VERSION = "version";
    private static String assetsDir;

    /**
     * The downloaded bundle's path when its recorded version is above "bundleVersion", the built-in
     * bundle's; else null, and React Native loads the built-in bundle from the assets. Also checks,
     * off the main thread, for a newer bundle for the next start.
     */
    public static String getJSBundleFile(Application application, Properties properties) {
        File dir = new File(application.getFilesDir(), "bundle");
        File bundle = new File(dir, BUNDLE);
        String version = properties.getProperty("bundleVersion");
        String path = null;
        assetsDir = null;
        try (BufferedSource source = Okio.buffer(Okio.source(new File(dir, VERSION)))) {
            String downloaded = source.readUtf8();
            if (bundle.exists() && Utils.compareVersion(downloaded, version) > 0) {
                version = downloaded;
                path = bundle.getAbsolutePath();
                assetsDir = dir.getAbsolutePath();
            }
        } catch (Exception e) {
            // No downloaded bundle yet.
        }
        checkUpdate(properties.getProperty("updateUrl"), version, dir);
        return path;
    }

    /**
     * The folder of the bundle that the last getJSBundleFile returned, or null for the built-in one.
     */
    public static String getAssetsDir() {
        return assetsDir;
    }

    private static void checkUpdate(final String updateUrl, final String version, final File dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(new Request.Builder().url(updateUrl).build()).execute();
                    JSONObject latest = new JSONObject(response.body().string());
                    String newVersion = latest.getString("version");
                    if (Utils.compareVersion(newVersion, version) > 0) {
                        HttpUrl url = HttpUrl.parse(updateUrl).resolve(latest.getString("url"));
                        dir.mkdirs();
                        File download = new File(dir, BUNDLE + ".part");
                        Response bundle = client.newCall(new Request.Builder().url(url).build()).execute();
                        if (!bundle.isSuccessful()) {
                            throw new Exception("bundle download answered " + bundle.code());
                        }
                        Utils.writeToFile(bundle, download);
                        download.renameTo(new File(dir, BUNDLE));
                        Utils.writeToFile(newVersion, new File(dir, VERSION));
                        Log.i(TAG, "bundle " + newVersion + " downloaded for the next start");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "no update: " + e);
                }
            }
        }, TAG).start();
    }
}
