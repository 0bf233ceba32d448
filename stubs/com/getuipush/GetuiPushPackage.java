// Stand-in for the Getui push package (push is started by GetuiPushModule.initPush), which can't be had here: a package that registers no module.
package com.getuipush;

import com.standin.EmptyReactPackage;

public class GetuiPushPackage extends EmptyReactPackage {
}
