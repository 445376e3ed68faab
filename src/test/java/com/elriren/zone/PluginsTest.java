package com.elriren.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.ui.GoogleServiceActivity;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.TranslatePluginManager;
import com.io.virtual.inject.AdPluginUtil;
import com.io.virtual.models.AppData;
import com.melrevan.sw.hover.Translate;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstalledPackage;

/** Issue 8: the Google-services installer, the translate plug-in and the ad plug-in. */
public class PluginsTest extends AppTestSupport {

    private static final File APKS = new File("stubs/server/data/files");
    private static final String[] GOOGLE = {"com.android.vending", "com.google.android.gsf.login", "com.google.android.gsf", "com.google.android.gms"};
    private static final String[] ROWS = {"tv_store_state", "tv_account_state", "tv_frameWord_state", "tv_service_state"};
    private static final String TRANSLATE = "com.tap_to_translate.snap_translate";

    private void home() {
        SpUtil.getInstance().setBooleanValue("first_use", false);
        SpUtil.getInstance().setBooleanValue("is_watched", true);
        driver.launch().waitFor(5000);
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    private static InstalledPackage engine(String pkg) {
        return BlackBoxCore.get().getInstalledPackage(pkg, 0);
    }

    private static void engineInstall(String apk) {
        assertTrue(BlackBoxCore.get().installPackageAsUser(new File(APKS, apk + ".apk"), 0).success);
    }

    private void assertGoogle(String... rowTexts) {
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(ROWS[i], rowTexts[i], driver.text(ROWS[i]));
        }
    }

    private void assertAllGoogleInstalled() {
        for (int i = 0; i < 200 && !"已创建谷歌服务环境".equals(driver.text("tv_percent")); i++) {
            driver.waitFor(50);
        }
        for (String pkg : GOOGLE) {
            assertNotNull(pkg, engine(pkg));
        }
        assertEquals(2, engine("com.google.android.gms").versionCode);
        assertEquals("已创建谷歌服务环境", driver.text("tv_percent"));
        assertEquals(291, shadowOf(driver.top()).getResultCode());
    }

    /** Runs the main thread's tasks one at a time until the condition holds: nothing after that step has run. */
    private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private String launches() throws Exception {
        File log = BEnvironment.getLaunchesFile();
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /** Another download of the app fails (a refused connection), as the engine reports it to every listener. */
    private static void failAnotherDownload() throws InterruptedException {
        CountDownLatch failed = new CountDownLatch(1);
        DownloadListenerNotify seen = new DownloadListenerNotify() {
            public void onComplete(BaseDownloadBean b, String path) { }
            public void onError(int code, String msg) { failed.countDown(); }
            public void onPause() { }
            public void onDownloading(BaseDownloadBean b, long now, long max) { }
            public void onDownSpeed(long speed) { }
            public void onStart() { }
        };
        FeDownloadManager.with().addListenerNotify(seen);
        FeDownloadManager.with().addFileTask(new BaseDownloadBean("http://127.0.0.1:1/game.apk", "com.demo.broken", "apk_file"));
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        FeDownloadManager.with().removeListenerNotify(seen);
    }

    @Test
    public void googleServicesInstallAllThenUninstallFromSettings() {
        home();
        driver.tap("img_return").tap("google_service_rl").waitFor(2000);
        assertGoogle("未安装", "未安装", "未安装", "未安装");
        driver.tap("progressView");
        assertAllGoogleInstalled();
        assertTrue(SpUtil.getInstance().getBooleanValue("hasInstallGoogleService", false));
        driver.back();
        assertEquals("已创建谷歌环境", driver.text("google_state_tv"));

        driver.tap("google_service_rl").waitFor(2000).tap("tv_menu_item").tap("btn_sure").waitFor(1000);
        for (String pkg : GOOGLE) {
            assertNull(pkg, engine(pkg));
        }
        driver.back();
        assertEquals("未创建谷歌环境", driver.text("google_state_tv"));
        assertFalse(SpUtil.getInstance().getBooleanValue("hasInstallGoogleService", true));
    }

    @Test
    public void googleRowsShowEachStateAndOnlyAbsentOrOlderAreFetched() {
        engineInstall("com.android.vending-1");
        File store = BEnvironment.getBaseApkDir("com.android.vending");
        store.setLastModified(1000);
        driver.start(new Intent(driver.app(), GoogleServiceActivity.class)).waitFor(2000);
        assertGoogle("已安装", "未安装", "未安装", "未安装");
        assertEquals("一键安装", driver.text("tv_percent"));
        assertNotNull(driver.find("tv_menu_item"));
        driver.tap("progressView");
        assertAllGoogleInstalled();
        assertEquals(1000, store.lastModified());

        // all installed, the Play service older than the server's: only it is fetched again
        engineInstall("com.google.android.gms-1");
        driver.back().start(new Intent(driver.app(), GoogleServiceActivity.class)).waitFor(2000);
        assertGoogle("已安装", "已安装", "已安装", "已安装");
        assertEquals("更新服务", driver.text("tv_percent"));
        driver.tap("progressView");
        assertAllGoogleInstalled();
        assertEquals(1000, store.lastModified());
    }

    @Test
    public void googleChainIgnoresOtherDownloadsAndResumesAfterAFailure() throws Exception {
        driver.start(new Intent(driver.app(), GoogleServiceActivity.class)).waitFor(2000);
        // the first service is installed, then another download fails: the chain stops as a failure
        driver.tap("progressView");
        stepUntil(() -> "已安装".equals(driver.text("tv_store_state")));
        failAnotherDownload();
        driver.waitFor(2000);
        assertEquals("一键安装", driver.text("tv_percent"));
        assertEquals(0, shadowOf(driver.top()).getResultCode());
        // a new try goes on past the service that is already at its version
        driver.tap("progressView");
        assertAllGoogleInstalled();

        driver.tap("tv_menu_item").tap("btn_sure").waitFor(1000);
        assertNull(engine("com.android.vending"));
        // the ad plug-in (another package) finishes while the first service downloads
        driver.tap("progressView");
        // its sizes are known, the answer waits on the main thread: no step of the chain runs yet
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        File ad = new File(AdPluginUtil.getInstance().getAdPluginFile(driver.app()));
        FeDownloadManager.with().addFileTask(new BaseDownloadBean(server.fileUrl("com.melrevan.sw.hover-2.apk"), "com.melrevan.sw.hover", "ad_plugin"));
        for (int i = 0; i < 500 && !ad.exists(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        assertAllGoogleInstalled();
        assertNull(engine("com.melrevan.sw.hover"));
    }

    @Test
    public void translatePluginInstallsAtHomeStartAndTheHoverSwitchRunsIt() throws Exception {
        home();
        assertEquals(3, engine(TRANSLATE).versionCode);
        assertTrue(TranslatePluginManager.get().isTranslateInstalled());
        Translate translate = BlackBoxCore.get().getTranslate();
        translate.translate(true);
        translate.translate(false);
        driver.waitFor(500);
        assertTrue(launches().contains("launch\t" + TRANSLATE + "\t0\n"));
        assertTrue(launches().contains("kill\t" + TRANSLATE + "\t0\n"));

        // the next start neither fetches it again nor shows it in the grid
        File apk = BEnvironment.getBaseApkDir(TRANSLATE);
        apk.setLastModified(1000);
        driver.launch().waitFor(5000);
        assertEquals(1000, apk.lastModified());
        RecyclerView grid = (RecyclerView) driver.require("recyclerview_installed_apps");
        boolean shown = false;
        for (Object item : ((me.drakeet.multitype.MultiTypeAdapter) grid.getAdapter()).getItems()) {
            shown |= item instanceof AppData && TRANSLATE.equals(((AppData) item).getPackageName());
        }
        assertFalse(shown);
    }

    @Test
    public void hoverSwitchFetchesAMissingPluginAndOpensItThoughAnotherDownloadFails() throws Exception {
        home();
        BlackBoxCore.get().uninstallPackageAsUser(TRANSLATE, 0);
        BlackBoxCore.get().getTranslate().translate(true);
        stepUntil(() -> "插件下载中, 请稍后再试~".equals(ShadowToast.getTextOfLatestToast()));
        failAnotherDownload();
        driver.waitFor(3000);
        assertNotNull(engine(TRANSLATE));
        assertTrue(launches().contains("launch\t" + TRANSLATE + "\t0\n"));
    }

    @Test
    public void adPluginIsFetchedWhenAbsentAndNotAgainWhenCurrent() throws Exception {
        File ad = new File(AdPluginUtil.getInstance().getAdPluginFile(driver.app()));
        assertFalse(ad.exists());
        home();
        assertTrue(isServerFile(ad, "com.melrevan.sw.hover-2"));
        ad.setLastModified(1000);
        driver.launch().waitFor(5000);
        assertEquals(1000, ad.lastModified());
    }

    @Test
    public void anOlderAdPluginIsReplaced() throws Exception {
        File ad = new File(AdPluginUtil.getInstance().getAdPluginFile(driver.app()));
        ad.getParentFile().mkdirs();
        Files.copy(new File(APKS, "com.demo.puzzle-1.apk").toPath(), ad.toPath());
        home();
        assertTrue(isServerFile(ad, "com.melrevan.sw.hover-2"));
    }

    private static boolean isServerFile(File file, String apk) throws IOException {
        return Arrays.equals(Files.readAllBytes(new File(APKS, apk + ".apk").toPath()), Files.readAllBytes(file.toPath()));
    }
}
