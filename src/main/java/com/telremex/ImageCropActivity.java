package com.telremex;

import android.app.Activity;

public class ImageCropActivity extends Activity {
}
