/*
 * Exposes the package's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package quavino.net.antiradary.radarhunterlite;

public final class Manifest {

    /**
     * Referenced as Manifest.permission.C2D_MESSAGE.
     */
    public final static class permission {
        /**
         * Permission Resource Key
         */
        public final static String C2D_MESSAGE = "quavino.net.antiradary.radarhunterlite.permission.C2D_MESSAGE";
    }
}
