/*
 * Robolectric UI tests for the home grid and the clone picker. Each test seeds the virtual engine,
 * the app's database or the device's storage, then drives the activities through the shared
 * driver. It checks the tile labels shown and the engine's package registry. The @Before step
 * clears VApp's static app lists so every test starts as a new process would. openHome sets the
 * first-use and watched flags before launching and asserts home is on top. users reads the
 * registry file to see which user ids hold a package, which is how cloning and removal are
 * confirmed beyond the screen.
 */
package com.elriren.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.db.GameStartTimeBean;
import com.elriren.zone.ui.StartGameActivity;
import com.elriren.zone.utils.SpUtil;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;

/** The home grid and cloning apps into the virtual space (issue 4). */
public class HomeCloneTest extends AppTestSupport {

    /**
     * Package names of two demo apps; their APK files under stubs/server/data/files append a dash
     * and a version, e.g. com.demo.puzzle-1.apk.
     */
    private static final String PUZZLE = "com.demo.puzzle";
    private static final String RUNNER = "com.demo.runner";

    @Before
    public void freshProcess() {
        // A new process starts without the app lists that earlier tests left in VApp's statics.
        VApp.appsList = null;
        VApp.ApkList = null;
        VApp.compareAppsList = null;
    }

    /**
     * Resolves a stub APK relative to the working directory, so apk("com.demo.runner-2") is
     * stubs/server/data/files/com.demo.runner-2.apk; existence is not checked here.
     */
    private static File apk(String name) {
        return new File("stubs/server/data/files", name + ".apk");
    }

    private void openHome() {
        // These two preferences are written before launch; the assertion below fails if launch
        // lands anywhere but XuMiHomeActivity.
        SpUtil.getInstance().setBooleanValue("first_use", false);
        SpUtil.getInstance().setBooleanValue("is_watched", true);
        // The 3000 ms wait lets the launch flow settle before the top activity is read.
        driver.launch().waitFor(3000);
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    private List<String> grid() {
        // Labels of the home grid items in adapter order; the grid tests compare this order
        // exactly.
        return driver.itemTexts("recyclerview_installed_apps", "tv_grid_app_name");
    }

    /**
     * The picker's labels; where several items are offered their order is not relied on, so tests
     * pass them through sorted.
     */
    private List<String> pickList() {
        return driver.itemTexts("recyclerview_clone_apps", "tv_grid_app_name");
    }

    /** The engine's users of a package, from its registry file. */
    private static List<String> users(String pkg) throws Exception {
        // The registry is one JSON object keyed by package name; a package with no entry yields an
        // empty list, which is how removal is confirmed.
        JSONObject all = new JSONObject(new String(Files.readAllBytes(BEnvironment.getPackagesFile().toPath()), StandardCharsets.UTF_8));
        List<String> out = new ArrayList<>();
        if (all.has(pkg)) {
            // Only the key names of the users object are kept; each is a user id as text, e.g. "0"
            // for the first clone and "1" for a second.
            all.getJSONObject(pkg).getJSONObject("users").keys().forEachRemaining(out::add);
        }
        // Sorting makes multi-user checks compare against ["0", "1"] whatever order the JSON keys
        // come in.
        Collections.sort(out);
        return out;
    }

    @Test
    public void homeGridSortsClonesByLastUseWithDownloadTilesAndTheAddTileLast() {
        // Installing straight into the engine as user 0 seeds the grid without going through the
        // picker.
        BlackBoxCore.get().installPackageAsUser(apk("com.demo.puzzle-1"), 0);
        BlackBoxCore.get().installPackageAsUser(apk("com.demo.runner-1"), 0);
        BlackBoxCore.get().installPackageAsUser(apk("com.android.vending-1"), 0);
        // Last-use times one, two and three seconds ago give the order puzzle, third package,
        // runner: most recent first, unlike the install order.
        long now = System.currentTimeMillis();
        lastUse(PUZZLE, now - 1000);
        lastUse("com.android.vending", now - 2000);
        lastUse(RUNNER, now - 3000);
        // A download record for a package that is not installed adds a download tile, expected
        // after all clones and before the add tile.
        new GameDownloadBean("http://127.0.0.1/g.apk", "com.demo.more", "icon", "下载中游戏", "apk_file").save();

        openHome();

        assertEquals(Arrays.asList("方块拼图", "Google Play 商店", "奔跑小子", "下载中游戏", "添加应用"), grid());
    }

    /**
     * Saves a last-start row for user 0 at the given time; the grid orders clones by these rows.
     */
    private static void lastUse(String pkg, long time) {
        GameStartTimeBean bean = new GameStartTimeBean();
        bean.setPackageName(pkg);
        bean.setUserId(0);
        bean.setAddTime(time);
        bean.save();
    }

    @Test
    public void cloneAnInstalledAppThenTheListLeavesOutServerFilteredAndClonedApps() throws Exception {
        // driver.install puts the APKs on the device, not in the engine, so the grid starts with
        // only the add tile.
        driver.install(apk("com.demo.puzzle-1")).install(apk("com.demo.runner-1")).install(apk("com.android.vending-1"));
        openHome();
        assertEquals(Collections.singletonList("添加应用"), grid());

        driver.tap("添加应用").waitFor(2000);
        assertEquals(XuMiLocalAppListActivity.class, driver.top().getClass());
        List<String> offered = pickList();
        // The third installed package is left out of the offer; sorted is compared because the
        // list order is not fixed.
        assertEquals(Arrays.asList("奔跑小子", "方块拼图"), sorted(offered));
        // The row is found by label rather than a fixed index, since the order is not fixed; false
        // is a short tap, true a long press.
        driver.tapItem("recyclerview_clone_apps", offered.indexOf("方块拼图"), false);
        // The button label carries the count of selected apps in parentheses, here one.
        assertEquals("克隆至须弥空间（1）", driver.text("select_app_install_btn"));
        driver.tap("select_app_install_btn").waitFor(1000);

        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
        assertEquals(Arrays.asList("方块拼图", "添加应用"), grid());
        // The clone is registered as engine user 0, the first user of that package.
        assertEquals(Collections.singletonList("0"), users(PUZZLE));
        assertFalse(driver.screen().contains("64位"));

        driver.tap("添加应用").waitFor(2000);
        // A package already cloned is left out of the picker, and refreshing keeps it out.
        assertEquals(Collections.singletonList("奔跑小子"), pickList());
        driver.tap("刷新").waitFor(2000);
        assertEquals(Collections.singletonList("奔跑小子"), pickList());
    }

    @Test
    public void refreshAfterTheListIsRecreatedReachesTheShownTabs() {
        driver.install(apk("com.demo.puzzle-1"));
        // The picker is started directly with an empty installedlist extra, then recreated, so
        // refresh has to reach the tabs of the new activity instance.
        driver.start(new Intent(driver.app(), XuMiLocalAppListActivity.class).putStringArrayListExtra("installedlist", new ArrayList<>())).waitFor(2000);
        driver.recreate().waitFor(2000);
        // Runner is installed only after recreation, so seeing both labels shows refresh
        // rescanned.
        driver.install(apk("com.demo.runner-1")).tap("刷新").waitFor(2000);
        assertEquals(Arrays.asList("奔跑小子", "方块拼图"), sorted(pickList()));
    }

    /**
     * Returns a sorted copy so the caller's list keeps its order for index lookups such as
     * indexOf.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void firstRunPreselectsAnAppAndHomeClonesIt() throws Exception {
        driver.install(apk("com.demo.puzzle-1"));
        driver.launch().waitFor(1500);
        // Without the first-use flags the agreement screen comes first; permissions are granted
        // when asked.
        driver.tap("btn_agree").answerPermissions(true);
        // The long wait lets the first-run flow reach the screen whose textView3 opens the picker
        // with one app already selected.
        driver.waitFor(8000).tap("textView3").waitFor(2000);

        assertEquals("克隆至须弥空间（1）", driver.text("select_app_install_btn"));
        driver.tap("select_app_install_btn").waitFor(1000);

        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
        assertEquals(Arrays.asList("方块拼图", "添加应用"), grid());
        assertEquals(Collections.singletonList("0"), users(PUZZLE));
    }

    @Test
    public void firstCloneListSkipsToHome() {
        // With isFirstClone the picker shows no back arrow and offers a skip that goes straight to
        // home.
        driver.start(new Intent(driver.app(), XuMiLocalAppListActivity.class).putExtra("isFirstClone", true));
        assertNull(driver.find("img_return"));
        driver.tap("跳过");
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    @Test
    public void cloneALocalApkFromTheSecondTab() throws Exception {
        // Storage permissions let the local-APK tab scan Download, where runner version 2, the
        // third package and puzzle are pushed.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.push(apk("com.demo.runner-2"), "Download");
        driver.push(apk("com.android.vending-1"), "Download");
        driver.push(apk("com.demo.puzzle-1"), "Download");
        // Puzzle is already cloned and the third package is filtered, so only runner is offered
        // from the local tab.
        BlackBoxCore.get().installPackageAsUser(apk("com.demo.puzzle-1"), 0);
        openHome();

        driver.tap("添加应用").tap("本地安装包").waitFor(2000);
        assertEquals(Collections.singletonList("奔跑小子"), pickList());
        driver.tapItem("recyclerview_clone_apps", 0, false).tap("select_app_install_btn").waitFor(1000);

        assertEquals(Arrays.asList("方块拼图", "奔跑小子", "添加应用"), grid());
        assertEquals(Collections.singletonList("0"), users(RUNNER));
        // The clone is made from the pushed version-2 file and its base APK is stored in the
        // engine's directory.
        assertEquals(2, BlackBoxCore.get().getInstalledPackage(RUNNER, 0).versionCode);
        assertTrue(BEnvironment.getBaseApkDir(RUNNER).isFile());
    }

    @Test
    public void localApkTabScansStorageWhenNoScanHasRunYet() throws Exception {
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.push(apk("com.demo.runner-2"), "Download");
        // The picker is started without home having scanned storage, so the tab must run its own
        // scan.
        driver.start(new Intent(driver.app(), XuMiLocalAppListActivity.class).putStringArrayListExtra("installedlist", new ArrayList<>()));
        driver.tap("本地安装包").waitFor(2000);
        assertEquals(Collections.singletonList("奔跑小子"), pickList());
    }

    @Test
    public void removeACloneByLongPressAndFromTheLaunchScreen() throws Exception {
        BlackBoxCore.get().installPackageAsUser(apk("com.demo.puzzle-1"), 0);
        BlackBoxCore.get().installPackageAsUser(apk("com.demo.runner-1"), 0);
        openHome();
        List<String> grid = grid();

        // A long press on the puzzle tile opens a confirmation dialog that names the app.
        driver.tapItem("recyclerview_installed_apps", grid.indexOf("方块拼图"), true);
        assertNotNull(driver.find("您确定要删除《方块拼图》吗？"));
        driver.tap("btn_sure").waitFor(500);
        assertEquals(Arrays.asList("奔跑小子", "添加应用"), grid());
        // Deleting unregisters every user of the package and removes its app directory.
        assertTrue(users(PUZZLE).isEmpty());
        assertFalse(BEnvironment.getAppDir(PUZZLE).exists());

        // With puzzle gone runner is at index 0; a short tap opens the launch screen, whose
        // iv_more deletes the clone and returns home.
        driver.tapItem("recyclerview_installed_apps", 0, false).waitFor(1000);
        assertEquals(StartGameActivity.class, driver.top().getClass());
        driver.tap("iv_more").waitFor(500);
        assertEquals(Collections.singletonList("添加应用"), grid());
        assertTrue(users(RUNNER).isEmpty());
    }

    @Test
    public void titleBarOpensSettingsAndTheMenuPageAndBackTwiceExits() {
        openHome();
        // img_return on home opens settings rather than acting as back.
        driver.tap("img_return");
        assertEquals(XuMiSettingActivity.class, driver.top().getClass());
        driver.back();

        driver.tap("tv_menu_item");
        Intent page = driver.top().getIntent();
        assertEquals(FunctionActivity.class, driver.top().getClass());
        // The menu item opens FunctionActivity with type 33, a content title and a URL ending in
        // pages/translate.html.
        assertEquals(33, page.getIntExtra("type", 0));
        assertEquals("一键汉化？", page.getStringExtra("content"));
        assertTrue(page.getStringExtra("url").endsWith("pages/translate.html"));
        driver.back();

        // the back key goes to the update dialog first (the server has a newer version): close it
        driver.tap("iv_close").newToasts();
        driver.back();
        // The first back press after the dialog only warns with a toast and leaves home on top.
        assertEquals(Collections.singletonList("再按一次退出"), driver.newToasts());
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
        // After 3 s the first press is forgotten: the next one only warns again.
        driver.waitFor(3200).back();
        assertEquals(Collections.singletonList("再按一次退出"), driver.newToasts());
        assertEquals(XuMiHomeActivity.class, driver.top().getClass());
    }

    @Test
    public void obbGameGetsTheTipInsteadOfASecondClone() throws Exception {
        driver.install(apk("com.demo.puzzle-1"));
        // The picker's selection is built by hand: a clone-mode entry for puzzle, version 1,
        // pointing at its stub APK.
        AppInfo info = new AppInfo();
        info.packageName = PUZZLE;
        info.cloneMode = true;
        info.path = apk("com.demo.puzzle-1").getAbsolutePath();
        info.version = 1;
        info.name = "方块拼图";
        ArrayList<AppInfoLite> picked = new ArrayList<>(Collections.singletonList(new AppInfoLite(info)));
        // As the first-clone list starts home.
        Intent home = new Intent(driver.app(), XuMiHomeActivity.class).putParcelableArrayListExtra("cloneList", picked);

        driver.start(home).waitFor(1500);
        // The first start clones puzzle as user 0.
        assertEquals(Collections.singletonList("0"), users(PUZZLE));

        // An OBB folder for puzzle under the device's obb root makes home refuse a second clone
        // and show a tip, leaving the users at ["0"].
        File obb = new File(driver.app().getObbDir().getParentFile(), PUZZLE);
        assertTrue(obb.mkdirs());
        // A fresh copy of the intent is started each time with the same cloneList.
        driver.start(new Intent(home)).waitFor(1500);
        assertNotNull(driver.find("抱歉，《方块拼图》游戏不支持多个分身。"));
        assertEquals(Collections.singletonList("0"), users(PUZZLE));

        assertTrue(obb.delete());
        driver.start(new Intent(home)).waitFor(1500);
        // Once the OBB folder is gone the same request adds user 1, shown as a second tile with
        // the suffix -2.
        assertEquals(Arrays.asList("0", "1"), users(PUZZLE));
        assertEquals(Arrays.asList("方块拼图", "方块拼图-2", "添加应用"), grid());
    }
}
