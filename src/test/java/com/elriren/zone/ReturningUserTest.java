package com.elriren.zone;

import static org.junit.Assert.assertEquals;

import com.elriren.zone.other.BaseParams;
import com.elriren.zone.utils.SpUtil;

/** Starts the app as a launch after the protocol was accepted on an earlier one: it goes home. */
public abstract class ReturningUserTest extends AppTestSupport {

    protected void launchHome() {
        SpUtil.getInstance().setBooleanValue("first_use", false);
        SpUtil.getInstance().setBooleanValue("is_watched", true);
        // What VApp.onCreate does on such a launch, before the test could store the flags above.
        BaseParams.initPhoneParams(driver.app());
        driver.launch().waitFor(1500);
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }
}
