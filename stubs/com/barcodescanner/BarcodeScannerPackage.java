// Stand-in for the barcode scanner package, which can't be had here: a package that registers no module.
package com.barcodescanner;

import com.standin.EmptyReactPackage;

public class BarcodeScannerPackage extends EmptyReactPackage {
}
