/*
 * A stand-in for the RxPermissions library, written for this project; not the real library.
 * A fragment with no view that makes the runtime permission request and hands each answer from
 * onRequestPermissionsResult to the waiting Observable.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class RxPermissionsFragment extends Fragment {

    private final Map<Integer, Subject<Permission>> mPending = new HashMap<>();
    private final Map<Integer, String[]> mRequested = new HashMap<>();
    private int mNextCode = 1;

    Observable<Permission> request(String[] permissions) {
        int requestCode = mNextCode;
        mNextCode = mNextCode % 0xff + 1;
        Subject<Permission> subject = ReplaySubject.create();
        mPending.put(requestCode, subject);
        mRequested.put(requestCode, permissions);
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Subject<Permission> subject = mPending.remove(requestCode);
        String[] requested = mRequested.remove(requestCode);
        if (subject == null) {
            return;
        }
        // A cancelled request answers with empty arrays: every permission asked for is then denied.
        for (String name : requested) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (name.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            subject.onNext(new Permission(name, granted));
        }
        subject.onComplete();
    }
}
