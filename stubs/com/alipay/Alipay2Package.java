// Stand-in for the Alipay payment package, which can't be had here: a package that registers no module.
package com.alipay;

import com.standin.EmptyReactPackage;

import java.util.Properties;

public class Alipay2Package extends EmptyReactPackage {
    public Alipay2Package(Properties properties) {
    }
}
