/*
 * Declares two static native methods that take and return nothing.
 */
package top.drararen.jnihook.jni;

public class JniHook {
    public static native void nativeOffset();

    public static native void nativeOffset2();
}
