/*
 * Launches the system camera to take a photo into a new file under the app's external Pictures
 * directory. The file is shared with the camera through a FileProvider uri. The caller receives
 * that uri before the camera opens and must keep it to read the photo once the result arrives.
 */
package com.elriren.zone.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;

import java.io.File;

/**
 * 调用系统相机拍照
 */
public class MediaUtils {

    public static final int REQUEST_CODE_CAMERA = 1100;

    public interface LaunchCameraCallback {
        void onMediaCapturePathReady(Uri mediaCapturePath);
    }

    /**
     * 照片保存在应用的Pictures目录，通过FileProvider把uri交给相机，结果回到onActivityResult(1100)
     */
    public static void launchCamera(Activity activity, LaunchCameraCallback callback) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Millisecond timestamps in the name keep successive shots from overwriting each other.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a provider declared as the package name plus .fileProvider, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write the photo to the app's uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Handed over before launching, because with EXTRA_OUTPUT the result intent usually
        // carries no uri.
        callback.onMediaCapturePathReady(uri);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            // When no camera exists, only a toast is shown; the callback has already received the
            // uri.
            ToastUtils.show("未找到可用的相机");
        }
    }
}
