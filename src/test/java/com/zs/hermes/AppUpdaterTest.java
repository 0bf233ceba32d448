/*
 * Checks the JS bundle updater against a local MockWebServer. The check helper builds the
 * properties the updater reads, queues a version answer and a bundle body, and calls
 * getJSBundleFile. It then waits for the thread named "AppUpdater" so that downloads end before
 * any assertion. The first test expects the current start to keep the built-in bundle (null) and
 * the next activity launch to load the downloaded file. The second covers an equal version, an
 * unreachable server and a stored bundle that is not newer.
 */
package com.zs.hermes;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.zs.hermes.updater.AppUpdater;
import com.zs.hermes.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Directory where the tests expect the downloaded bundle and its version file.
     */
    private final File dir = new File(app.getFilesDir(), "bundle");

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Checks the server at 127.0.0.1 and waits for the check's thread to end. */
    private String check(String answer) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("bundleVersion", "1.0.0");
        properties.setProperty("updateUrl", server.url("/bundle/version").toString());
        // Responses are served in queue order: the version JSON first, then the bundle body from
        // the url it names; with null the server is shut down, so the check gets no answer.
        if (answer != null) {
            server.enqueue(new MockResponse().setBody(answer));
            server.enqueue(new MockResponse().setBody("/* bundle 2.0.0 */"));
        } else {
            server.shutdown();
        }
        String path = AppUpdater.getJSBundleFile(app, properties);
        // getJSBundleFile returns before the download ends, so the worker thread is found by name;
        // join(10000) caps each wait at ten seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AppUpdater")) {
                thread.join(10000);
            }
        }
        return path;
    }

    @Test
    public void newerBundleIsDownloadedAndLoadedOnTheNextStart() throws Exception {
        assertNull(check("{\"version\": \"2.0.0\", \"url\": \"/bundle/index.js\"}"));
        // Two requests: the version check, then the download of "/bundle/index.js".
        assertEquals(2, server.getRequestCount());

        MainActivity activity = MainActivityTest.launch().get();
        ReactNativeHost host = ((MainApplication) activity.getApplication()).getReactNativeHost();
        // getJSBundleFile is not public on ReactNativeHost, so it is read through reflection.
        Method getJSBundleFile = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        getJSBundleFile.setAccessible(true);
        File bundle = new File(dir, "index.android.bundle");
        assertEquals(bundle.getAbsolutePath(), getJSBundleFile.invoke(host));
        assertEquals(dir.getAbsolutePath(), AppUpdater.getAssetsDir());
        assertEquals("/* bundle 2.0.0 */", okio.Okio.buffer(okio.Okio.source(bundle)).readUtf8());
    }

    @Test
    public void builtInBundleIsKeptUnlessANewerOneIsThere() throws Exception {
        assertNull(check("{\"version\": \"1.0.0\", \"url\": \"/bundle/index.js\"}"));
        // An answer equal to the built-in "1.0.0" stops after the version request, with no
        // download.
        assertEquals(1, server.getRequestCount());
        assertNull(check(null));
        assertFalse(dir.exists());

        // A stored bundle whose version file says "1.0.0" is no newer than the built-in one, so
        // the check still returns null.
        dir.mkdirs();
        Utils.writeToFile("1.0.0", new File(dir, "version"));
        Utils.writeToFile("/* old */", new File(dir, "index.android.bundle"));
        assertNull(check(null));
    }
}
