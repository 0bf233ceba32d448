/*
 * Loads the key=value settings of the bundled assets file config.properties into a new Properties
 * object.
 */
package com.zs.hermes.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigPropertiesUtil {
    /**
     * The properties of assets/config.properties; empty when the file can't be read.
     */
    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
