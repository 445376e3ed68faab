/*
 * Turns a stream of per-permission results into at most one merged result. Each refused permission
 * first shows a toast naming what was refused. Once the upstream completes, all results are
 * collected and merged into one Permission. That merged result is passed on only if it reports
 * granted, and it is delivered on the main thread.
 */
package com.melrevan.base.utils;

import android.Manifest;

import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.melrevan.base.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionTransformer implements ObservableTransformer<Permission, Permission> {


    @Override
    public ObservableSource<Permission> apply(Observable<Permission> upstream) {
        // The toasts are side effects of map; each permission passes through unchanged, granted or
        // not.
        return upstream.map(permission -> {
            if (permission.granted) {
                return permission;
            } else {
                // Either storage permission shows the storage message, so refusing both shows it
                // twice.
                if (permission.name.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showShort(R.string.permission_storage_refused);
                }
                if (permission.name.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    ToastUtils.showShort(R.string.permission_camera_refused);
                }
                if (permission.name.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                    ToastUtils.showShort(R.string.permission_record_audio_refused);
                }
                // Only the coarse location name is matched here; names not listed in this block
                // get no toast.
                if (permission.name.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ToastUtils.showShort(R.string.permission_location_refused);
                }
                if (permission.name.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                    ToastUtils.showShort(R.string.permission_read_phone_state_refused);
                }
                return permission;
            }
        }).toList().map(Permission::new).filter(permission -> permission.granted).toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }

}
