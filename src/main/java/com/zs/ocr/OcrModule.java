/*
 * Exposes an ID-card recognition call to React Native under the name "Ocr" and passes a recognised
 * card on to an upload screen. callOcr stores the callbacks and options in static fields, builds a
 * signed merchant parameter string, and hands both to the BaiduRIM service. The service's result
 * callback reads those same static fields to decide which side was requested and where to upload,
 * then opens ImageUploadActivity. The static context set in the constructor is also read by
 * RequestUtils.getCookie, so the module must be constructed before that helper is used.
 */
package com.zs.ocr;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.fsg.api.BaiduRIM;
import com.baidu.fsg.api.RimServiceCallback;
import com.baidu.fsg.base.utils.JsonUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.zs.ocr.utils.BaiduOCR;
import com.zs.ocr.utils.IDCardDetectModel;
import com.zs.ocr.utils.Md5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrModule extends ReactContextBaseJavaModule {

    private static final String OCR_IDCARD_VALIDATE_SCORE_ERROR = "您的身份认证信息有误，请重试";

    private static int side;
    private static String uploadUrl;
    private static String groupName;
    private Properties properties;

    public static ReactApplicationContext mReactContext;

    public static Callback success;
    public static Callback error;

    public static WritableMap response;

    public OcrModule(ReactApplicationContext reactContext, Properties properties) {
        super(reactContext);
        mReactContext = reactContext;
        this.properties = properties;
    }

    @Override
    public String getName() {
        return "Ocr";
    }

    /**
     * Builds a query string from sp_no and a sign, such as "sp_no=X&sign=Y", with the pairs in
     * HashMap iteration order. The sign is computed while the map holds only sp_no, so the sign
     * itself is never part of what is signed.
     */
    private String getSPParamsIDCard() {
        Map<String, String> mapSp = new HashMap<>();

        mapSp.put("sp_no", properties.getProperty("sp_no"));
        String sign = generateClientSign(mapSp);
        mapSp.put("sign", sign);

        StringBuilder spParams = new StringBuilder();
        Iterator<Map.Entry<String, String>> entries = mapSp.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            spParams.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Removes the trailing '&' after the last pair; the map always has two entries here, so
        // the builder is never empty.
        spParams.deleteCharAt(spParams.length() - 1);

        return spParams.toString();
    }

    /**
     * 使用配置中的 baiduKey 对参数做 MD5 签名
     */
    private String generateClientSign(Map<String, String> params) {

        // The map is wrapped in a JSONObject and passed with the configured key and an "&"
        // separator to Md5Utils.toMd5, which produces the digest.
        JSONObject spParamsJs = new JSONObject(params);
        String key = properties.getProperty("baiduKey");
        return Md5Utils.toMd5(spParamsJs, key, "&");
    }

    @ReactMethod
    public void callOcr(final ReadableMap options, final Callback success, final Callback error) {
        try {
            // The callbacks are kept in static fields so parseIDCardParams can report errors
            // later, and a later call replaces them.
            this.success = success;
            this.error = error;
            // Options must be read first, because the side value is placed into the request
            // parameters just below.
            parseOptions(options);
            this.response = Arguments.createMap();

            Map<String, Object> params = new HashMap<String, Object>();

            params.put("method", "reconginzeIdCard");
            params.put(BaiduOCR.OCR_IDCARD_SIDE_KEY, side);
            params.put(BaiduOCR.OCR_IDCARD_SP_PARAMS, getSPParamsIDCard());
            params.put(BaiduOCR.OCR_IDCARD_SERVER_VALIDATE_KEY, "1");

            BaiduRIM.getInstance().accessRimService(mReactContext,
                    params,
                    new RimServiceCallback() {
                        @Override
                        public void onResult(int retCode, Map<String, Object> result) {

                            String resultStr;
                            String errMsg;
                            // When retCode is 0 but the result is null or empty, neither success
                            // nor error is invoked.
                            if (retCode == 0) { // 成功
                                if (null != result) {

                                    // The recognition payload arrives as a JSON string under
                                    // "result" and is mapped to IDCardDetectModel.
                                    resultStr = (String) result.get("result");

                                    if (!TextUtils.isEmpty(resultStr)) {
                                        try {

                                            // 将识别结果转换为模型
                                            IDCardDetectModel idCardDetectModel = JsonUtils.fromJson(resultStr, IDCardDetectModel.class);
                                            parseIDCardParams(idCardDetectModel);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            error.invoke(e.getMessage());
                                        }
                                    }
                                }
                            } else {
                                /*
                                 * 失败结果返回
                                 */
                                errMsg = null != result ? (String) result.get("retMsg") : null;
                                // On any non-zero retCode the service's "retMsg" is passed to the
                                // error callback, or null when the result map itself is null.
                                error.invoke(errMsg);
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Covers only failures raised while building and sending the request, such as a
            // missing option type, and not failures inside the later result callback.
            error.invoke(e.getMessage());
        }
    }

    private void parseIDCardParams(IDCardDetectModel idCardDetectModel) {
        WritableMap map = Arguments.createMap();
        // A front-side scan is rejected with the fixed message when the comparison score is 0. A
        // back-side scan has no score check, and any other side value opens nothing and calls
        // neither callback.
        if (side == BaiduOCR.OCR_IDCARD_SIDE_FRONT) {
            if (idCardDetectModel.compare.score == 0) {
                error.invoke(OCR_IDCARD_VALIDATE_SCORE_ERROR);
            } else {
                IDCardDetectModel.FrontInfo frontInfo = idCardDetectModel.scan.frontInfo;
                // 打开上传页面
                Intent intent = new Intent(mReactContext, ImageUploadActivity.class);
                // Only the scanned front fields go to the upload screen, together with the side
                // and the upload target taken from the options.
                intent.putExtra("frontInfo", frontInfo);
                intent.putExtra("side", side);
                intent.putExtra("uploadUrl", uploadUrl);
                intent.putExtra("groupName", groupName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getCurrentActivity().startActivity(intent);
            }
        } else if (side == BaiduOCR.OCR_IDCARD_SIDE_BACK) {
            IDCardDetectModel.BackInfo backInfo = idCardDetectModel.scan.backInfo;
            Intent intent = new Intent(mReactContext, ImageUploadActivity.class);
            intent.putExtra("backInfo", backInfo);
            intent.putExtra("side", side);
            intent.putExtra("uploadUrl", uploadUrl);
            intent.putExtra("groupName", groupName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(intent);
        }

    }

    private void parseOptions(ReadableMap options) {
        // Side falls back to the front-and-back constant whenever the option is absent. uploadUrl
        // and groupName are not reset, so when they are omitted they keep the values from an
        // earlier call.
        side = BaiduOCR.OCR_IDCARD_SIDE_FRONT_AND_BACK;
        if (options.hasKey("side")) {
            side = options.getInt("side");
        }

        if (options.hasKey("uploadUrl")) {
            uploadUrl = options.getString("uploadUrl");
        }

        if (options.hasKey("groupName")) {
            groupName = options.getString("groupName");
        }
    }
}
