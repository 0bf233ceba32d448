// Stand-in for the progress bar package, which can't be had here: a package that registers no module.
package com.progressbar;

import com.standin.EmptyReactPackage;

public class ProgressBarPackage extends EmptyReactPackage {
}
