package com.telremex;

import android.app.Activity;

public class CameraActivity extends Activity {
}
