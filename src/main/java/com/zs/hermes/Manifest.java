/*
 * Holds the Getui service permission name as one string constant.
 */
package com.zs.hermes;

public final class Manifest {
    public static final class permission {
        public static final String hermes = "getui.permission.GetuiService.com.zs.hermes";
    }
}
