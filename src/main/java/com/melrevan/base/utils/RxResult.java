/*
 * Starts an activity for a result through a hidden RxResultFragment and returns the result as an
 * Observable. getFragment finds the fragment by tag or adds it. getResult waits until the fragment
 * reports it is attached, then starts the activity and switches to the fragment's result subject.
 * Calls without a tag share one fragment, stored under the fragment class's simple name.
 */
package com.melrevan.base.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.melrevan.base.bean.ActivityResult;

import io.reactivex.Observable;

public class RxResult{

    public static Observable<ActivityResult> start(FragmentManager fm, Class clz) {
        return start(fm, RxResultFragment.class.getSimpleName(), clz);
    }

    public static Observable<ActivityResult> start(FragmentManager fm, String tag, Class clz) {
        return start(fm,tag, clz, null);
    }

    public static Observable<ActivityResult> start(FragmentManager fm, Class clz, Bundle bundle) {
        return start(fm, RxResultFragment.class.getSimpleName(), clz, bundle);
    }

    public static Observable<ActivityResult> start(FragmentManager fm, String tag, Class clz, Bundle bundle) {
        RxResultFragment fragment = getFragment(fm, tag);
        return getResult(fragment, clz, bundle);
    }


    public static Observable<ActivityResult> start(FragmentManager fm, Intent intent) {
        return start(fm, RxResultFragment.class.getSimpleName(), intent);
    }

    public static Observable<ActivityResult> start(FragmentManager fm, String tag, Intent intent) {
        RxResultFragment fragment = getFragment(fm, tag);
        return getResult(fragment, intent);
    }

    private static RxResultFragment getFragment(FragmentManager fm, String tag) {
        RxResultFragment fragment = (RxResultFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = RxResultFragment.newInstance();
            // commit is asynchronous, so the fragment may not be attached yet when this returns.
            // That is why getResult waits on the attach subject instead of starting the activity
            // here.
            fm.beginTransaction().add(fragment,tag).commit();
        }else if(fragment.isDetached()){ // 已被detach时重新attach
            // A detached fragment has no activity to start from until it is attached again.
            fm.beginTransaction().attach(fragment).commit();
        }
        return fragment;
    }

    private static Observable<ActivityResult> getResult(RxResultFragment fragment, Class clz, Bundle bundle) {

        // The attach subject replays its latest value, so an already attached fragment starts the
        // activity as soon as the caller subscribes.
        return fragment.getAttachSubject()
                //保证fragment有Activity
                .filter(aBoolean -> aBoolean)
                .flatMap(aBoolean -> {
                    // The intent is built only after attach, when fragment.getContext() has a
                    // value.
                    Intent intent = new Intent(fragment.getContext(), clz);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // Uses the fragment's fixed request code; the answer arrives in
                    // RxResultFragment.onActivityResult and flows out through the result subject.
                    fragment.startActivityForResult(intent, RxResultFragment.REQUEST_CODE);
                    //返回结果
                    return fragment.getResultSubject();
                });
    }

    private static Observable<ActivityResult> getResult(RxResultFragment fragment, Intent intent) {

        return fragment.getAttachSubject()
                //保证fragment有Activity
                .filter(aBoolean -> aBoolean)
                .flatMap(aBoolean -> {
                    // The intent is used as given; its target and extras come entirely from the
                    // caller.
                    fragment.startActivityForResult(intent, RxResultFragment.REQUEST_CODE);
                    //返回结果
                    return fragment.getResultSubject();
                });
    }

}
