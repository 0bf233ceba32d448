/*
 * Robolectric tests that drive OcrModule.callOcr through its callbacks, with a loopback
 * MockWebServer receiving uploads. Each test writes rim_scan.json, where the module looks for the
 * scan result. It then calls callOcr and, when an activity was started, queues the server's answer
 * and builds ImageUploadActivity from that intent. The tests cover field mapping, cookies, score
 * and side rules, server codes, missing files, the request sign and a failed service callback.
 */
package com.zs.ocr;

import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.fsg.api.BaiduRIM;
import com.baidu.fsg.api.RimServiceCallback;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.zs.hermes.MainActivity;
import com.zs.hermes.MainActivityTest;
import com.zs.ocr.utils.Md5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OcrModuleTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private ReactApplicationContext ctx;
    private OcrModule ocr;
    private String image;
    /**
     * The last upload screen built by callOcr, kept so a test can check that it is finishing.
     */
    private ImageUploadActivity upload;

    @Before
    public void setUp() throws Exception {
        activity = MainActivityTest.launch().get();
        ctx = new ReactApplicationContext(activity.getApplication());
        for (ReactPackage p : MainActivityTest.packages(activity)) {
            // ocr stays null unless one of MainActivity's packages is an OcrPackage.
            if (p instanceof OcrPackage) ocr = (OcrModule) p.createNativeModules(ctx).get(0);
        }
        // Makes activity the context's current activity before any callOcr runs.
        ctx.onHostResume(activity);
        // Port 0 lets the system choose a free port, and url() reports it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        image = write("id.jpg", "jpeg bytes");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String write(String name, String text) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file.getPath();
    }

    /**
     * With score 88.5 and side frontInfo this writes
     * {"compare":{"score":88.5},"scan":{"frontInfo":{...,"image":"<path>"}}}, replacing any
     * earlier file.
     */
    private void scan(double score, String side, String info) throws Exception {
        write("rim_scan.json", "{\"compare\":{\"score\":" + score + "},\"scan\":{\"" + side
                + "\":{" + info + ",\"image\":\"" + image + "\"}}}");
    }

    /** Calls Ocr.callOcr as JS would, runs the upload screen it opens; returns {success, error}. */
    private Object[] callOcr(int side, String answer) throws Exception {
        // Slot 0 holds the success argument and slot 1 the error argument; the latch opens on
        // whichever callback fires first.
        final Object[] got = new Object[2];
        final CountDownLatch latch = new CountDownLatch(1);
        ocr.callOcr(JavaOnlyMap.of("side", side, "uploadUrl", server.url("/up").toString(), "groupName", "g"),
                args -> { got[0] = args[0]; latch.countDown(); },
                args -> { got[1] = args[0]; latch.countDown(); });
        // Null when callOcr fails before opening a screen. Calls expected to fail that early pass
        // a null answer, which is then never queued.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            server.enqueue(new MockResponse().setBody(answer));
            upload = Robolectric.buildActivity(ImageUploadActivity.class, started).setup().get();
        }
        // The test fails if neither callback fires within 20 seconds.
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        // Runs pending main-thread tasks so later checks such as upload.isFinishing see their
        // effects.
        ShadowLooper.idleMainLooper();
        return got;
    }

    /**
     * Computes the hex digest byte by byte, apart from Md5Utils; %02x keeps leading zeros.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void frontScanIsUploadedWithCookiesAndReachesSuccess() throws Exception {
        String url = server.url("/up").toString();
        new ForwardingCookieHandler(ctx).put(URI.create(url),
                Collections.singletonMap("Set-Cookie", Collections.singletonList("sid=42")));
        CountDownLatch stored = new CountDownLatch(1);
        // The serial executor runs tasks in order, so waiting for this empty task lets any cookie
        // work already queued there finish before the upload.
        AsyncTask.SERIAL_EXECUTOR.execute(stored::countDown);
        assertTrue(stored.await(5, TimeUnit.SECONDS));
        scan(88.5, "frontInfo", "\"name\":\"Li\",\"id_card\":\"110101\",\"sex\":\"M\",\"nation\":\"Han\","
                + "\"birth\":\"19900101\",\"address\":\"Road 1\"");

        String answer = "{\"code\":200,\"id\":7}";
        Object[] got = callOcr(1, answer);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("sid=42", request.getHeader("Cookie"));
        assertTrue(request.getBody().readUtf8().contains("jpeg bytes"));
        // The scan keys are renamed (id_card to IdNumber, sex to gender, nation to ethnic, birth
        // to birthday). fileName is the last path segment, and uploadData is the raw server body.
        assertEquals(JavaOnlyMap.of("name", "Li", "IdNumber", "110101", "gender", "M", "ethnic", "Han",
                "birthday", "19900101", "address", "Road 1", "image", image, "fileName", "id.jpg",
                "filePath", image, "uploadData", answer), got[0]);
    }

    @Test
    public void signIsTheMd5OfSortedParamsAndKey() throws Exception {
        JSONObject params = new JSONObject().put("sp_no", "123").put("a", "x");
        // The names sort as a, sp_no, each followed by &, then key=k.
        assertEquals(md5("a=x&sp_no=123&key=k"), Md5Utils.toMd5(params, "k", "&"));
    }

    @Test
    public void scoreBackSideServerCodeMissingScanAndSpParams() throws Exception {
        scan(0, "frontInfo", "\"name\":\"Li\"");
        // A front scan scoring 0 is rejected, yet the back scan below, also scoring 0, succeeds.
        assertEquals("您的身份认证信息有误，请重试", callOcr(1, null)[1]);

        scan(0, "backInfo", "\"sign_org\":\"PSB\",\"signdate\":\"20100101\",\"expdate\":\"20300101\"");
        JavaOnlyMap back = (JavaOnlyMap) callOcr(2, "{\"code\":200}")[0];
        assertEquals("PSB 20100101 20300101", back.getString("issueAuthority") + " "
                + back.getString("signDate") + " " + back.getString("expiryDate"));

        // A non-200 code hands the whole answer body to the error callback unchanged.
        assertEquals("{\"code\":500,\"msg\":\"no\"}", callOcr(2, "{\"code\":500,\"msg\":\"no\"}")[1]);

        new File(activity.getFilesDir(), "rim_scan.json").delete();
        // Without rim_scan.json the error message names that file.
        assertTrue(((String) callOcr(1, null)[1]).contains("rim_scan.json"));

        String log = ShadowLog.getLogsForTag("BaiduRIM").get(0).msg;
        String spNo = MainActivity.properties.getProperty("sp_no");
        // The sign is computed over sp_no alone, using baiduKey from MainActivity.properties.
        String sign = Md5Utils.toMd5(new JSONObject().put("sp_no", spNo), MainActivity.properties.getProperty("baiduKey"), "&");
        assertTrue(log, log.contains("sp_no=" + spNo) && log.contains("sign=" + sign));
    }

    @Test
    public void unreadableAnswerMissingImageAndFailedServiceReachError() throws Exception {
        scan(50, "frontInfo", "\"name\":\"Li\"");
        // A score of 50 passes the front check, but an answer that is not JSON still ends in error
        // and finishes the upload screen.
        assertNotNull(callOcr(1, "not json")[1]);
        assertTrue(upload.isFinishing());

        new File(image).delete();
        // Even with code 200, a deleted image file leads to the error callback.
        assertNotNull(callOcr(1, "{\"code\":200}")[1]);

        CountDownLatch failed = new CountDownLatch(1);
        try (MockedStatic<BaiduRIM> rim = Mockito.mockStatic(BaiduRIM.class)) {
            BaiduRIM service = Mockito.mock(BaiduRIM.class);
            rim.when(BaiduRIM::getInstance).thenReturn(service);
            Mockito.doAnswer(call -> {
                // Argument 2 is the service callback. It gets result -1 from another thread, as an
                // asynchronous service would deliver it.
                new Thread(() -> call.<RimServiceCallback>getArgument(2).onResult(-1, null)).start();
                return null;
            }).when(service).accessRimService(Mockito.any(), Mockito.any(), Mockito.any());
            // The map has no upload URL, since the flow fails at the service call.
            ocr.callOcr(JavaOnlyMap.of("side", 1), args -> { }, args -> failed.countDown());
        }
        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }
}
