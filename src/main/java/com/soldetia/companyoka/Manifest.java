/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.soldetia.companyoka;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.soldetia.companyoka.permission.JPUSH_MESSAGE";
    }
}
