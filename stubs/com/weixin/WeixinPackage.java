// Stand-in for the WeChat package (its module's callbacks are in WeixinModule), which can't be had here: a package that registers no module.
package com.weixin;

import com.standin.EmptyReactPackage;

import java.util.Properties;

public class WeixinPackage extends EmptyReactPackage {
    public WeixinPackage(Properties properties) {
    }
}
