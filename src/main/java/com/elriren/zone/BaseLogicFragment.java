/*
 * Base fragment that ties layout inflation, ButterKnife binding and the release of that binding to
 * the fragment's view lifecycle, and caches the host activity when attached.
 */
package com.elriren.zone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId(), binds views, then calls initEvent(). Subclasses whose getLayoutId()
 * returns 0 build their view in their own onCreateView.
 */
public abstract class BaseLogicFragment extends Fragment {

    protected Activity mActivity;

    private Unbinder mUnbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Read once on attach and not cleared here on detach, so it keeps the last host activity.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so bound fields are usable inside
        // initEvent.
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract void initEvent();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses that build their own view skip this binding, leaving the binder null; nulling
        // it after unbind stops a second onDestroyView from unbinding twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
