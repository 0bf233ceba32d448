/*
 * Robolectric tests that drive RCTCameraModule.getPhoto end to end through the camera, crop and
 * upload screens. setUp launches MainActivity, takes the module from the app's own package list,
 * grants permissions, mocks the media provider and writes a 40x20 striped PNG. Each test calls
 * getPhoto with an option map and steps through the activities by hand, since run builds whichever
 * activity the last one started. Callback results land in a blocking queue, with errors prefixed
 * by "error ", and result waits up to ten seconds for the next one. Uploads go to a local
 * MockWebServer, so headers and multipart bodies can be checked.
 */
package com.telremex;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zs.hermes.MainActivity;
import com.zs.hermes.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.ACTION_GET_CONTENT;
import static android.provider.MediaStore.ACTION_IMAGE_CAPTURE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both callbacks feed this queue because upload callbacks arrive on OkHttp's threads, and
     * polling lets the test wait for them.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private MainActivity activity;
    private RCTCameraModule module;
    /**
     * This source image is shared by the album and camera answers.
     */
    private final String image = app.getCacheDir() + "/photo.png";

    @Before
    public void setUp() throws Exception {
        activity = MainActivityTest.launch().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // onHostResume makes activity the context's current activity, and the module launches its
        // screens from there.
        context.onHostResume(activity);
        // The module comes from the app's real package list, so it is wired the same way
        // MainActivity wires it; it stays null if no RCTCameraPackage is listed.
        for (ReactPackage reactPackage : MainActivityTest.packages(activity)) {
            if (reactPackage instanceof RCTCameraPackage) {
                module = (RCTCameraModule) reactPackage.createNativeModules(context).get(0);
            }
        }
        // Permissions are granted up front; the selectMode test denies them again later.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // A device's MediaStore takes the _data that apps targeting API 26 give; Robolectric's refuses it.
        ContentProvider media = Mockito.mock(ContentProvider.class);
        Mockito.when(media.insert(Mockito.any(), Mockito.any())).thenReturn(Uri.parse("content://media/1"));
        ShadowContentResolver.registerProviderInternal("media", media);
        // 40x20: black, white and black columns 10, 20 and 10 wide.
        int[] pixels = new int[800];
        for (int i = 0; i < 800; i++) {
            // i % 40 is the column. Dividing by 10 gives bands 0 to 3, and % 3 maps bands 0 and 3
            // to black, so columns 0-9 and 30-39 are black and columns 10-29 are white.
            pixels[i] = i % 40 / 10 % 3 == 0 ? Color.BLACK : Color.WHITE;
        }
        Bitmap.createBitmap(pixels, 40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
    }

    private void getPhoto(String type, Object... options) {
        JavaOnlyMap map = JavaOnlyMap.of(options);
        map.putString("type", type);
        // Errors are queued as "error " plus the argument, which tells them apart from success
        // maps.
        module.getPhoto(map, args -> results.add(args[0]), args -> results.add("error " + args[0]));
    }

    private Object result() throws Exception {
        // poll returns null after ten seconds, and the caller's cast or assert then fails.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private File file() throws Exception {
        // This consumes one result and expects it to be a success map.
        return new File(((JavaOnlyMap) result()).getString("filePath"));
    }

    private Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each call consumes one started intent and fails unless it targets this class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T run(Class<T> cls) {
        // setup() runs create, start and resume, so the activity's onCreate work happens inside
        // this call.
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    /** The album answers with the image's Uri, the camera with nothing: the image is at its EXTRA_OUTPUT. */
    private Intent answer(Intent asked) throws Exception {
        if (asked.getAction().equals(ACTION_GET_CONTENT)) {
            return new Intent().setData(Uri.fromFile(new File(image)));
        }
        // The PNG is registered under the mocked media Uri, so ImageCropActivity's openInputStream
        // on that Uri reads it.
        shadowOf(app.getContentResolver()).registerInputStream((Uri) asked.getParcelableExtra("output"), new FileInputStream(image));
        return null;
    }

    private ImageCropActivity crop(String type, Object... options) throws Exception {
        getPhoto(type, options);
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The answer goes back through the module as if the chosen app had returned, and then the
        // crop screen it started is built.
        module.onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, answer(asked.intent));
        return run(ImageCropActivity.class);
    }

    private MockWebServer server(String... bodies) throws Exception {
        MockWebServer server = new MockWebServer();
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    @Test
    public void albumAndCameraPhotosGoThroughCropAndUploadToSuccess() throws Exception {
        String answer = "{\"code\":200}";
        // Two answers are queued, one for each source in the loop.
        MockWebServer server = server(answer, answer);
        for (String type : new String[]{"photoAlbum", "systemCamera"}) {
            crop(type, "uploadUrl", "http://127.0.0.1:" + server.getPort(), "cookie", "sid=7", "groupName", "g");
            run(ImageUploadActivity.class);
            JavaOnlyMap response = (JavaOnlyMap) result();
            assertEquals(answer, response.getString("uploadData"));
            // takeRequest returns requests in arrival order, one per pass of the loop.
            RecordedRequest request = server.takeRequest();
            assertEquals("sid=7", request.getHeader("Cookie"));
            String body = request.getBody().readUtf8();
            // This checks for the group field and for a file part named after the saved file.
            assertTrue(body.contains("name=\"groupName\"") && body.contains("name=\"zs\"; filename=\"" + response.getString("fileName")));
        }
    }

    @Test
    public void anotherCodeOrNoServerGivesError() throws Exception {
        MockWebServer server = server("{\"code\":500}");
        String url = "http://127.0.0.1:" + server.getPort();
        // An empty groupName must leave that field out of the form.
        crop("photoAlbum", "uploadUrl", url, "groupName", "");
        run(ImageUploadActivity.class);
        // The non-200 path passes the raw JSON text to the error callback.
        assertEquals("error {\"code\":500}", result());
        assertFalse(server.takeRequest().getBody().readUtf8().contains("groupName"));
        // Once the server is shut down its port refuses connections, so the next upload fails
        // through onFailure.
        server.shutdown();
        crop("photoAlbum", "uploadUrl", url);
        run(ImageUploadActivity.class);
        // The failure path sends the response map, and its toString contains the error key.
        assertTrue(result().toString().contains("error=网络错误"));
    }

    @Test
    public void selectModeOffersBothSourcesBehindThePermissions() throws Exception {
        String[] actions = {ACTION_IMAGE_CAPTURE, ACTION_GET_CONTENT};
        // Item 0 is the camera and item 1 the album, in the same order as actions.
        for (int i = 0; i < 2; i++) {
            getPhoto("selectMode");
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("[拍照, 从相册选择]", Arrays.toString(dialog.getItems()));
            dialog.clickOnItem(i);
            assertEquals(actions[i], shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        }
        shadowOf(app).denyPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        getPhoto("selectMode");
        // With the permissions denied, the module requests them with code 1111 and shows this
        // toast.
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("相机相关权限未开启，请设置应用拍照和存储权限为允许", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerCameraFramesWhenAskedAndHandsThePhotoToCrop() {
        for (boolean frame : new boolean[]{true, false}) {
            getPhoto("customerCamera", "isFrame", frame);
            CameraActivity camera = run(CameraActivity.class);
            ViewGroup layout = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
            // The layout holds the preview and the shutter, plus the outline when isFrame is set:
            // 3 or 2 children.
            assertEquals(frame ? 3 : 2, layout.getChildCount());
            // The last child is the shutter button.
            layout.getChildAt(layout.getChildCount() - 1).performClick();
            // Robolectric's camera takes an empty JPEG.
            assertTrue(new File(next(ImageCropActivity.class).getData().getPath()).exists() && camera.isFinishing());
        }
    }

    @Test
    public void mixModeSendsTheChosenPhotoToUpload() throws Exception {
        for (int i = 0; i < 2; i++) {
            getPhoto("mixMode", "uploadUrl", "http://127.0.0.1/");
            // With no filePath extra, the upload screen opens the album and camera chooser.
            Activity mix = run(ImageUploadActivity.class);
            Intent chooser = shadowOf(mix).getNextStartedActivityForResult().intent;
            // When i is 0 the album, the chooser's main intent, is picked; when i is 1 the camera,
            // the first initial intent.
            Intent choice = i == 0 ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)
                    : (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            shadowOf(mix).receiveResult(chooser, Activity.RESULT_OK, answer(choice));
            run(ImageCropActivity.class);
            // With no crop options, the whole 40-pixel-wide image reaches the upload screen
            // through the saved path.
            assertEquals(40, BitmapFactory.decodeFile(next(ImageUploadActivity.class).getStringExtra("filePath")).getWidth());
        }
    }

    @Test
    public void cropCompressAndBase64ChangeTheResult() throws Exception {
        // A 1:1 ratio on the 40x20 image gives a 20x20 square that starts at left 10.
        ViewGroup layout = (ViewGroup) crop("photoAlbum", "isCrop", true, "aspectX", 1, "aspectY", 1).findViewById(android.R.id.content);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
        Bitmap square = BitmapFactory.decodeFile(file().getPath());
        assertEquals("20x20", square.getWidth() + "x" + square.getHeight());
        // The centred square is the white middle.
        assertTrue(Color.red(square.getPixel(0, 10)) > 200 && Color.red(square.getPixel(19, 10)) > 200);

        // With aspectX unset, the crop screen saves the whole image during onCreate, so it is
        // already finishing.
        assertTrue(crop("photoAlbum", "isCrop", true, "aspectY", 1).isFinishing());
        File whole = file();
        assertEquals(40, BitmapFactory.decodeFile(whole.getPath()).getWidth());
        // The size at quality 100 is the baseline for the compress check.
        long size = whole.length();
        crop("photoAlbum", "compress", true);
        // compress selects quality 50, which gives a smaller file of the same image.
        assertTrue(file().length() < size);
        crop("photoAlbum", "isBase64", true);
        JavaOnlyMap encoded = (JavaOnlyMap) result();
        // The base64 field encodes exactly the bytes written to the file.
        assertArrayEquals(Files.readAllBytes(new File(encoded.getString("filePath")).toPath()),
                Base64.decode(encoded.getString("base64"), 0));
    }
}
