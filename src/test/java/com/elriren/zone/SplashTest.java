/*
 * Starts the app through the splash under different stored flags and clipboard contents and checks
 * where it ends up. On a first run the splash shows the protocol text, stores is_watched when the
 * protocol is accepted and clears first_use on entering; a declined protocol returns after the
 * confirm dialog. A welvizo link on the clipboard, plain or Base64, skips the protocol, and a
 * returning user goes home. One test points Constant.BASE_URL at a second server to change the
 * protocol text the splash loads.
 */
package com.elriren.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.elriren.zone.other.Constant;
import com.elriren.zone.utils.SpUtil;

import backend.BackendServer;

import org.junit.Test;

import welvizo.djw.com.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SplashTest extends AppTestSupport {

    /**
     * The enter button's text is checked after 8 s of looper time.
     */
    private void runToEnterButton() {
        driver.waitFor(8000);
        assertEquals("进入须弥空间", driver.text("textView3"));
    }

    @Test
    public void firstRunAcceptsProtocolAndOpensTheAppList() {
        driver.launch().waitFor(1500);
        assertNotNull(driver.find("text_protocol_content"));

        // Accepting with permissions granted stores is_watched at once.
        driver.tap("btn_agree").answerPermissions(true);
        assertTrue(SpUtil.getInstance().getBooleanValue("is_watched", false));
        runToEnterButton();
        driver.tap("textView3");

        assertEquals(XuMiLocalAppListActivity.class, driver.top().getClass());
        assertTrue(driver.top().getIntent().getBooleanExtra("isFirstClone", false));
        // Read with a default of true, so the test fails unless the value was stored as false.
        assertFalse(SpUtil.getInstance().getBooleanValue("first_use", true));
    }

    /** The server's start protocol: closed (is_open 0) keeps the app's own text; a short one without the link titles shows as it is. */
    @Test
    public void protocolTextFromTheServerAlwaysShows() throws Exception {
        // A temp data dir holding the copied private key is enough for the second server;
        // protocols.json is written for each launch.
        File dir = Files.createTempDirectory("protocol").toFile();
        Files.copy(new File("stubs/server/data/rsa_private_key.pem").toPath(), new File(dir, "rsa_private_key.pem").toPath());
        BackendServer other = BackendServer.start(0, dir);
        try {
            // The app reads this static for its requests; the finally block puts back the shared
            // server's URL for the tests that follow.
            Constant.BASE_URL = other.baseUrl();
            // With is_open 0 the splash keeps the app's own splash_protocol string.
            assertEquals(driver.app().getString(R.string.splash_protocol), protocolFrom(dir, "{'is_open':0,'content':'旧协议'}"));
            assertEquals("欢迎使用须弥空间", protocolFrom(dir, "{'is_open':1,'content':'欢迎使用须弥空间'}"));
        } finally {
            Constant.BASE_URL = server.baseUrl();
            other.stop();
        }
    }

    private String protocolFrom(File dir, String answer) throws Exception {
        // Single quotes become double quotes on write, so {'is_open':1,'content':'x'} is stored as
        // {"start_protocol":{"is_open":1,"content":"x"}}.
        Files.write(new File(dir, "protocols.json").toPath(), ("{'start_protocol':" + answer + "}").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Each call relaunches, so the splash requests the file that was just rewritten.
        driver.launch().waitFor(1500);
        return driver.text("text_protocol_content");
    }

    @Test
    public void decliningShowsTheConfirmDialogThenTheProtocolAgain() {
        driver.launch().waitFor(1500);
        driver.tap("btn_no_agree");
        // Declining hides the protocol behind the confirm dialog.
        assertNull(driver.find("text_protocol_content"));
        driver.tap("btn_sure");
        assertNotNull(driver.find("text_protocol_content"));
        // Nothing is stored while the protocol is declined.
        assertFalse(SpUtil.getInstance().getBooleanValue("is_watched", false));
    }

    @Test
    public void returningUserGoesHomeWhenTheAdFails() {
        SpUtil.getInstance().setBooleanValue("first_use", false);
        SpUtil.getInstance().setBooleanValue("is_watched", true);
        driver.launch().waitFor(1500);
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    @Test
    public void sharedLinkSkipsTheProtocolAndGoesHome() {
        // A five-part link; its URL is never fetched, since the test ends at home.
        driver.setClipboard("welvizo:,http://127.0.0.1/g.apk,游戏,com.demo.puzzle,icon");
        driver.launch().waitFor(1500);
        assertNull(driver.find("text_protocol_content"));
        runToEnterButton();
        driver.tap("textView3");
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    @Test
    public void returningUserWithALinkGoesHomeAndTheSplashCloses() {
        SpUtil.getInstance().setBooleanValue("first_use", false);
        SpUtil.getInstance().setBooleanValue("is_watched", true);
        driver.setClipboard("welvizo:,http://127.0.0.1/g.apk,游戏,com.demo.puzzle,icon");
        // The splash is kept so the test can check, after the move to home, that it is finishing.
        Activity splash = driver.launch().top();
        driver.waitFor(1500);
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void base64LinkIsDecodedAndSkipsTheProtocol() {
        String link = "welvizo:_&xumi&_http://127.0.0.1/g.apk_&xumi&_游戏_&xumi&_com.demo.puzzle_&xumi&_icon";
        // Encoded with NO_WRAP so the clip stays on one line.
        driver.setClipboard(Base64.encodeToString(link.getBytes(), Base64.NO_WRAP));
        driver.launch().waitFor(1500);
        assertNull(driver.find("text_protocol_content"));
    }

    @Test
    public void otherClipboardTextKeepsTheProtocol() {
        // Text without the welvizo scheme is not a link.
        driver.setClipboard("just some text");
        driver.launch().waitFor(1500);
        assertNotNull(driver.find("text_protocol_content"));
    }
}
