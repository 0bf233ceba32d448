// Stand-in for the WeChat module, which can't be had here: only the callbacks that
// WXPayEntryActivity answers; JS would set them when it starts a payment.
package com.weixin;

import com.facebook.react.bridge.Callback;

public class WeixinModule {
    public static Callback success;
    public static Callback error;
}
