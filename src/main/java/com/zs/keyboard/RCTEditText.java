package com.zs.keyboard;

import android.content.Context;
import android.widget.EditText;

public class RCTEditText extends EditText {
    public RCTEditText(Context context) {
        super(context);
    }

    public void hideKeyboard() {
    }

    public void showKeyboard() {
    }
}
