/*
 * Works in one of two roles, chosen by the "filePath" extra. With a path, it shows a horizontal
 * progress dialog and posts the file as a multipart form to RCTCameraModule.uploadUrl on OkHttp's
 * threads. Progress and completion come back through MyHandler on the main thread, which updates
 * the dialog, then dismisses it and finishes. The "code" field of the JSON reply decides between
 * the module's success and error callbacks. Without a path, it opens a chooser of album and camera
 * and forwards the picked image's Uri to ImageCropActivity, which later starts a new instance of
 * this screen with the saved file.
 */
package com.telremex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.facebook.react.modules.network.ProgressListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zs.ocr.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads the image of the "filePath" extra. Without one (mixMode) it first offers camera and album
 * in one choice and sends the photo through the crop screen, which opens this screen with its file.
 */
public class ImageUploadActivity extends Activity {

    /**
     * This is in milliseconds and applies to the connect, write and read timeouts alike: 20
     * seconds each.
     */
    private final static int VALUE_DEFAULT_TIME_OUT = 20000;
    /**
     * MyHandler treats any message other than UPLOAD_PROGRESS as completion.
     */
    private final int UPLOAD_DONE = 997;
    private final int UPLOAD_PROGRESS = 800;

    private MyHandler myHandler;
    private ProgressDialog progressDialog;
    /**
     * This is set only in chooser mode and is the content Uri the camera app writes its photo
     * into.
     */
    private Uri cameraUri;//拍照返回的uri

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new MyHandler();
        String filePath = getIntent().getStringExtra("filePath");
        if (filePath != null) {
            startUpload(filePath);
            return;
        }
        // Inserting an empty row has MediaStore allocate the Uri that the camera will fill.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        Intent album = new Intent(Intent.ACTION_GET_CONTENT);
        album.setType("image/*");
        // The album intent is the chooser's main target, and the camera is added through
        // EXTRA_INITIAL_INTENTS, so both appear in one list.
        Intent chooser = Intent.createChooser(album, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed choice just finishes, and neither module callback is called.
        if (resultCode == RESULT_OK) {
            // The camera answers with nothing, having written to cameraUri.
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.setData(data != null && data.getData() != null ? data.getData() : cameraUri);
            startActivity(intent);
        }
        // The activity finishes in both cases; the crop screen carries the flow on from here.
        finish();
    }

    private void startUpload(String filePath) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传中,请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum of 100 matches the percentage computed in onProgress.
        progressDialog.setMax(100);
        // The dialog can't be cancelled, so it stays until MyHandler handles the done message.
        progressDialog.setCancelable(false);
        progressDialog.show();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .build();
        File file = new File(filePath);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String groupName = RCTCameraModule.groupName;
        // The groupName part is added only for a non-empty value; both null and "" leave it out.
        if (groupName != null && !"".equals(groupName)) {
            multipartBuilder.addFormDataPart("groupName", groupName);
        }
        // The form field "zs" carries the file under its own name, with a body built by
        // RequestUtils around the progress listener.
        multipartBuilder.addFormDataPart("zs", file.getName(),
                RequestUtils.createCustomRequestBody(MediaType.parse("image/*"), file, new ProgressListener() {
                    @Override
                    public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                        Message message = myHandler.obtainMessage(UPLOAD_PROGRESS);
                        // This is the share of bytes sent, as a percentage: with 1000 total and
                        // 250 remaining, (750*100)/1000 = 75. Multiplying before dividing keeps
                        // the whole-number result exact.
                        message.arg1 = (int) (((totalBytes - remainingBytes) * 100) / totalBytes);
                        // The message is handled on the main thread, where myHandler was created
                        // in onCreate, so the dialog is updated there.
                        message.sendToTarget();
                    }
                }));
        Request request = new Request.Builder()
                .url(RCTCameraModule.uploadUrl)
                .addHeader("Accept", "application/json")
                .addHeader("Cookie", RCTCameraModule.cookie)
                .post(multipartBuilder.build())
                .build();

        // enqueue runs the call on OkHttp's dispatcher threads, which is why the callbacks reach
        // the UI only through myHandler.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The done message dismisses the dialog and finishes; the error callback then gets
                // the shared response map with its "error" key.
                myHandler.sendEmptyMessage(UPLOAD_DONE);
                RCTCameraModule.response.putString("error", "网络错误，上传失败");
                RCTCameraModule.error.invoke(RCTCameraModule.response);
            }

            @Override
            public void onResponse(Call call, Response response) {
                myHandler.sendEmptyMessage(UPLOAD_DONE);
                try {
                    String res = response.body().string();
                    JsonObject json = new JsonParser().parse(res).getAsJsonObject();
                    // A body that isn't a JSON object, or one with no "code" field, throws and is
                    // reported by the catch below like a network failure.
                    if (json.get("code").getAsInt() == 200) {
                        RCTCameraModule.response.putString("uploadData", res);
                        RCTCameraModule.success.invoke(RCTCameraModule.response);
                    } else {
                        // For any other code, the error callback gets the JSON text rather than
                        // the response map.
                        RCTCameraModule.error.invoke(json.toString());
                    }
                } catch (Exception e) {
                    RCTCameraModule.response.putString("error", "网络错误，上传失败");
                    RCTCameraModule.error.invoke(RCTCameraModule.response);
                }
            }
        });
    }

    /**
     * An inner class tied to this activity; its messages run on the thread it was created on, the
     * main thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_PROGRESS) {
                progressDialog.setProgress(msg.arg1);
            } else {
                // Any message other than progress ends the screen, after both success and failure.
                progressDialog.dismiss();
                finish();
            }
        }
    }
}
