/*
 * Declares the custom push-message permission name as a string constant.
 */
package com.px.fxj;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.px.fxj.permission.JPUSH_MESSAGE";
    }
}
