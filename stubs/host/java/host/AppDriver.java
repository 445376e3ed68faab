/*
 * Host stand-in: the part of Android's activity manager that Robolectric leaves to its user. It starts
 * the launcher activity of the manifest, starts every activity the app asks for, hands results back to
 * the caller, finishes what the app finishes, and reads the windows on the screen. Used by the start
 * command (AppHost) and by the tests; it is not part of the app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppDriver {

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode = -1;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> external = new ArrayList<>();
    /** The activity whose runtime-permission request the system dialog shows now, if any. */
    private Activity permissionAsker;
    private int toastCount;
    /** Who started the last activity outside the app for a result, and with which request code. */
    private Activity outsideCaller;
    private int outsideRequestCode;

    @SuppressWarnings("unchecked")
    public AppDriver() {
        // At its process start the system creates the app's content providers (utilcode's starts that
        // library there); Robolectric would create them only on first use.
        try {
            PackageInfo pkg = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : pkg.providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The device's media provider: the pictures on shared storage.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // The shared storage holds the apps' folders (Android/obb/<package>), as on a device.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        // androidx FileProvider keeps each authority's folders in a static cache: drop the last test's folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    public AppDriver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> list = app().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo info = list.get(0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return start(main);
    }

    public AppDriver start(Intent intent) {
        open(intent, null, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Intent> externalIntents() {
        return external;
    }

    /** The activity outside the app that was last started for a result finishes with this result. */
    public AppDriver finishOutside(int resultCode, Intent data) {
        shadowOf(outsideCaller).callOnActivityResult(outsideRequestCode, resultCode, data);
        return settle();
    }

    public void setClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Lets real time pass for background threads while the main looper's clock follows. */
    public AppDriver waitFor(long ms) {
        long step = 20;
        for (long t = 0; t < ms; t += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
        return this;
    }

    /** Lets real time pass until a view with this id name or text shows, at most maxMs. */
    public AppDriver waitFor(String key, long maxMs) {
        for (long t = 0; find(key) == null && t < maxMs; t += 100) {
            waitFor(100);
        }
        return this;
    }

    /** Runs what is due on the main looper and applies the activity starts and finishes it caused. */
    public AppDriver settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                Activity caller = top();
                int requestCode = -1;
                if (caller != null) {
                    ShadowActivity.IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
                    if (r != null && r.intent.filterEquals(next)) {
                        shadowOf(caller).getNextStartedActivityForResult();
                        requestCode = r.requestCode;
                    }
                }
                open(next, caller, requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing()) {
                    finish(e);
                    changed = true;
                }
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> cls = null;
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info != null && app().getPackageName().equals(info.activityInfo.packageName)) {
                cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (cn != null && app().getPackageName().equals(cn.getPackageName())) {
            try {
                cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        if (cls == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            permissionAsker = caller;
            return;
        }
        if (cls == null) {
            if (caller != null && requestCode >= 0) {
                outsideCaller = caller;
                outsideRequestCode = requestCode;
            }
            external.add(intent);
            System.out.println("-> started outside the app: " + intent);
            return;
        }
        Activity previous = top();
        Entry e = new Entry();
        e.caller = caller;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        e.controller.setup();
        if (previous != null && !previous.isFinishing() && stack.contains(entryOf(previous))) {
            entryOf(previous).controller.pause().stop();
        }
    }

    private Entry entryOf(Activity a) {
        for (Entry e : stack) {
            if (e.controller.get() == a) {
                return e;
            }
        }
        return null;
    }

    private void finish(Entry e) {
        boolean wasTop = top() == e.controller.get();
        Activity a = e.controller.get();
        stack.remove(e);
        ShadowActivity sa = shadowOf(a);
        if (e.caller != null && e.requestCode >= 0 && entryOf(e.caller) != null) {
            shadowOf(e.caller).callOnActivityResult(e.requestCode, sa.getResultCode(), sa.getResultIntent());
        }
        if (wasTop) {
            e.controller.pause().stop();
            Activity now = top();
            if (now != null && !now.isFinishing()) {
                entryOf(now).controller.restart().resume();
            }
        } else {
            e.controller.stop();
        }
        e.controller.destroy();
    }

    /** As the system recreates the top activity (rotation, process restore): a new instance gets its saved state. */
    public AppDriver recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        return settle();
    }

    /** The system's permission dialog: grants or denies what the activity asked for last. */
    public AppDriver answerPermissions(boolean allow) {
        Activity a = permissionAsker;
        if (a == null) {
            throw new AssertionError("no permission request is showing");
        }
        permissionAsker = null;
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // As the system hands the answer back: the activity also clears its "request pending" state.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(a, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        return settle();
    }

    public String[] pendingPermissions() {
        return permissionAsker == null ? null : shadowOf(permissionAsker).getLastRequestedPermission().requestedPermissions;
    }

    /** As adb install: the APK becomes an app installed on the device. */
    public AppDriver install(File apk) {
        PackageInfo info = app().getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app().getPackageManager()).installPackage(info);
        return this;
    }

    /** As adb push: copies a file into the device's shared storage, under dir. */
    public File push(File file, String dir) throws IOException {
        File target = new File(new File(Environment.getExternalStorageDirectory(), dir), file.getName());
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** The back key, pressed and released on the top-most window (a dialog first, else the activity). */
    public AppDriver back() {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    // ---- the screen ----

    /** The root views of the windows that show now: the top activity, then dialogs and pop-ups. */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        Activity top = top();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            if (root == null || !root.isShown()) {
                continue;
            }
            // An activity's dialogs share its window token: they hide with it when another activity is on top.
            Object token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            Entry owner = null;
            for (Entry e : stack) {
                Window w = e.controller.get().getWindow();
                if (w.getDecorView() == root || (token != null && token == w.getAttributes().token)) {
                    owner = e;
                }
            }
            if (owner != null && owner.controller.get() != top) {
                continue;
            }
            out.add(root);
        }
        return out;
    }

    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("== ").append(top == null ? "(no activity)" : top.getClass().getName()).append('\n');
        for (View root : windows()) {
            sb.append("-- window ").append(root.getClass().getSimpleName()).append('\n');
            dump(root, 1, sb);
        }
        if (permissionAsker != null) {
            sb.append("-- permission dialog: ").append(Arrays.toString(pendingPermissions())).append(" (allow | deny)\n");
        }
        return sb.toString();
    }

    /** Toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> out = new ArrayList<>();
        int count = ShadowToast.shownToastCount();
        if (count > toastCount && ShadowToast.getTextOfLatestToast() != null) {
            out.add(ShadowToast.getTextOfLatestToast());
        }
        toastCount = count;
        return out;
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || offScreen(v)) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        boolean interesting = id != null || (text != null && !text.isEmpty());
        if (interesting) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (text != null && !text.isEmpty()) {
                sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (v instanceof CompoundButton) {
                sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
            }
            if (v instanceof ProgressBar) {
                sb.append(" progress=").append(((ProgressBar) v).getProgress());
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), interesting ? depth + 1 : depth, sb);
            }
        }
    }

    /** An item of a list (or a page of a pager) that lies wholly outside the list, as an off-screen page does. */
    private static boolean offScreen(View v) {
        if (!(v.getParent() instanceof RecyclerView)) {
            return false;
        }
        View list = (View) v.getParent();
        return v.getRight() <= 0 || v.getLeft() >= list.getWidth() || v.getBottom() <= 0 || v.getTop() >= list.getHeight();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Finds a shown view by id name or by its exact text, top-most window first. */
    public View find(String key) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        if (!v.isShown() || offScreen(v)) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Finds the first shown view of the given type, top-most window first. */
    public <T extends View> T find(Class<T> type) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            T v = find(roots.get(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (!v.isShown()) {
            return null;
        }
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View require(String key) {
        View v = find(key);
        if (v == null) {
            throw new AssertionError("no shown view '" + key + "' on\n" + screen());
        }
        return v;
    }

    public String text(String key) {
        return ((TextView) require(key)).getText().toString();
    }

    public AppDriver tap(String key) {
        View v = require(key);
        // A plain view inside a clickable row is tapped through the row, as a finger would.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return settle();
    }

    /** A finger down and up on the middle of the view, for views that act on touches, not clicks. */
    public AppDriver touch(String key) {
        View v = require(key);
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    public AppDriver longTap(String key) {
        View v = require(key);
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        return settle();
    }

    /** The view of item {@code index} of the list (RecyclerView or AdapterView) with the given id name. */
    public View item(String listId, int index) {
        View list = require(listId);
        View item = itemOf(list, index);
        if (item == null) {
            // Not laid out yet on this screen size: lay the list out once, tall enough for its items.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            item = itemOf(list, index);
        }
        if (item == null) {
            throw new AssertionError("no item " + index + " in " + listId + "\n" + screen());
        }
        return item;
    }

    private static View itemOf(View list, int index) {
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(index);
            return holder == null ? null : holder.itemView;
        }
        AdapterView<?> av = (AdapterView<?>) list;
        return av.getChildAt(index - av.getFirstVisiblePosition());
    }

    /** Taps item {@code index} of the list with the given id name. */
    public AppDriver tapItem(String listId, int index, boolean longTap) {
        View item = item(listId, index);
        if (longTap) {
            item.performLongClick();
        } else {
            item.performClick();
        }
        return settle();
    }

    /** Taps the view with id name {@code childId} inside item {@code index} of the list. */
    public AppDriver tapItem(String listId, int index, String childId) {
        View child = find(item(listId, index), childId);
        if (child == null) {
            throw new AssertionError("no shown view '" + childId + "' in item " + index + " of " + listId);
        }
        child.performClick();
        return settle();
    }

    /** Taps the link (a ClickableSpan) over {@code linkText} in the text of the TextView {@code key}. */
    public AppDriver tapLink(String key, String linkText) {
        TextView tv = (TextView) require(key);
        CharSequence text = tv.getText();
        int at = text.toString().indexOf(linkText);
        ClickableSpan[] spans = at < 0 || !(text instanceof Spanned) ? new ClickableSpan[0]
                : ((Spanned) text).getSpans(at, at + linkText.length(), ClickableSpan.class);
        if (spans.length == 0) {
            throw new AssertionError("no link '" + linkText + "' in " + key + ": " + text);
        }
        spans[0].onClick(tv);
        return settle();
    }

    /** The text of view {@code textId} in each item of the RecyclerView with the given id name, in order. */
    public List<String> itemTexts(String listId, String textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) require(listId)).getAdapter().getItemCount(); i++) {
            View item = item(listId, i);
            out.add(((TextView) item.findViewById(item.getResources().getIdentifier(textId, "id", app().getPackageName()))).getText().toString());
        }
        return out;
    }

    public AppDriver type(String key, String text) {
        ((EditText) require(key)).setText(text);
        return settle();
    }
}
