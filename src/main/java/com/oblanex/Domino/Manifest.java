package com.oblanex.Domino;

/**
 * Wrapper class for Manifest entries for AndroidManifest.xml
 */
public final class Manifest {

    /**
     * Permissions for AndroidManifest.xml
     */
    public static final class permission {

        /**
         * Permission name is the package name plus ".permission.C2D_MESSAGE"; keep both matching.
         */
        public static final java.lang.String C2D_MESSAGE = "com.oblanex.Domino.permission.C2D_MESSAGE";

        public static final java.lang.String Domino = "com.oblanex.Domino";
    }
}
