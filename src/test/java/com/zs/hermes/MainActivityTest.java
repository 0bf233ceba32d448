/*
 * Robolectric tests of the app's start. The launch helper resolves the launcher activity from the
 * manifest's MAIN/LAUNCHER intent and runs it through setup. The packages helper reads the React
 * instance manager's private package list so tests can reach the native modules the host
 * registered. Tests in other packages reuse both helpers. The tests cover loaded properties, the
 * package count, the splash timing, the device id from UniqueDeviceIDPackage, analytics on resume
 * and pause, and where permission results are delivered.
 */
package com.zs.hermes;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.uimanager.ViewManager;
import com.renretia.UniqueDeviceIDModule;
import com.renretia.UniqueDeviceIDPackage;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the launcher activity as Android does: the one whose intent filter is MAIN/LAUNCHER. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the resolved component, so the manifest decides which activity
        // runs; the unchecked casts rely on it being a MainActivity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    public static List<ReactPackage> packages(MainActivity activity) throws Exception {
        ReactInstanceManager manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        Field field = ReactInstanceManager.class.getDeclaredField("mPackages");
        field.setAccessible(true);
        // The list is copied so that dropping the first entry leaves the manager's own list
        // untouched.
        List<ReactPackage> packages = new ArrayList<>((List<ReactPackage>) field.get(manager));
        packages.remove(0); // React Native's own core package
        return packages;
    }

    @Test
    public void startsFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // start and started bracket the launch, so the splash's dismissal is posted somewhere
        // between them.
        long start = SystemClock.uptimeMillis();
        MainActivity activity = launch().get();
        long started = SystemClock.uptimeMillis();
        System.out.println("Application: " + activity.getApplication().getClass().getName()
                + ", launcher: " + activity.getClass().getName());
        System.out.println("Properties loaded: " + MainActivity.properties);
        // sp_no comes from the properties that MainActivity loads at start.
        assertEquals("0000000000", MainActivity.properties.getProperty("sp_no"));

        List<ReactPackage> packages = packages(activity);
        // Sixteen app packages remain once the core package is dropped.
        assertEquals(16, packages.size());
        // Each package's modules and view managers are built on a new context only so their names
        // can be printed.
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        for (ReactPackage reactPackage : packages) {
            List<String> names = new ArrayList<>();
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                names.add(manager.getName());
            }
            System.out.println("Package " + reactPackage.getClass().getName() + ": " + names);
        }

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        System.out.println("Splash shown");
        // The splash was posted between start and started, 3000 ms ahead.
        ShadowLooper.idleMainLooper(start + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertTrue(splash.isShowing());
        // Worked case: start 1000 ms and started 1040 ms put the dismissal between 4000 and 4040.
        // Idling to 3999 leaves the splash up, and idling to 4040 must close it.
        ShadowLooper.idleMainLooper(started + 3000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertFalse(splash.isShowing());
        System.out.println("Splash closed after 3000 ms");

        System.out.println("Id handed to UniqueDeviceIDPackage: " + udid(activity));
    }

    /** What JS gets from UDID.get, through the package that the host built. */
    private static String udid(MainActivity activity) throws Exception {
        // A one-element array lets the callback lambda store the id; it stays null if no
        // UniqueDeviceIDPackage is found.
        final String[] id = new String[1];
        for (ReactPackage reactPackage : packages(activity)) {
            if (reactPackage instanceof UniqueDeviceIDPackage) {
                ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
                ((UniqueDeviceIDModule) reactPackage.createNativeModules(context).get(0)).get(args -> id[0] = (String) args[0]);
            }
        }
        return id[0];
    }

    @Test
    public void udidAnswersTheDeviceIdOnEachStart() throws Exception {
        // Two separate launches must answer the same non-empty id.
        String id = udid(launch().get());
        assertFalse(id.isEmpty());
        assertEquals(id, udid(launch().get()));
    }

    @Test
    public void analyticsArePairedWithResumeAndPause() throws Exception {
        // Static calls on MobclickAgent are recorded only inside this try block.
        try (MockedStatic<MobclickAgent> agent = Mockito.mockStatic(MobclickAgent.class)) {
            ActivityController<MainActivity> controller = launch();
            // setup already resumed once, so after pause, resume and pause there are two
            // resume/pause pairs in order.
            controller.pause().resume().pause();
            InOrder order = Mockito.inOrder(MobclickAgent.class);
            MainActivity activity = controller.get();
            for (int i = 0; i < 2; i++) {
                order.verify(agent, () -> MobclickAgent.onResume(activity));
                order.verify(agent, () -> MobclickAgent.onPause(activity));
            }
            // Fails if MobclickAgent got any static call beyond the four verified.
            agent.verifyNoMoreInteractions();
        }
    }

    @Test
    public void permissionResultsReachTheModulesThenTheActivity() throws Exception {
        ActivityController<MainActivity> controller = launch();
        final List<String> seen = new ArrayList<>();
        // Request code 7 links this listener to the result delivered below.
        controller.get().requestPermissions(new String[]{"android.permission.CAMERA"}, 7, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Each module that handled the result first is expected to have logged
                // "onRequestPermissionsResult 7" under its own tag, so the tags show who ran
                // before the listener.
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    if (item.msg.equals("onRequestPermissionsResult " + requestCode)) {
                        seen.add(item.tag);
                    }
                }
                return true;
            }
        });
        controller.get().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The assertions run only after this pause and resume, the point by which the test expects
        // the listener to have been called.
        controller.pause().resume();
        assertEquals(2, seen.size());
        // Exactly two modules must have logged the result: RNDeviceInfo and ReactNativeContacts.
        assertTrue(seen.contains("RNDeviceInfo") && seen.contains("ReactNativeContacts"));
    }
}
