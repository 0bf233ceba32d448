// Stand-in for the QQ login and share package, which can't be had here: a package that registers no module.
package com.qq;

import com.standin.EmptyReactPackage;

import java.util.Properties;

public class QQPackage extends EmptyReactPackage {
    public QQPackage(Properties properties) {
    }
}
