package com.elriren.zone;

import backend.BackendServer;
import host.AppDriver;
import host.AppHost;

import com.elriren.zone.utils.SpUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the replacement backend once and points the JVM's proxy setting at it, before the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static BackendServer server;

    protected final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            AppHost.useServer(server);
        }
    }

    /** The app's start looks up its base URL (UrlAuthUtils): its answer lands before the test goes on. */
    @Before
    public void startLookupDone() {
        for (int i = 0; i < 50 && SpUtil.getInstance().getStringValue("Base_Url", null) == null; i++) {
            driver.waitFor(20);
        }
    }
}
