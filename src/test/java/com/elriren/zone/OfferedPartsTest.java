/*
 * Robolectric tests that drive the real app screens through AppDriver, against the backend that
 * AppTestSupport starts once and shares with every test class. Each test opens a screen with
 * open(), which sends an intent and takes the activity left on top. It then acts through taps,
 * settle() and timed waits, and reads views, toasts, preferences and the engine's launch record.
 * The checked parts are a native ad's error path, camera and storage permission requests, Google
 * service results and view-bound subscriptions, the start-game dialog, installing and launching a
 * game with one retry, the clone list limit, list footers, and small UI and settings helpers.
 * Static state such as SpUtil values, VApp lists and packages installed in BlackBoxCore outlives a
 * single test, so tests that depend on it reset it first.
 */
package com.elriren.zone;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.adsdk.Interface.ModelListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.TXAd.TxNativeModelAd2;
import com.elriren.zone.bean.FootBean;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.dialog.StartGameDialog;
import com.elriren.zone.fragment.UserFeedbackFragment;
import com.elriren.zone.other.AppSettingManager;
import com.elriren.zone.other.GeneralTypeAdapter;
import com.elriren.zone.other.SharePre;
import com.elriren.zone.ui.GoogleServiceActivity;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.utils.StartGameAssist;
import com.elriren.zone.utils.multiProcessSp.PreferenceUtil;
import com.melrevan.base.utils.RxLifecycle;
import com.melrevan.base.utils.RxPermissionUtils;
import com.melrevan.base.utils.RxResultFragment;
import com.melrevan.base.utils.TOAST;
import com.melrevan.base.view.AbsViewHolder;
import com.tbruyelle.rxpermissions2.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import top.drararen.blackbox.BEnvironment;
import top.drararen.blackbox.BlackBoxCore;
import welvizo.djw.com.R;

public class OfferedPartsTest extends AppTestSupport {

    @SuppressWarnings("unchecked")
    private <A extends Activity> A open(Class<A> cls, Intent extras) {
        // The unchecked cast holds only if the started activity is the one on top once
        // driver.start returns.
        return (A) driver.start(new Intent(driver.app(), cls).putExtras(extras)).top();
    }

    @Test
    public void nativeAdRequestEndsInReqErrorOnlyWithoutSpareType() {
        List<String> heard = new ArrayList<>();
        // One proxy stands in for both listener interfaces and records each call as its method
        // name plus its argument list, so calls from both interfaces land in one list in the order
        // they arrive; returning null suits void callbacks.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeModelListener.class, ModelListener.class}, (p, m, a) -> {
                    heard.add(m.getName() + Arrays.asList(a));
                    return null;
                });
        // The two ads differ only in the spare-type argument, "" here and "kj" next. The expected
        // list has reqError once, and each error entry carries that spare type as its third field.
        new TxNativeModelAd2(driver.app(), (NativeModelListener) listener, (ModelListener) listener, "app", "zone", 300, 200, 1, "", 0);
        new TxNativeModelAd2(driver.app(), (NativeModelListener) listener, (ModelListener) listener, "app", "zone", 300, 200, 1, "kj", 0);
        // The ad requests answer asynchronously; without settling, the list would still be empty
        // when it is compared.
        driver.settle();
        String msg = "no ad: the ad service is not available";
        assertEquals(Arrays.asList("reqError[" + msg + "]", "error[tx, " + msg + ", , zone, -1, 0]",
                "error[tx, " + msg + ", kj, zone, -1, 0]"), heard);
    }

    @Test
    public void cameraStorageAsksOnlyWhatIsMissingAndPassesOnlyWhenAllAreGranted() {
        // Storage is granted up front, so the request should ask for CAMERA alone.
        shadowOf(driver.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Bundle feedback = new Bundle();
        // Type 23 makes FunctionActivity hold the feedback fragment that the lookup by its simple
        // class name finds next.
        feedback.putInt("type", 23);
        FragmentActivity activity = open(FunctionActivity.class, new Intent().putExtras(feedback));
        List<Permission> passed = new ArrayList<>();
        // Through the feedback fragment, refused: a toast, nothing passes.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(UserFeedbackFragment.class.getSimpleName());
        RxPermissionUtils.cameraStorage(fragment).subscribe(passed::add);
        driver.settle();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(driver.pendingPermissions()));
        // A refusal must leave passed empty and show the refused toast; the same list is reused
        // below, which is why the grant path expects a size of exactly 1.
        driver.answerPermissions(false);
        assertEquals(0, passed.size());
        assertEquals(activity.getString(R.string.permission_camera_refused), lastToast());

        // Through an activity, granted: the three answers fold into one Permission that passes.
        FragmentActivity settings = open(XuMiSettingActivity.class, new Intent());
        RxPermissionUtils.cameraStorage(settings).subscribe(passed::add);
        driver.settle();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(driver.pendingPermissions()));
        driver.answerPermissions(true);
        assertEquals(1, passed.size());
        assertTrue(passed.get(0).granted);
    }

    /** The text of the last toast, shown as text or (utilcodex) in a view with android:id/message. */
    private static String lastToast() {
        // A toast without a custom view is plain text; otherwise its text sits in the
        // android:id/message view.
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void googleServiceResultReachesSettingsUntilItCloses() {
        // The flag makes the settings page open in the "installed" state, so the later change of
        // text shows that the GoogleServiceActivity result reached it.
        SpUtil.getInstance().setBooleanValue("hasInstallGoogleService", true);
        FragmentActivity settings = open(XuMiSettingActivity.class, new Intent());
        assertEquals("已创建谷歌环境", driver.text("google_state_tv"));
        // The wait gives the new activity time to come on top before its class is checked.
        driver.tap("google_service_rl").waitFor(500);
        assertEquals(GoogleServiceActivity.class, driver.top().getClass());
        driver.tap("img_return");
        assertEquals("未创建谷歌环境", driver.text("google_state_tv"));

        // While settings is open, the RxResultFragment attached under its class name still has an
        // observer on its attach subject; closing the page must remove it.
        RxResultFragment results = (RxResultFragment) settings.getSupportFragmentManager().findFragmentByTag(RxResultFragment.class.getSimpleName());
        assertTrue(results.getAttachSubject().hasObservers());
        PublishSubject<Object> viewEvents = PublishSubject.create();
        View title = driver.require("title");
        // RxLifecycle.bind ties the subscription to the title view, and detaching the view must
        // dispose it, which is checked by the subject losing its observers.
        viewEvents.as(RxLifecycle.bind(title)).subscribe();
        ((ViewGroup) title.getParent()).removeView(title);
        assertFalse(viewEvents.hasObservers());
        driver.back();
        assertFalse(results.getAttachSubject().hasObservers());
    }

    @Test
    public void startGameDialogOpensFullScreen() {
        FragmentActivity activity = open(XuMiSettingActivity.class, new Intent());
        StartGameDialog dialog = new StartGameDialog();
        // The dialog window exists only after the transaction runs, so settle() comes before its
        // layout params are read.
        dialog.show(activity.getSupportFragmentManager(), "start");
        driver.settle();
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertTrue(driver.require("check_no_net") instanceof AppCompatCheckBox);
        assertEquals("立即启动", driver.text("tv_start"));
    }

    @Test
    public void startGameAssistInstallsAndLaunchesTheDownloadedGameOrRetriesOnce() throws Exception {
        Activity activity = open(XuMiSettingActivity.class, new Intent());
        // The APK is copied into the device's Download folder; the presenter gets this local path,
        // so no download is part of the success path.
        File apk = driver.push(new File("stubs/server/data/files/com.demo.runner-1.apk"), "Download");
        GameDownloadBean bean = new GameDownloadBean(server.fileUrl("none.apk"), "com.demo.runner", "icon", "跑酷", "1");
        // Reading the APK leads the assist to install the package for user 0 and launch it, and
        // the engine records the launch in its launches file.
        new StartGameAssist(activity, bean).getmPresenter().getInstallApkInfo(apk.getPath());
        File launched = BEnvironment.getLaunchesFile();
        // The install and launch run in the background, so the test polls for up to 50 × 100 ms =
        // 5 s.
        for (int i = 0; i < 50 && !launched.exists(); i++) {
            driver.waitFor(100);
        }
        assertNotNull(BlackBoxCore.get().getInstalledPackage("com.demo.runner", 0));
        String launches = new String(Files.readAllBytes(launched.toPath()), StandardCharsets.UTF_8);
        assertTrue(launches.contains("launch\tcom.demo.runner\t0"));

        // The second assist shares the bean, so its retry count carries over between the two
        // failures that follow.
        StartGameAssist unreadable = new StartGameAssist(activity, bean);
        // A path with ".gone" appended does not exist, so the APK cannot be read; the first
        // failure retries with a toast and sets reTry to 1, and the second gives up.
        unreadable.getmPresenter().getInstallApkInfo(apk.getPath() + ".gone");
        driver.waitFor(300);
        assertEquals("启动失败,正试着重新加载数据", lastToast());
        assertEquals(1, bean.getReTry());
        unreadable.getmPresenter().getInstallApkInfo(apk.getPath() + ".gone");
        driver.waitFor(300);
        assertEquals("抱歉，可能数据有误", lastToast());
    }

    @Test
    public void cloneListSelectsUpToNineApps() {
        // Ten packages are installed, one more than the nine that can be selected at once.
        for (int i = 0; i < 10; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.pick.app" + i;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            shadowOf(driver.app().getPackageManager()).installPackage(app);
        }
        // Clearing the static lists makes the activity load from the package manager instead of
        // reusing lists from an earlier test.
        VApp.appsList = null;
        VApp.compareAppsList = null;
        open(XuMiLocalAppListActivity.class, new Intent().putStringArrayListExtra("installedlist", new ArrayList<>()));
        // The app list loads in the background; the wait lets the rows exist before they are
        // tapped.
        driver.waitFor(1500);
        // Tapping row 0 twice selects it and then deselects it, so the button label goes from
        // "(1)" back to no count.
        driver.tapItem("recyclerview_clone_apps", 0, false);
        assertEquals("克隆至须弥空间（1）", driver.text("select_app_install_btn"));
        driver.tapItem("recyclerview_clone_apps", 0, false);
        assertEquals("克隆至须弥空间", driver.text("select_app_install_btn"));
        // Row 0 starts deselected, so the taps select rows 0 to 8; the tenth tap is refused with
        // the limit toast, and row 9's status image stays unselected.
        for (int i = 0; i < 10; i++) {
            driver.tapItem("recyclerview_clone_apps", i, false);
        }
        assertEquals("克隆至须弥空间（9）", driver.text("select_app_install_btn"));
        assertEquals("“单次最多克隆9个应用", lastToast());
        RecyclerView list = (RecyclerView) driver.require("recyclerview_clone_apps");
        assertFalse(list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.img_grid_app_status).isSelected());
    }

    @Test
    public void footerShowsEachLoadStateAndRetries() {
        Activity activity = open(XuMiSettingActivity.class, new Intent());
        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
        int[] retries = {0};
        adapter.addFootView(() -> retries[0]++);
        RecyclerView list = new RecyclerView(activity);
        // With no item animator, footer changes take effect at once instead of after an animation.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);

        assertEquals("正在加载", footText(list, R.id.textView2));
        // In the load-more state the footer shows one text view; clicking it calls the retry
        // callback and puts the footer back to loading.
        adapter.setNetFaileFoot(FootBean.TYPE_LOAD_MORE);
        assertEquals("加载失败，点击重新加载！", footText(list, R.id.textView2));
        foot(list).findViewById(R.id.textView2).performClick();
        assertEquals(1, retries[0]);
        assertEquals("正在加载", footText(list, R.id.textView2));
        adapter.setNoDataFoot(FootBean.TYPE_LOAD_MORE);
        assertEquals("没有啦~", footText(list, R.id.textView2));

        // For a first load, each state shows its own content view instead of changing the text.
        adapter.setNetFaileFoot(FootBean.TYPE_LOAD_FIRST);
        assertEquals(View.VISIBLE, foot(list).findViewById(R.id.footview_netFailed_content).getVisibility());
        foot(list).findViewById(R.id.footview_netFailed_text_refresh).performClick();
        assertEquals(2, retries[0]);
        assertEquals(View.VISIBLE, foot(list).findViewById(R.id.footview_loading_content).getVisibility());
        adapter.setNoDataFoot(FootBean.TYPE_LOAD_FIRST);
        assertEquals(View.VISIBLE, foot(list).findViewById(R.id.footview_nodata_content).getVisibility());
        adapter.setGoneFoot();
        assertEquals(View.GONE, foot(list).getVisibility());
    }

    private static View foot(RecyclerView list) {
        // The list has no window, so it is measured and laid out by hand (exactly 1080 wide, at
        // most 2000 high) before its last child, the footer, is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static String footText(RecyclerView list, int id) {
        return ((TextView) foot(list).findViewById(id)).getText().toString();
    }

    @Test
    public void viewHolderToastSettingsAndSharedPreferences() {
        Activity activity = open(XuMiSettingActivity.class, new Intent());
        FrameLayout parent = new FrameLayout(activity);
        boolean[] clicks = new boolean[2];
        // The holder inflates its layout and calls initEvent while it is being built, so clicks is
        // filled before the asserts below; a second canClick right after the first returns false.
        AbsViewHolder<Context> holder = new AbsViewHolder<Context>(activity, parent) {
            @Override
            protected int getLayoutId() {
                return com.melrevan.base.R.layout.view_toast;
            }

            @Override
            protected void initEvent() {
                clicks[0] = canClick();
                clicks[1] = canClick();
            }
        };
        assertTrue(clicks[0]);
        assertFalse(clicks[1]);
        holder.addToParent();
        assertEquals(parent, holder.getContentView().getParent());
        holder.removeFromParent();
        assertFalse(holder.isShowing);
        // Once finishActivity has run and the main thread has settled, the holder's content view
        // is cleared.
        holder.finishActivity();
        driver.settle();
        assertNull(holder.getContentView());

        TOAST.showShort("已复制");
        // The latest toast still shows the first text, which shows that an empty message puts up
        // no toast.
        TOAST.showLong("");
        driver.settle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已复制", ((TextView) toast.getView().findViewById(com.melrevan.base.R.id.message)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());

        // setProxyModel reports true and writes PROXY_MODEL into the SETTING_NAME preferences.
        assertTrue(AppSettingManager.getSetting(driver.app()).setProxyModel(true));
        assertTrue(driver.app().getSharedPreferences(SharePre.SETTING_NAME, 0).getBoolean(SharePre.PROXY_MODEL, false));
        // Values set through PreferenceUtil end up in the "multi_sw" preferences file, which the
        // next line reads directly.
        PreferenceUtil.getInstance().putValues("isNet", true);
        assertTrue(PreferenceUtil.getInstance().getValues("isNet", false));
        assertTrue(driver.app().getSharedPreferences("multi_sw", 0).getBoolean("isNet", false));
    }
}
