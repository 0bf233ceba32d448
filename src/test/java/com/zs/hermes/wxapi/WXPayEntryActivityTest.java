/*
 * Tests WXPayEntryActivity by opening it with intents built like those the WeChat app sends, then
 * checking which of WeixinModule's static callbacks it calls. Before each test, setUp launches the
 * main app and installs new Mockito callbacks. fromWx writes the response with its errCode into
 * the extras, together with the token, sending package, SDK version and checksum extras.
 */
package com.zs.hermes.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.weixin.WeixinModule;
import com.zs.hermes.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void setUp() throws Exception {
        MainActivityTest.launch();
        WeixinModule.success = mock(Callback.class);
        WeixinModule.error = mock(Callback.class);
    }

    /** The intent as the WeChat app sends it, checksum by the SDK's own helper. */
    private static Intent fromWx(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle copies the response's fields, errCode included, so errCode must be set before
        // this call.
        resp.toBundle(extras);
        return new Intent().putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(null, Build.SDK_INT, "com.tencent.mm"));
    }

    private static ActivityController<WXPayEntryActivity> open(BaseResp resp, int errCode) {
        return Robolectric.buildActivity(WXPayEntryActivity.class, fromWx(resp, errCode)).setup();
    }

    @Test
    public void paidResultReachesSuccess() {
        open(new PayResp(), 0);
        verify(WeixinModule.success).invoke();
        verifyNoInteractions(WeixinModule.error);
    }

    @Test
    public void failuresOtherCodesOtherTypesAndNewIntents() {
        open(new PayResp(), -1);
        open(new PayResp(), -2);
        // Codes -1 and -2 each reach error with a message of their own.
        verify(WeixinModule.error).invoke("普通错误类型");
        verify(WeixinModule.error).invoke("用户点击取消并返回");
        // Code -3 on a pay response and a SendAuth response with code 0 call neither callback, so
        // error stays at the two calls from -1 and -2.
        open(new PayResp(), -3);
        open(new SendAuth.Resp(), 0);
        verifyNoInteractions(WeixinModule.success);
        verify(WeixinModule.error, times(2)).invoke(any());

        // A second intent handed to the already-open activity through newIntent is handled as
        // well: its code 0 reaches success.
        open(new PayResp(), -3).newIntent(fromWx(new PayResp(), 0));
        verify(WeixinModule.success).invoke();
    }
}
