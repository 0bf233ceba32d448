// Stand-in for the Baidu RIM SDK's callback, which can't be had here.
package com.baidu.fsg.api;

import java.util.Map;

public interface RimServiceCallback {
    void onResult(int retCode, Map<String, Object> result);
}
