/*
 * Bridges a JavaScript photo request to one of several image sources and sends the picked or
 * captured image to a crop screen. getPhoto resets and stores the options and both callbacks in
 * public static fields, then dispatches on type. The system camera and album paths start
 * activities for a result. This module, registered as an activity listener, receives those results
 * in onActivityResult and passes the image Uri to toCropPhoto. The camera path keeps its output
 * Uri in cameraUri between launch and result, so a second camera launch before the result arrives
 * replaces it.
 */
package com.telremex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.ForwardingCookieHandler;

/**
 * Static fields are shared by every instance and by any class that reads them, so each getPhoto
 * call overwrites the values left by the previous one.
 */
public class RCTCameraModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static Callback success;//成功的回调
    public static Callback error;//失败的回调
    public static ReactApplicationContext reactContext;
    public static WritableMap response;//相册或照相返回参数
    public static String uploadUrl;//图片上传的地址
    public static String cookie;//图片上传的cookie
    public static String groupName;//图片上传分组name标签
    /**
     * These are boxed, but parseOptions assigns each of them on every call, so they are not null
     * after the first getPhoto call.
     */
    public static Boolean isCrop, compress, isBase64;//是否裁剪,是否压缩,是否返回base64
    public static int aspectX, aspectY;//裁剪X,Y比例

    /**
     * Distinct request codes let onActivityResult tell the camera result from the album result;
     * results with any other code fall through its switch.
     */
    private final int REQUEST_LAUNCH_ALBUM = 593;  // Request code for album
    private final int REQUEST_LAUNCH_CAMERA = 523; // Request code for camera
    private final String ALBUM_OK = "ALBUM_OK";
    private final String CAMERA_OK = "CAMERA_OK";

    private ForwardingCookieHandler cookieHandler;
    private String type;//photoAlbum相册customerCamera自定义相机systemCamera系统默认相机
    public static Boolean isFrame;//自定义相机是否显示框
    /**
     * Set by openSysCamera before the capture starts and read back when the result arrives,
     * because the camera writes its image to this location given as EXTRA_OUTPUT.
     */
    private Uri cameraUri;//拍照返回的uri

    public RCTCameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The context is also stored statically, and the constructor then registers this module as
        // an activity listener, which is what routes startActivityForResult results into
        // onActivityResult.
        this.reactContext = reactContext;
        this.cookieHandler = new ForwardingCookieHandler(reactContext);
        // 添加监听
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module in NativeModules.
        return "CameraModule";
    }

    /**
     * 获取照片,按type选择图片源,uploadUrl为上传地址
     */

    @ReactMethod
    public void getPhoto(ReadableMap options, final Callback successCallback, final Callback errorCallback) {
        // Options are parsed before the switch because the switch dispatches on the type they set;
        // an absent type defaults to selectMode.
        parseOptions(options);
        response = Arguments.createMap();
        error = errorCallback;
        success = successCallback;
        //选择图片源调取系统相册或照相
        switch (type) {
            case "customerCamera":
                launchCustomerCamera();
                break;
            case "systemCamera":
                launchSystemCamera();
                break;
            case "photoAlbum":
                launchPhotoAlbum();
                break;
            case "selectMode":
                selectMode();
                break;
            case "mixMode":
                mixMode();
                break;
        }

    }

    /**
     * 混合拍照模式
     */
    private void mixMode() {
        // Plain launch, not for a result, so nothing from this activity comes back through
        // onActivityResult.
        Intent intent = new Intent(reactContext, ImageUploadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * 选择图片源:调取系统相册或照相
     */
    private void selectMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        // The item position picks the source: index 0 opens the camera, and any other index opens
        // the album.
        String[] strings = {"拍照", "从相册选择"};
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    launchSystemCamera();
                } else {
                    launchPhotoAlbum();
                }
                dialog.dismiss();
            }
        })
                .create();
        //6.0以上要请求动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera and storage must both be granted before the chooser is shown; otherwise
            // permission is requested with code 1111 and a toast appears, and nothing here shows
            // the chooser once the user answers.
            if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                builder.show();
            } else {
                ActivityCompat.requestPermissions(getCurrentActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                Toast.makeText(getCurrentActivity(), "相机相关权限未开启，请设置应用拍照和存储权限为允许", Toast.LENGTH_SHORT).show();
            }
        } else {
            builder.show();
        }
    }

    /**
     * 调取自定义相机
     */
    private void launchCustomerCamera() {
        // Started without a request code, so this camera's output does not pass through
        // onActivityResult.
        Intent intentCus = new Intent(getCurrentActivity(), CameraActivity.class);
        intentCus.putExtra("type", "customer");
        getCurrentActivity().startActivity(intentCus);
    }

    /**
     * 调取系统相机
     */
    private void launchSystemCamera() {
        //6.0以上要请求动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same permission gate as in selectMode; below Android 6.0 permissions are granted at
            // install, so the camera opens directly.
            if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openSysCamera();
            } else {
                ActivityCompat.requestPermissions(getCurrentActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                Toast.makeText(getCurrentActivity(), "相机相关权限未开启，请设置应用拍照和存储权限为允许", Toast.LENGTH_SHORT).show();
            }
        } else {
            openSysCamera();
        }

    }

    /**
     * 调取系统相机
     */
    private void openSysCamera() {
        try {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra("return-data", false);
            // Before Android 7.0 a file Uri can be handed to the camera app; from 7.0 on, exposing
            // a file Uri to another app throws, so a content Uri is obtained instead by inserting
            // a MediaStore row whose DATA column points at the new file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cameraUri = Uri.fromFile(FileUtils.createNewFile(reactContext));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, FileUtils.createNewFile(reactContext).getAbsolutePath());
                cameraUri = reactContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            getCurrentActivity().startActivityForResult(intentCamera, REQUEST_LAUNCH_CAMERA);
        } catch (SecurityException e) {
            Toast.makeText(getCurrentActivity(), "相机相关权限未开启，请设置应用拍照和存储权限为允许", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调取相册
     */
    private void launchPhotoAlbum() {
        // ACTION_GET_CONTENT with an image MIME type lets any app that provides images answer; the
        // chosen item's Uri comes back as the result intent's data.
        Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
        intentAlbum.setType("image/*");
        getCurrentActivity().startActivityForResult(intentAlbum, REQUEST_LAUNCH_ALBUM);
    }

    private void toCropPhoto(Uri uri) {
        Intent intent = new Intent(reactContext, ImageCropActivity.class);
        // The image to crop travels as the intent data; this is a plain launch, so no result
        // returns to this module.
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * 获取传入的参数,并进行赋值
     */
    private void parseOptions(ReadableMap options) {
        // Every option is reset to its default before being read, so a call without isCrop gets
        // false even if the previous call passed true.
        type = "selectMode";
        if (options.hasKey("type")) {
            type = options.getString("type");
        }
        // optional
        isFrame = false;
        if (options.hasKey("isFrame")) {
            isFrame = options.getBoolean("isFrame");
        }
        aspectX = 0;
        if (options.hasKey("aspectX")) {
            aspectX = options.getInt("aspectX");
        }
        aspectY = 0;
        if (options.hasKey("aspectY")) {
            aspectY = options.getInt("aspectY");
        }
        uploadUrl = "";
        if (options.hasKey("uploadUrl")) {
            uploadUrl = options.getString("uploadUrl");
        }
        cookie = "";
        if (options.hasKey("cookie")) {
            cookie = options.getString("cookie");
        }
        isCrop = false;
        if (options.hasKey("isCrop")) {
            isCrop = options.getBoolean("isCrop");
        }
        compress = false;
        if (options.hasKey("compress")) {
            compress = options.getBoolean("compress");
        }
        isBase64 = false;
        if (options.hasKey("isBase64")) {
            isBase64 = options.getBoolean("isBase64");
        }
        // Only groupName is not reset, so when the key is absent it keeps the value from the
        // previous call, or null if none was ever given.
        if (options.hasKey("groupName")) {
            groupName = options.getString("groupName");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera or album opens no crop screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LAUNCH_CAMERA:
                    // The result intent is not read here; the image is at cameraUri, which
                    // openSysCamera set before launching.
                    toCropPhoto(cameraUri);
                    break;
                case REQUEST_LAUNCH_ALBUM:
                    // The album path depends on the result intent, since the chosen image's Uri is
                    // its data.
                    if (data != null)
                        toCropPhoto(data.getData());
                    break;
            }
        }
    }

    /**
     * Required by ActivityEventListener; this module does nothing with new intents.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }
}
