/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.telvano.myshop;

public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE = "com.telvano.myshop.permission.C2D_MESSAGE";
    }

}
