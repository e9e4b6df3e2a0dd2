/*
 * Declares the app's custom permission name as a single string constant.
 */
package com.calvivo.android;

public final class Manifest {
    public static final class permission {
        public static final String android = "getui.permission.GetuiService.com.calvivo.android";
    }
}
