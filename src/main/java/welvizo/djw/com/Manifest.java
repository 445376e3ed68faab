/*
 * Holds permission names as string constants in a nested class, so code can refer to them without
 * spelling the strings out.
 */
package welvizo.djw.com;

public final class Manifest {
    public static final class permission {
        /**
         * A platform permission, so it carries the android prefix rather than this application's
         * package.
         */
        public static final String OBSERVE_GRANT_REVOKE_PERMISSIONS="android.permission.OBSERVE_GRANT_REVOKE_PERMISSIONS";
        public static final java.lang.String KW_SDK_BROADCAST ="welvizo.djw.com.permission.KW_SDK_BROADCAST";
        /**
         * Built from APPLICATION_ID, giving "welvizo.djw.com.openadsdk.permission.TT_PANGOLIN";
         * KW_SDK_BROADCAST hardcodes the package instead.
         */
        public static final java.lang.String TT_PANGOLIN = welvizo.djw.com.BuildConfig.APPLICATION_ID + ".openadsdk.permission.TT_PANGOLIN";
    }
}
