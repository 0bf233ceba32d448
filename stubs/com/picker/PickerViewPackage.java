// Stand-in for the picker view package, which can't be had here: a package that registers no module.
package com.picker;

import com.standin.EmptyReactPackage;

public class PickerViewPackage extends EmptyReactPackage {
}
