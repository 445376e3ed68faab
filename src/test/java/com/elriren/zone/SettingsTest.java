/*
 * Drives the settings screen and the app's web pages through the shared driver, starting either at
 * home as a returning user or at a first-run splash. Settings is checked for its version and
 * service-state texts, and for how the state text follows the result the service screen returns.
 * Each row is checked for the type extra it puts in the FunctionActivity intent. The page checks
 * fetch the loaded URL again and compare it byte for byte with the stub server's file, then call
 * the WebView client's onPageFinished to see when the spinner goes.
 */
package com.elriren.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elriren.zone.ui.GoogleServiceActivity;
import com.elriren.zone.utils.SpUtil;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SettingsTest extends ReturningUserTest {

    /**
     * Opens the service screen from settings and finishes it with the given result. It then
     * settles so settings handles that result before the caller reads the state text.
     */
    private void finishGoogleScreen(int resultCode) {
        driver.tap("google_service_rl");
        assertEquals(GoogleServiceActivity.class, driver.top().getClass());
        driver.top().setResult(resultCode);
        driver.top().finish();
        driver.settle();
    }

    @Test
    public void settingsShowTheStatesAndRouteEachRow() {
        // Stored before the launch so settings reads it when it first shows.
        SpUtil.getInstance().setBooleanValue("hasInstallGoogleService", true);
        launchHome();
        // Closes home's dialog, goes back to settings and waits up to 5 s for the version text to
        // appear.
        driver.waitFor("iv_close", 5000).tap("iv_close").tap("img_return").waitFor("有新版本v1.1.9", 5000);
        assertEquals(XuMiSettingActivity.class, driver.top().getClass());
        assertEquals("有新版本v1.1.9", driver.text("tv_app_version"));
        assertEquals("已创建谷歌环境", driver.text("google_state_tv"));
        // A cancelled result switches the state text to the other value; result 291 then switches
        // it back.
        finishGoogleScreen(Activity.RESULT_CANCELED);
        assertEquals("未创建谷歌环境", driver.text("google_state_tv"));
        finishGoogleScreen(291);
        assertEquals("已创建谷歌环境", driver.text("google_state_tv"));

        // Parallel arrays: the row at index i must open FunctionActivity with types[i]. Back
        // returns to settings before the next row is tapped.
        String[] rows = {"user_protocol_ly", "privacy_policy_ly", "advice_feedback_ly"};
        int[] types = {FunctionActivity.PROTOCOL, FunctionActivity.PRIVACY_PROTOCOL, FunctionActivity.FEEDBACK};
        for (int i = 0; i < rows.length; i++) {
            driver.tap(rows[i]);
            assertEquals(FunctionActivity.class, driver.top().getClass());
            assertEquals(types[i], driver.top().getIntent().getIntExtra(FunctionActivity.TYPE, 0));
            driver.back();
        }
        driver.tap("check_update_ly");
        assertEquals("发现新版本V1.1.9", driver.text("tv_title"));
    }

    /** The page shown is the server's, loaded in the WebView, with the spinner until it has loaded. */
    private void assertPage(String title, String page) throws Exception {
        assertEquals(title, driver.text("center_title"));
        WebView web = driver.find(WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pages/" + page));
        // Reads the URL again over its own connection so the served bytes can be compared with the
        // stub page on disk.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pages", page)), in.readAllBytes());
        }
        assertNotNull(driver.find(ProgressBar.class));
        // The spinner stays until onPageFinished; the next 1100 ms of looper time must see it
        // removed.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        driver.waitFor(1100);
        assertNull(driver.find(ProgressBar.class));
    }

    @Test
    public void pagesLoadTheServersUrls() throws Exception {
        // No flags are stored, so this is a first run and the splash shows the protocol text with
        // its link spans.
        driver.launch().waitFor(1500);
        driver.tapLink("text_protocol_content", "《用户协议》");
        assertPage("用户使用协议", "protocol.html");
        driver.back();
        driver.tapLink("text_protocol_content", "《隐私政策》");
        assertPage("隐私政策协议", "privacy.html");
        driver.back();

        // Accepts the protocol and grants permissions, then waits 8 s for the enter button before
        // entering, skipping and closing home's dialog to reach the menu item.
        driver.tap("btn_agree").answerPermissions(true).waitFor(8000);
        driver.tap("textView3").tap("跳过").waitFor(1000).waitFor("iv_close", 5000);
        driver.tap("iv_close").tap("tv_menu_item");
        assertPage("一键汉化？", "translate.html");

        // A missing type shows the title bar alone.
        driver.start(new Intent(driver.app(), FunctionActivity.class).putExtra(FunctionActivity.URL, "about:blank"));
        // The intent has a URL but no type, so nothing is added under the title bar.
        assertEquals(0, ((ViewGroup) driver.require("container")).getChildCount());
        assertEquals("", driver.text("center_title"));
    }
}
