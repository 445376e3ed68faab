/*
 * Requests read storage, write storage and camera permissions from an activity or a fragment. The
 * stream emits a merged result only when it reports granted; refusals show their toasts and the
 * stream ends empty.
 */
package com.melrevan.base.utils;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class RxPermissionUtils {



    /**
     * Any other object, including null, yields an error observable and no permission request.
     */
    public static Observable<Permission> cameraStorage(Object object) {
        RxPermissions rxPermissions;
        if (object instanceof FragmentActivity) {
            rxPermissions = new RxPermissions((FragmentActivity) object);
        } else if (object instanceof Fragment) {
            rxPermissions = new RxPermissions((Fragment) object);
        } else {
            return Observable.error(new RuntimeException("object must instanceof FragmentActivity or Fragment"));
        }
        // The granted filter repeats the one inside PermissionTransformer, so the result is the
        // same whether or not that filter lets a value through.
        return rxPermissions.requestEach(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).compose(new PermissionTransformer())
                .filter(permission -> permission.granted);

    }



}
