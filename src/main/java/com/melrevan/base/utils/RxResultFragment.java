/*
 * A fragment with no view of its own that hosts startActivityForResult for RxResult. It signals
 * attachment through a BehaviorSubject. It delivers each activity result through a PublishSubject,
 * which completes after one result and is replaced on the next request.
 */
package com.melrevan.base.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.melrevan.base.bean.ActivityResult;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class RxResultFragment extends Fragment {

    /**
     * The same code is used for every request, and onActivityResult does not check it.
     */
    public static final int REQUEST_CODE = 0x111;
    PublishSubject<ActivityResult> mResultSubject = PublishSubject.create();
    BehaviorSubject<Boolean> mAttachSubject = BehaviorSubject.create();

    public RxResultFragment() {
        // Required empty public constructor
    }

    public static RxResultFragment newInstance() {
        return new RxResultFragment();
    }

    public PublishSubject<ActivityResult> getResultSubject() {
        PublishSubject<ActivityResult> subject;
        // A completed subject accepts no more values, so a fresh one is made for the next request;
        // until then, callers share the current one.
        if (mResultSubject == null || mResultSubject.hasComplete()) {
            subject = PublishSubject.create();
            mResultSubject = subject;
        } else {
            subject = mResultSubject;
        }
        return subject;
    }

    public BehaviorSubject<Boolean> getAttachSubject() {
        return mAttachSubject;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is pushed and then completes the subject, so
        // each subscriber receives exactly one result.
        mResultSubject.onNext(new ActivityResult(requestCode, resultCode, data));
        mResultSubject.onComplete();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Emitted on every attach; the BehaviorSubject keeps true for subscribers that arrive
        // later.
        mAttachSubject.onNext(true);

    }
}
