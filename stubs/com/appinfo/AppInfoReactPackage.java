// Stand-in for the app information package, which can't be had here: a package that registers no module.
package com.appinfo;

import com.standin.EmptyReactPackage;

public class AppInfoReactPackage extends EmptyReactPackage {
    public AppInfoReactPackage(String assetsDir) {
    }
}
