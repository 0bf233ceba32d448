/*
 * Receives WeChat SDK callbacks. Each creation registers the app id read from
 * MainActivity.properties, hands the launching intent to the SDK and then finishes, so the
 * activity lives only long enough to dispatch. Payment results go to the static success and error
 * callbacks on WeixinModule.
 */
package com.zs.hermes.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weixin.WeixinModule;
import com.zs.hermes.MainActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(MainActivity.properties.getProperty("wechatAppId"));

        api.handleIntent(getIntent(), this);

        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. An error code other than success, general error or user
        // cancel invokes neither callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    WeixinModule.success.invoke();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    WeixinModule.error.invoke("普通错误类型");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WeixinModule.error.invoke("用户点击取消并返回");
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // api is set in onCreate, so a new intent that arrives without it launches the app instead
        // of being dispatched to the SDK.
        if(api==null){
            startMainActivity();
        }else {
            setIntent(intent);
            api.handleIntent(intent, this);
        }
    }

    protected void startMainActivity() {
        Intent intent = new Intent();
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().startActivity(intent);
    }

}
