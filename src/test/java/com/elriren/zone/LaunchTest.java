/*
 * Robolectric tests for starting clones: the launch screen and its switches, OBB copying behind
 * the unknown-sources grant, and the bitness split. On a 32-bit host, a 64-bit-only app is handed
 * to a companion activity. Helpers push stub APKs to Download and start XuMiHomeActivity with them
 * as cloneList. Launches are read from the engine's launch log, and the companion intent is picked
 * out of the intents the app sends outside itself. The companion side is run by starting
 * XumiBlack64bitLaunchActivity in this same process with an intent shaped like the host's, so both
 * sides share one engine and one launch log.
 * companionReportsLaunchAndDeleteAndHomeMovesThenDeletesTheTile checks the broadcasts the
 * companion sends back and how home updates its grid from them.
 */
package com.elriren.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.bravonor.adsdk.provider.kjFileProvider;
import com.elriren.zone.bean.Black64PluginBean;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.db.NetWordConfigureDB;
import com.elriren.zone.dialog.PluginDownloadDialog;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.other.Constant;
import com.elriren.zone.ui.StartGameActivity;
import com.elriren.zone.utils.Black64BitHelper;
import com.elriren.zone.utils.GameStartGTimeManager;
import com.elriren.zone.utils.multiProcessSp.PreferenceUtil;
import com.google.gson.Gson;
import com.io.virtual.inject.AdPluginUtil;
import com.io.virtual.models.AppData;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVMRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;

public class LaunchTest extends AppTestSupport {

    /**
     * Stub APKs named <package>-<version>.apk; home() splits the name at its last dash.
     */
    private static final File FILES = new File("stubs/server/data/files");
    private static final String RUNNER = "com.demo.runner";
    /** Carries 64-bit native code only. */
    private static final String RACER = "com.demo.racer";
    /**
     * Class name of the companion's launch activity, matched against the component of externally
     * started intents.
     */
    private static final String X64 = "com.elriren.zone.XumiBlack64bitLaunchActivity";

    /** The app is the 32-bit build on a device that also runs 64-bit code (its 64-bit twin is the companion). */
    private void thirtyTwoBitHost() {
        // The VM reports 32-bit while the build lists a 64-bit ABI, so apps carrying only 64-bit
        // code need the companion.
        ShadowVMRuntime.setIs64Bit(false);
        ShadowBuild.setSupported64BitAbis(new String[]{"arm64-v8a"});
    }

    /** Home as the clone picker opens it: each APK file, pushed to the device, goes into the virtual space. */
    private XuMiHomeActivity home(String... apks) throws IOException {
        ArrayList<AppInfoLite> list = new ArrayList<>();
        for (String apk : apks) {
            AppInfo info = new AppInfo();
            // The package is the name up to the last dash, so com.demo.runner-2 gives
            // com.demo.runner; a name without a dash makes substring(0, -1) throw.
            info.packageName = apk.substring(0, apk.lastIndexOf('-'));
            // push returns the file on the device, and the clone is made from its absolute path.
            info.path = driver.push(new File(FILES, apk + ".apk"), "Download").getAbsolutePath();
            list.add(new AppInfoLite(info));
        }
        driver.start(new Intent(driver.app(), XuMiHomeActivity.class).putParcelableArrayListExtra("cloneList", list));
        // The wait lets home clone the whole list before it is returned as the top activity.
        driver.waitFor(1500);
        return (XuMiHomeActivity) driver.top();
    }

    private static List<String> grid(XuMiHomeActivity home) {
        List<String> names = new ArrayList<>();
        // Lists package names straight from the adapter rather than labels; every item is cast to
        // AppData, so any other item type would throw.
        for (Object item : home.mAdapter.getItems()) {
            names.add(((AppData) item).getPackageName());
        }
        return names;
    }

    private String launches() throws IOException {
        // An empty string stands for no log file yet; each launch is one tab-separated line, as
        // the checks for "\tlaunch\t<pkg>\t0\n" show.
        File log = BEnvironment.getLaunchesFile();
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /** Taps the clone's tile; the hover settings come from the server before the launch screen or the companion. */
    private void tapClone(String name) {
        driver.tap(name).waitFor(1500);
    }

    private Intent companionIntent() {
        // Returns the first intent whose explicit component has the companion's class; intents
        // without a component are skipped, and none matching fails the test.
        for (Intent intent : driver.externalIntents()) {
            if (intent.getComponent() != null && X64.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("the companion was not started");
    }

    private byte[] read(Uri uri) throws IOException {
        // Reads the content URI in 8192-byte chunks until read returns -1, so a whole file behind
        // the file provider can be compared byte for byte.
        try (InputStream in = driver.app().getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A game's data file where the device keeps it: Android/obb/<package>. */
    private File pushObb(String pkg) throws IOException {
        // Three bytes are written to a cache file named main.2.<package>.obb and pushed under
        // Android/obb/<package>; the returned file's name is what the engine's virtual OBB
        // directory should then hold.
        File obb = new File(driver.app().getCacheDir(), "main.2." + pkg + ".obb");
        Files.write(obb.toPath(), new byte[]{1, 2, 3});
        driver.push(obb, "Android/obb/" + pkg);
        return obb;
    }

    private static byte[] apkBytes(String apk) throws IOException {
        return Files.readAllBytes(new File(FILES, apk + ".apk").toPath());
    }

    @Test
    public void tapOpensTheLaunchScreenWhoseSwitchesSetTheLaunchAndDeleteRemovesTheClone() throws IOException {
        thirtyTwoBitHost();
        XuMiHomeActivity home = home("com.demo.runner-2");
        tapClone("奔跑小子");

        StartGameActivity screen = (StartGameActivity) driver.top();
        Intent intent = screen.getIntent();
        assertEquals(RUNNER, intent.getStringExtra("packageName"));
        // The default of -1 tells a missing extra apart from user 0.
        assertEquals(0, intent.getIntExtra("userId", -1));
        assertEquals("奔跑小子", driver.text("tv_game_name"));
        assertEquals("版本：2.0", driver.text("tv_version"));
        assertEquals("大小：" + intent.getStringExtra("gameSize"), driver.text("tv_size"));
        assertNotNull(((ImageView) driver.require("iv_game_icon")).getDrawable());
        // The server's hover settings for this game: no number search, no translation.
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // Each default is the opposite of the expected value, so a missing key fails.
        assertFalse(prefs.getValues("isValue", true));
        assertTrue(prefs.getValues("isFuzzy", false));
        assertNull(driver.find("check_game_accurate_search"));
        assertNotNull(driver.find("check_game_fuzzy_search"));

        // Turning on no-network and translate stores both flags in the multi-process preferences.
        driver.touch("check_no_net").touch("check_game_translate").waitFor(300);
        assertTrue(prefs.getValues("netWork", false));
        assertTrue(prefs.getValues("isTranslate", false));
        // Two taps within the 100 ms animation (no frame between them): off and on again, drawn on.
        View noNet = driver.require("check_no_net");
        long now = SystemClock.uptimeMillis();
        // DOWN and UP twice with one timestamp at the view's centre toggle the switch twice before
        // any frame is drawn.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            noNet.dispatchTouchEvent(MotionEvent.obtain(now, now, action, noNet.getWidth() / 2f, noNet.getHeight() / 2f, 0));
        }
        driver.waitFor(300);
        assertTrue(prefs.getValues("netWork", false));
        Canvas canvas = new Canvas();
        noNet.draw(canvas);
        // A last rounded rectangle whose right edge lies past the view's height counts as the
        // switch drawn on.
        assertTrue(shadowOf(canvas).getLastDrawnRoundRect().right > noNet.getHeight());

        // iv_more removes the clone from the engine and returns to the same home instance.
        driver.tap("iv_more").waitFor(500);
        assertEquals(home, driver.top());
        assertFalse(grid(home).contains(RUNNER));
        assertNull(BlackBoxCore.get().getInstalledPackage(RUNNER, 0));
    }

    @Test
    public void startCopiesTheObbSavesTheNetworkChoiceMovesTheTileAndTheEngineLaunchesIt() throws IOException {
        thirtyTwoBitHost();
        // The grant is given up front, so starting with an OBB needs no settings detour here.
        shadowOf(driver.app().getPackageManager()).setCanRequestPackageInstalls(true);
        XuMiHomeActivity home = home("com.demo.runner-2", "com.demo.puzzle-2");
        // The second tile is taken; starting it must move it to index 0.
        String pkg = grid(home).get(1);
        File obb = pushObb(pkg);
        // The server's launch count before the tap, so exactly one reported launch can be checked.
        int launchTimes = server.launchTimes(pkg);

        driver.tapItem("recyclerview_installed_apps", 1, false).waitFor(1000);
        driver.touch("check_no_net").waitFor(300);
        driver.tap("tv_start").waitFor(1000);

        assertTrue(launches().contains("\tlaunch\t" + pkg + "\t0\n"));
        assertNotNull(home.mStartWaitingdialog);
        assertFalse(home.mStartWaitingdialog.isShowing());
        // The OBB is copied into the engine's virtual OBB directory under its own file name.
        assertTrue(new File(BEnvironment.getAppVirtualObb(pkg), obb.getName()).exists());
        // The package's network row saves the no-network choice; executeSingle gives null when
        // there is no row, which fails the next line.
        NetWordConfigureDB row = new Select().from(NetWordConfigureDB.class).where("pkgName=?", pkg).executeSingle();
        assertTrue(row.isCloseNetWork());
        assertEquals(0, grid(home).indexOf(pkg));
        assertTrue(GameStartGTimeManager.getInstance().isCloneGame(home.mAppData));
        assertEquals(launchTimes + 1, server.launchTimes(pkg));
    }

    @Test
    public void obbOnApi30AsksForTheUnknownSourcesGrantAndLaunchesAgainWithIt() throws IOException {
        thirtyTwoBitHost();
        home("com.demo.runner-2");
        pushObb(RUNNER);
        tapClone("奔跑小子");
        // Splitting on "\tlaunch\t" gives one piece more than the launches logged: an empty log
        // gives 1, one launch gives 2, so counts before and after show one new launch.
        int launched = launches().split("\tlaunch\t").length;
        driver.tap("tv_start").waitFor(500);
        // Without the grant the OBB prompt's button opens the system page to allow installs from
        // this app.
        driver.tap("去开启");

        Intent settings = driver.externalIntents().get(driver.externalIntents().size() - 1);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + driver.app().getPackageName(), settings.getDataString());
        // nothing is launched before the grant
        assertEquals(launched, launches().split("\tlaunch\t").length);
        // The grant is set only while the settings result comes back, then withdrawn, since the
        // package manager keeps it for later tests.
        shadowOf(driver.app().getPackageManager()).setCanRequestPackageInstalls(true);
        driver.finishOutside(Activity.RESULT_OK, null).waitFor(1000);
        shadowOf(driver.app().getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(launched + 1, launches().split("\tlaunch\t").length);
    }

    @Test
    public void sixtyFourBitCloneStartsTheCompanionWithTheAppAndItsSettings() throws IOException {
        thirtyTwoBitHost();
        // Installing the companion on the device lets the host start it instead of offering its
        // download.
        driver.install(new File(FILES, "welvizo.djw.com64-118.apk"));
        XuMiHomeActivity home = home("com.demo.racer-1", "com.demo.runner-2");
        // Racer carries only 64-bit code, so on this 32-bit host its tile goes to the companion.
        tapClone("极速赛车");

        Intent intent = companionIntent();
        assertEquals("welvizo.djw.com64", intent.getComponent().getPackageName());
        assertEquals(RACER, intent.getStringExtra("pkgName"));
        assertEquals(0, intent.getIntExtra("userId", -1));
        // verCode is a long extra; the value 1 comes from racer-1.
        assertEquals(1L, intent.getLongExtra("verCode", 0));
        assertEquals("apk_install", intent.getStringExtra("srcFrom"));
        assertEquals(home.mAppData.apkPath, intent.getStringExtra("apkPath"));
        // pluginPath is the ad plug-in path as AdPluginUtil gives it on the host.
        assertEquals(AdPluginUtil.getInstance().getAdPluginFile(driver.app()), intent.getStringExtra("pluginPath"));
        List<Bundle> apps = intent.getParcelableArrayListExtra("allAppList");
        // allAppList carries one bundle per clone, two here.
        assertEquals(2, apps.size());
        // The server's hover settings for this game, as getHoverConfig stored them.
        assertFalse(intent.getBooleanExtra("isValue", true));
        assertTrue(intent.getBooleanExtra("isFuzzy", false));
        assertTrue(intent.getBooleanExtra("isTranslate", false));
        // isNet is only checked against the stored preference, whatever its value.
        assertEquals(PreferenceUtil.getInstance().getValues("isNet", false), intent.getBooleanExtra("isNet", false));
        // The APK and the ad plug-in go by the host's file provider, readable by the companion.
        String authority = driver.app().getPackageName() + ".kj.fileprovider";
        // The data URI goes through the host's own provider and yields racer's APK bytes; ClipData
        // repeats a provider URI and the read-grant flag lets the companion open both.
        assertEquals(authority, intent.getData().getAuthority());
        assertArrayEquals(apkBytes("com.demo.racer-1"), read(intent.getData()));
        assertEquals(authority, intent.getClipData().getItemAt(0).getUri().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutTheCompanionItsDownloadGoesToTheSystemInstaller() throws IOException {
        thirtyTwoBitHost();
        home("com.demo.racer-1");
        tapClone("极速赛车");
        // With no companion installed the tile asks to download it; confirming hands the finished
        // file to the system installer as an APK view intent.
        driver.tap("btn_sure").waitFor(3000);

        Intent install = driver.externalIntents().get(driver.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apkBytes("welvizo.djw.com64-118"), read(install.getData()));
        // another download that finishes later is not handed to the system installer
        int intents = driver.externalIntents().size();
        FeDownloadManager.with().addFileTask(new BaseDownloadBean(server.fileUrl("com.demo.puzzle-1.apk"), "com.demo.puzzle", "apk_file"));
        driver.waitFor(3000);
        assertEquals(intents, driver.externalIntents().size());
    }

    /** Home starts and fetches its ad plug-in while the 64-bit plug-in's dialog is open (its download fails here). */
    @Test
    public void pluginDialogLeavesAnotherFinishedDownloadAlone() throws IOException {
        thirtyTwoBitHost();
        driver.start(new Intent(driver.app(), XuMiHomeActivity.class));
        Black64PluginBean plugin = new Gson().fromJson("{\"pkg_name\":\"welvizo.djw.com64\",\"plugin_url\":\"http://127.0.0.1:1/welvizo.djw.com64.apk\"}", Black64PluginBean.class);
        // A no-op listener for the dialog, removed from the download manager at the end so it does
        // not outlive the test.
        DownloadListenerNotify after = new DownloadListenerNotify() {
            public void onComplete(BaseDownloadBean b, String path) { }
            public void onError(int code, String msg) { }
            public void onPause() { }
            public void onDownloading(BaseDownloadBean b, long now, long max) { }
            public void onDownSpeed(long speed) { }
            public void onStart() { }
        };
        PluginDownloadDialog dialog = new PluginDownloadDialog(driver.top(), plugin, after, "插件下载中");
        File ad = new File(AdPluginUtil.getInstance().getAdPluginFile(driver.app()));
        // Polls up to 50 times at 100 ms, about 5 s, for home's ad plug-in download to arrive.
        for (int i = 0; i < 50 && !ad.exists(); i++) {
            driver.waitFor(100);
        }
        driver.waitFor(500);
        assertTrue(ad.exists());
        assertTrue(dialog.isShowing());
        // No APK view intent was sent, so the dialog left home's finished plug-in download alone.
        for (Intent intent : driver.externalIntents()) {
            assertFalse(Intent.ACTION_VIEW.equals(intent.getAction()));
        }
        dialog.dismiss();
        FeDownloadManager.with().removeListenerNotify(after);
    }

    /** The companion (welvizo.djw.com64 runs this same code) started as the host starts it. */
    private Intent companion() throws IOException {
        // Puts racer's APK at the host's cache path for the companion and builds an intent with a
        // provider URI to it, the host's extras and a single-bundle allAppList.
        File apk = Black64BitHelper.apkCachePath(driver.app(), RACER);
        apk.getParentFile().mkdirs();
        Files.copy(new File(FILES, "com.demo.racer-1.apk").toPath(), apk.toPath());
        Bundle self = new Bundle();
        self.putString("pkgName", RACER);
        self.putInt("userId", 0);
        ArrayList<Bundle> all = new ArrayList<>();
        all.add(self);
        return new Intent(driver.app(), XumiBlack64bitLaunchActivity.class)
                .setData(kjFileProvider.getUriForFile(driver.app(), driver.app().getPackageName() + ".kj.fileprovider", apk))
                .putExtra("pkgName", RACER).putExtra("userId", 0).putExtra("verCode", 1L)
                .putExtra("srcFrom", "apk_install").putExtra("apkPath", apk.getPath())
                .putParcelableArrayListExtra("allAppList", all);
    }

    @Test
    public void companionInstallsTheAppItIsHandedAndLaunchesIt() throws IOException {
        // The companion installs racer into the engine from the file it is handed and opens the
        // launch screen.
        driver.start(companion()).answerPermissions(true).waitFor(1500);

        assertEquals(StartGameActivity.class, driver.top().getClass());
        assertEquals(1L, BlackBoxCore.get().getInstalledPackage(RACER, 0).versionCode);
        driver.tap("tv_start").waitFor(1000);
        assertTrue(launches().contains("\tlaunch\t" + RACER + "\t0\n"));
    }

    @Test
    public void companionWithObbWaitsForTheUnknownSourcesGrantThenLaunchesOnce() throws IOException {
        pushObb(RACER);
        // Waits up to 5000 ms for the tv_start view to appear.
        driver.start(companion()).answerPermissions(true).waitFor("tv_start", 5000);
        driver.tap("tv_start").waitFor(1000);
        // With an OBB and no grant, tapping start launches nothing yet.
        assertFalse(launches().contains("\tlaunch\t" + RACER));

        driver.tap("去开启");
        shadowOf(driver.app().getPackageManager()).setCanRequestPackageInstalls(true);
        driver.finishOutside(Activity.RESULT_OK, null).waitFor(1000);
        // the package manager keeps the grant for the next test
        shadowOf(driver.app().getPackageManager()).setCanRequestPackageInstalls(false);
        // Splitting on racer's launch line gives two pieces: exactly one launch followed the
        // grant.
        assertEquals(2, launches().split("\tlaunch\t" + RACER + "\t").length);
    }

    @Test
    public void cloneOfTheHostsBitnessOpensTheLaunchScreenElseA64BitDeviceIsNeeded() throws IOException {
        // Without thirtyTwoBitHost the host's bitness suits racer, so its launch screen opens
        // directly.
        XuMiHomeActivity home = home("com.demo.racer-1");
        tapClone("极速赛车");
        assertEquals(StartGameActivity.class, driver.top().getClass());
        // 293: back home, nothing launched or removed.
        driver.tap("img_return");
        assertEquals(home, driver.top());
        assertTrue(grid(home).contains(RACER));
        assertEquals("", launches());

        // A 32-bit host on a device listing only x86_64 stays on home and shows a toast that pure
        // 64-bit apps cannot be installed.
        ShadowVMRuntime.setIs64Bit(false);
        ShadowBuild.setSupported64BitAbis(new String[]{"x86_64"});
        tapClone("极速赛车");
        assertEquals(home, driver.top());
        assertEquals("此设备不支持安装纯64位应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companionReportsLaunchAndDeleteAndHomeMovesThenDeletesTheTile() throws IOException {
        thirtyTwoBitHost();
        driver.install(new File(FILES, "welvizo.djw.com64-118.apk"));
        XuMiHomeActivity home = home("com.demo.runner-2", "com.demo.racer-1");
        tapClone("极速赛车");
        // The companion gets what the host sent (here it shares the host's engine, so the app is there).
        Intent toCompanion = new Intent(companionIntent()).setComponent(new ComponentName(driver.app(), XumiBlack64bitLaunchActivity.class));
        driver.start(toCompanion).answerPermissions(true).waitFor(1000);
        driver.tap("tv_start").waitFor(1000);
        // Starting from the companion broadcasts X64_START_APP, and home moves racer's tile to the
        // front.
        assertEquals(Constant.X64_START_APP, lastBroadcast().getAction());
        assertEquals(0, grid(home).indexOf(RACER));
        assertTrue(GameStartGTimeManager.getInstance().isCloneGame(home.mAppData));

        driver.start(toCompanion).waitFor(1000);
        // iv_more in the companion broadcasts DELETE_APP with the package and kills its process;
        // home drops the tile and racer leaves the engine.
        driver.tap("iv_more").waitFor(1000);
        Intent delete = lastBroadcast();
        assertEquals(Constant.DELETE_APP, delete.getAction());
        assertEquals(RACER, delete.getStringExtra("packageName"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(grid(home).contains(RACER));
        assertTrue(grid(home).contains(RUNNER));
        assertNull(BlackBoxCore.get().getInstalledPackage(RACER, 0));
    }

    private Intent lastBroadcast() {
        // The app's latest broadcast as Robolectric recorded it; with none sent, get(-1) throws.
        List<Intent> sent = shadowOf(driver.app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
