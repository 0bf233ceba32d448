/*
 * A Tinker application delegate that adds nothing of its own: its constructor passes every
 * argument unchanged to DefaultApplicationLike.
 */
package com.zs.hermes;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * The application delegate that MainApplication names for Tinker, created once patches are
 * loaded.
 */
public class MainApplicationLike extends DefaultApplicationLike {
    public MainApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }
}
