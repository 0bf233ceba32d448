/*
 * Uploads one ID-card image, chosen by the side passed in the launching intent, as a multipart
 * POST, and reports the outcome through OcrModule's shared response map and its success and error
 * callbacks. OkHttp delivers progress and the result on background threads, which post messages to
 * MyHandler. The handler then updates or dismisses the ProgressDialog and finishes the activity on
 * the main thread. The recognized front or back fields travel in the intent and are copied into
 * the response only after the server answers with code 200.
 */
package com.zs.ocr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.facebook.react.modules.network.ProgressListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zs.ocr.utils.BaiduOCR;
import com.zs.ocr.utils.IDCardDetectModel;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploadActivity extends AppCompatActivity {

    /**
     * Read as milliseconds for each of the connect, write and read timeouts, so each phase may
     * take up to 20 seconds.
     */
    private final static int VALUE_DEFAULT_TIME_OUT = 20000;
    private MyHandler myHandler;

    private ProgressDialog progressDialog;
    private String uploadUrl, groupName;
    private IDCardDetectModel.FrontInfo frontInfo;
    private IDCardDetectModel.BackInfo backInfo;

    /**
     * Message codes for MyHandler; they only need to differ from each other.
     */
    private final int UPLOAD_SUCCESS = 997;
    private final int UPLOAD_FAILURE = 889;
    private final int UPLOAD_PROGRESS = 800;

    private int side;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the Handler binds to that thread's looper and messages
        // sent from OkHttp threads are handled there.
        myHandler = new MyHandler();

        Intent intent = getIntent();
        uploadUrl = intent.getStringExtra("uploadUrl");
        groupName = intent.getStringExtra("groupName");
        // A missing side extra defaults to the front. Any other value takes the back branch and
        // expects a backInfo extra.
        side = intent.getIntExtra("side", BaiduOCR.OCR_IDCARD_SIDE_FRONT);
        if (side == BaiduOCR.OCR_IDCARD_SIDE_FRONT) {
            frontInfo = (IDCardDetectModel.FrontInfo) intent.getSerializableExtra("frontInfo");
            startUpload(frontInfo.image);
        } else {
            backInfo = (IDCardDetectModel.BackInfo) intent.getSerializableExtra("backInfo");
            startUpload(backInfo.image);
        }
    }

    private void startUpload(String filePath) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("上传中,请稍后...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
            upload(filePath);
        } catch (Exception e) {
            OcrModule.response.putString("error","网络错误，上传失败");
            OcrModule.error.invoke(OcrModule.response);
        }
    }

    private void upload(final String filePath) {
        final File file = new File(filePath);
        MediaType type = MediaType.parse("image/*");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);

        OkHttpClient okHttpClient = builder.build();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // groupName is sent only when present and non-empty. The image is always sent as part "zs"
        // with its file name.
        if (groupName != null && !"".equals(groupName)) {
            multipartBuilder.addFormDataPart("groupName", groupName);
        }
        multipartBuilder.addFormDataPart("zs", file.getName(),
                RequestUtils.createCustomRequestBody(type, file, new ProgressListener() {
                    @Override
                    public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                        Message message = myHandler.obtainMessage();
                        message.what = UPLOAD_PROGRESS;
                        // Percent of bytes written so far. For example, 1500 of 2000 bytes sent
                        // leaves 500 remaining and gives (1500 * 100) / 2000 = 75.
                        message.arg1 = (int) (((totalBytes - remainingBytes) * 100) / totalBytes);
                        message.sendToTarget();
                    }
                }));
        RequestBody requestBody = multipartBuilder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(uploadUrl)
                .addHeader("Accept", "application/json")
                .addHeader("Cookie", RequestUtils.getCookie(uploadUrl))
                .post(requestBody)//参数
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Closes the dialog and the activity before reporting the error.
                Message message = myHandler.obtainMessage();
                message.what = UPLOAD_FAILURE;
                message.sendToTarget();
                OcrModule.response.putString("error", "网络错误，上传失败");
                OcrModule.error.invoke(OcrModule.response);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String res = response.body().string();
                    JsonParser jsonParser = new JsonParser();
                    JsonObject json = jsonParser.parse(res).getAsJsonObject();
                    int code = json.get("code").getAsInt();
                    Message message = myHandler.obtainMessage();
                    // Sent once the body parses and has a code, whether or not the code is 200, so
                    // the dialog and activity close in both cases.
                    message.what = UPLOAD_SUCCESS;
                    message.sendToTarget();
                    if (code == 200) {
                        OcrModule.response.putString("fileName",file.getName());
                        OcrModule.response.putString("filePath",file.getAbsolutePath());
                        OcrModule.response.putString("uploadData",res);
                        if (side == BaiduOCR.OCR_IDCARD_SIDE_FRONT) {
                            OcrModule.response.putString("name",frontInfo.name);
                            OcrModule.response.putString("IdNumber",frontInfo.id_card);
                            OcrModule.response.putString("gender",frontInfo.sex);
                            OcrModule.response.putString("ethnic",frontInfo.nation);
                            OcrModule.response.putString("birthday",frontInfo.birth);
                            OcrModule.response.putString("address",frontInfo.address);
                            OcrModule.response.putString("image",frontInfo.image);
                        }else {
                            OcrModule.response.putString("issueAuthority",backInfo.sign_org);
                            OcrModule.response.putString("signDate",backInfo.signdate);
                            OcrModule.response.putString("expiryDate",backInfo.expdate);
                            OcrModule.response.putString("image",backInfo.image);
                        }
                        OcrModule.success.invoke(OcrModule.response);
                    } else {
                        // A non-200 code passes the whole response JSON as a string rather than
                        // the shared response map.
                        OcrModule.error.invoke(json.toString());
                    }
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(UPLOAD_FAILURE);
                    OcrModule.response.putString("error", "网络错误，上传失败");
                    OcrModule.error.invoke(OcrModule.response);
                }
            }
        });
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PROGRESS:
                    // arg1 holds the 0–100 percent from the progress listener, matching
                    // setMax(100).
                    progressDialog.setProgress(msg.arg1);
                    break;
                case UPLOAD_SUCCESS:
                    progressDialog.dismiss();
                    finish();
                    break;
                case UPLOAD_FAILURE:
                    progressDialog.dismiss();
                    finish();
                    break;
            }
        }
    }

}
