package com.zs.hermes;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for React Native's native side under Robolectric, named in robolectric.properties.
 */
public class TestShadows {
    /** The device's native library loader: there are no device libraries here. */
    @Implements(SoLoader.class)
    public static class SoLoaderShadow {
        @Implementation
        public static void init(Context context, boolean nativeExopackage) {
        }
    }

    /** Arguments' maps and arrays are native; JavaOnlyMap and JavaOnlyArray hold the same data. */
    @Implements(Arguments.class)
    public static class ArgumentsShadow {
        @Implementation
        public static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        public static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }
}
