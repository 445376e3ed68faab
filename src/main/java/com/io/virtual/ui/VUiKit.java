package com.io.virtual.ui;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * defer().when(...) runs the work on a background thread; done/fail callbacks come on the main
 * thread.
 */
public class VUiKit {

    private static final AndroidDeferredManager gDM = new AndroidDeferredManager();

    public static AndroidDeferredManager defer() {
        return gDM;
    }
}
