/*
 * A static show and dismiss pair around one Dialog. show replaces the stored dialog, while dismiss
 * closes it only if it is still showing and then clears it, so a second dismiss does nothing.
 */
package com.zs.hermes;

import android.app.Activity;
import android.app.Dialog;

/**
 * A full-screen dialog over the activity while JS loads.
 */
public class SplashScreen {
    private static Dialog splashDialog;

    public static void show(Activity activity) {
        splashDialog = new Dialog(activity, R.style.SplashTheme);
        splashDialog.setContentView(R.layout.launch_screen);
        splashDialog.setCancelable(false);
        splashDialog.show();
    }

    public static void dismiss(Activity activity) {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
        // Clearing the field stops the static from holding the dialog and its activity.
        splashDialog = null;
    }
}
