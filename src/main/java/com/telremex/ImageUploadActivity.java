package com.telremex;

import android.app.Activity;

public class ImageUploadActivity extends Activity {
}
