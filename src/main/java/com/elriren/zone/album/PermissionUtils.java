/*
 * Runtime permission helpers driven by request codes. Codes 1, 2, 4 and 7 each map to one
 * permission, and 100 stands for a batch. A single request asks only when the permission is
 * missing, optionally showing a rationale dialog first. A batch request collects the missing
 * permissions into a shared static array and reports under code 100. The screen passes its
 * permission results to requestPermissionsResult, which turns them into a success or failure
 * callback. After a refusal, hasPermissionDialog and the settings prompts help decide what to do
 * next.
 */
package com.elriren.zone.album;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elriren.zone.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    public static final int CODE_WRITE_EXTERNAL_STORAGE = 1;
    public static final int CODE_CAMERA = 2;
    public static final int CODE_READ_PHONE_STATE = 4;
    public static final int CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int CODE_MULTI_PERMISSION = 100;

    // 最近一次多权限申请中缺少的权限
    private static String[] multiPermissions = new String[0];

    /**
     * Each callback receives the code the result belongs to, which is 100 for batches.
     */
    public interface PermissionGrant {
        void onPermissionSuccessed(int requestCode);

        void onPermissionFailed(int requestCode);
    }

    /**
     * Unknown codes map to null, which callers treat as nothing to ask; for example, code 3 gives
     * null.
     */
    private static String getPermission(int requestCode) {
        switch (requestCode) {
            case CODE_WRITE_EXTERNAL_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case CODE_CAMERA:
                return Manifest.permission.CAMERA;
            case CODE_READ_PHONE_STATE:
                return Manifest.permission.READ_PHONE_STATE;
            case CODE_READ_EXTERNAL_STORAGE:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return null;
    }

    public static boolean checkSelfPermission(Activity activity, int requestCode) {
        String permission = getPermission(requestCode);
        // An unknown code counts as not granted.
        return permission != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请单个权限，结果以该权限的请求码回调
     *
     * @param showDialog 之前被拒绝过时，先弹框说明再申请
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant, boolean showDialog) {
        String permission = getPermission(requestCode);
        if (permission == null) {
            // An unknown code returns without calling either callback.
            return;
        }
        if (checkSelfPermission(activity, requestCode)) {
            // If the permission is already granted, success is reported synchronously and no
            // system dialog appears.
            grant.onPermissionSuccessed(requestCode);
            return;
        }
        String[] permissions = new String[]{permission};
        // The rationale check is true only after an earlier refusal without "don't ask again", so
        // a first request goes straight to the system dialog.
        if (showDialog && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showRationaleDialog(activity, null, permissions, requestCode, grant);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * 一次申请多个权限，结果以请求码100回调
     */
    public static void requestMultiPermissions(Activity activity, int[] requestCodes, PermissionGrant grant, boolean showDialog) {
        requestMultiPermissions(activity, null, requestCodes, grant, showDialog);
    }

    /**
     * fragment不为空时由fragment申请，结果回到fragment的onRequestPermissionsResult
     */
    public static void requestMultiPermissions(Activity activity, Fragment fragment, int[] requestCodes, PermissionGrant grant, boolean showDialog) {
        List<String> denied = new ArrayList<>();
        boolean rationale = false;
        for (int requestCode : requestCodes) {
            String permission = getPermission(requestCode);
            // Unknown codes are skipped, duplicates are asked once, and granted permissions are
            // left out. For example, codes {1, 7, 1} with only 7 granted give a single
            // write-storage entry.
            if (permission != null && !denied.contains(permission) && !checkSelfPermission(activity, requestCode)) {
                denied.add(permission);
                // A single permission that warrants a rationale is enough to show the dialog for
                // the whole batch.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            // When nothing is missing, success is reported synchronously with code 100.
            grant.onPermissionSuccessed(CODE_MULTI_PERMISSION);
            return;
        }
        multiPermissions = denied.toArray(new String[0]);
        if (showDialog && rationale) {
            showRationaleDialog(activity, fragment, multiPermissions, CODE_MULTI_PERMISSION, grant);
        } else {
            request(activity, fragment, multiPermissions, CODE_MULTI_PERMISSION);
        }
    }

    private static void request(Activity activity, Fragment fragment, String[] permissions, int requestCode) {
        if (fragment != null) {
            // A fragment request sends its result to the fragment's onRequestPermissionsResult,
            // not the activity's.
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private static void showRationaleDialog(Activity activity, Fragment fragment, String[] permissions, int requestCode, PermissionGrant grant) {
        // 只有存储权限的申请会弹出说明框
        String message = "须弥空间需要存储权限才能正常使用，请允许该权限";
        DialogUtil.showMessageOKCancel(activity, message, (dialog, which) -> {
            // Any other button, such as cancel, reports failure without asking the system.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                request(activity, fragment, permissions, requestCode);
            } else {
                grant.onPermissionFailed(requestCode);
            }
        });
    }

    /**
     * 处理授权结果：全部授予回调onPermissionSuccessed，否则回调onPermissionFailed
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
        // Results for codes outside this class pass through with no callback.
        if (requestCode != CODE_MULTI_PERMISSION && getPermission(requestCode) == null) {
            return;
        }
        // An empty result, which the platform sends when the request is interrupted, counts as a
        // failure.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            grant.onPermissionSuccessed(requestCode);
        } else {
            grant.onPermissionFailed(requestCode);
        }
    }

    /**
     * 被拒绝的权限是否还能弹出系统授权框（未勾选“不再询问”）
     */
    public static boolean hasPermissionDialog(Activity activity, int requestCode) {
        // For an unmapped single code the array holds null, which the loop skips.
        String[] permissions = requestCode == CODE_MULTI_PERMISSION ? multiPermissions : new String[]{getPermission(requestCode)};
        for (String permission : permissions) {
            // True when at least one denied permission can still be asked again. False means each
            // permission is granted, was never asked, or was blocked with "don't ask again".
            if (permission != null && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 没有读取相册的权限时，提示去设置中开启
     */
    public static void checkReadPhotoPermission(Activity activity) {
        // A missing read or write storage permission is enough to show the prompt.
        if (!checkSelfPermission(activity, CODE_READ_EXTERNAL_STORAGE) || !checkSelfPermission(activity, CODE_WRITE_EXTERNAL_STORAGE)) {
            showSettingDialog(activity, "读取相册需要存储权限，请在设置中开启");
        }
    }

    /**
     * 没有相机权限时，提示去设置中开启
     */
    public static void checkOpenCameraPermission(Activity activity) {
        if (!checkSelfPermission(activity, CODE_CAMERA)) {
            showSettingDialog(activity, "拍照需要相机权限，请在设置中开启");
        }
    }

    private static void showSettingDialog(Activity activity, String message) {
        DialogUtil.showMessageOKCancel(activity, message, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Opens this app's details page in system settings, where the user can grant
                // permissions by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
    }
}
