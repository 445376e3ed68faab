/*
 * Drives the app's update flow through the inherited driver and test server. A newer version (119)
 * brings up a dialog whose download fills the progress bar to the APK's byte length. The finished
 * file then goes out as an install intent over a content URI. A server that ignores Range makes
 * the app overwrite a partial file rather than append to it. Closing the dialog mid-download
 * starts no install. An installed 1.1.9 gets no dialog. Tests that swap the global OkHttp client
 * or mutate package info restore them in finally blocks.
 */
package com.elriren.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.elriren.zone.bean.UpdateBean;
import com.elriren.zone.dialog.UpdateApkDialog;
import com.elriren.zone.other.BaseParams;
import com.google.gson.Gson;
import com.melrevan.base.okhttp.download.DownloadManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.io.File;

import welvizo.djw.com.R;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.OkHttpClient;

public class UpdateTest extends ReturningUserTest {

    /**
     * The APK the test server serves for version 119; its length and bytes are what the download
     * must reproduce exactly.
     */
    private static final File SERVED = new File("stubs/server/data/files/welvizo.djw.com-119.apk");

    @Test
    public void homeOffersTheNewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
        launchHome();
        driver.waitFor("tv_title", 5000);
        assertEquals("发现新版本V1.1.9", driver.text("tv_title"));
        // The root view is kept now because once the install is handed off the start button is no
        // longer found, yet the progress bar is still read through this reference.
        View dialog = driver.require("tv_start_update").getRootView();
        driver.tap("tv_start_update").waitFor(2000);
        ProgressBar bar = dialog.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Max and progress both equal the file length, so the bar counts bytes and ends full
        // rather than at a percentage.
        assertEquals(SERVED.length(), bar.getMax());
        assertEquals(SERVED.length(), bar.getProgress());

        // The driver records starts it cannot resolve inside the app, so the installer hand-off is
        // the latest of these.
        Intent install = driver.externalIntents().get(driver.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes out as a content URI of the app's FileProvider with a read grant, so the
        // installer can open it without file-path access.
        assertEquals("welvizo.djw.com.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's own content resolver proves the URI resolves to the complete
        // downloaded file, byte for byte.
        try (InputStream in = driver.app().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(SERVED.toPath()), in.readAllBytes());
        }
        assertNull(driver.find("tv_start_update"));
    }

    @Test
    public void aServerWithoutRangesReplacesTheSavedPart() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // Uses the download manager's own name for this URL, so the prefix written next sits
        // exactly where a resumed download would continue.
        File saved = new File(manager.getParentFile(), manager.getDownLoadFileName(server.fileUrl("welvizo.djw.com-119.apk")));
        // The first 100 bytes of the real APK; if the app appended the full body to them, the
        // saved file would end up 100 bytes too long.
        Files.write(saved.toPath(), Arrays.copyOf(Files.readAllBytes(SERVED.toPath()), 100));
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Strips Range from every request so the server sends the whole file even though a partial
        // one exists.
        OkHttpUtils.initClient(client.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().removeHeader("Range").build())).build());
        try {
            launchHome();
            driver.waitFor("tv_title", 5000);
            driver.tap("tv_start_update").waitFor(2000);
        } finally {
            // The client is global, so it is restored in finally even when launching or tapping
            // fails.
            OkHttpUtils.initClient(client);
        }
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void closingTheDialogDuringTheDownloadInstallsNothing() throws Exception {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Each request is held for 1 s, so the download is still pending when close is tapped 300
        // ms later. Interceptors may only throw IOException, hence the InterruptedIOException.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            launchHome();
            driver.waitFor("tv_title", 5000);
            int intents = driver.externalIntents().size();
            driver.tap("tv_start_update").waitFor(300);
            // Waiting 4 s outlasts the delay and download, so a late install start would be
            // counted.
            driver.tap("iv_close").waitFor(4000);
            assertEquals(intents, driver.externalIntents().size());
        } finally {
            OkHttpUtils.initClient(client);
        }
    }

    @Test
    public void theSameVersionIsUpToDate() throws Exception {
        // The app installed is already the served version.
        PackageInfo info = shadowOf(driver.app().getPackageManager()).getInternalMutablePackageInfo(driver.app().getPackageName());
        // The package info is shared mutable state; originals are kept for the finally block.
        int code = info.versionCode;
        String name = info.versionName;
        info.versionCode = 119;
        info.versionName = "1.1.9";
        // a download of that version left from before is deleted by the check
        DownloadManager manager = DownloadManager.getInstance();
        File leftover = new File(manager.getParentFile(), manager.getDownLoadFileName(server.fileUrl("welvizo.djw.com-119.apk")));
        // The contents do not matter: the check must delete the file whatever it holds.
        Files.write(leftover.toPath(), new byte[10]);
        try {
            launchHome();
            driver.waitFor(1000);
            assertNull(driver.find("tv_start_update"));
            assertFalse(leftover.exists());
            driver.tap("img_return").waitFor(1000);
            assertEquals("v1.1.9", driver.text("tv_app_version"));
            // Discards toasts already shown, so the next call returns only the one caused by the
            // check tap.
            driver.newToasts();
            driver.tap("check_update_ly");
            assertEquals(Collections.singletonList("当前为最新版本"), driver.newToasts());
        } finally {
            info.versionCode = code;
            info.versionName = name;
            // Runs initPhoneParams again with the restored version fields.
            BaseParams.initPhoneParams(driver.app());
        }

        // force 0 is the forced update: the dialog has no close button.
        UpdateBean forced = new Gson().fromJson("{\"versionCode\":\"120\",\"versionName\":\"1.2.0\",\"force\":0}", UpdateBean.class);
        // Built directly from a parsed bean, without the network, so only the forced layout is
        // checked.
        UpdateApkDialog dialog = new UpdateApkDialog(driver.top());
        dialog.setData(forced);
        dialog.show();
        // Runs the main looper so the dialog is shown before its views are queried.
        driver.settle();
        assertEquals("发现新版本V1.2.0", driver.text("tv_title"));
        assertNull(driver.find("iv_close"));
    }
}
