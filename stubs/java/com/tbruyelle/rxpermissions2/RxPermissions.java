/*
 * A stand-in for the RxPermissions library, written for this project; not the real library.
 * requestEach emits the permissions already held at once, asks for the others through a headless
 * RxPermissionsFragment, emits each answer and completes. Subscribe on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                Context context = mActivity != null ? mActivity : mFragment.requireContext();
                List<Permission> granted = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(new Permission(permission, true));
                    } else {
                        missing.add(permission);
                    }
                }
                // An empty argument list completes with nothing here, while RxPermissions throws
                // IllegalArgumentException for it.
                if (missing.isEmpty()) {
                    return Observable.fromIterable(granted);
                }
                Observable<Permission> answers = fragment().request(missing.toArray(new String[0]));
                // Permissions already held come out before the answers, so the order can differ
                // from the arguments, while RxPermissions keeps the argument order.
                return Observable.fromIterable(granted).concatWith(answers);
            }
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = mActivity != null ? mActivity.getSupportFragmentManager()
                : mFragment.getChildFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
