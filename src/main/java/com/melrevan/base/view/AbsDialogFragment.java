/*
 * Base for dialog fragments that splits setup into hooks called in lifecycle order. Cancelability
 * is set in onCreate, the styled Dialog is built in onCreateDialog, and the layout is inflated and
 * bound with ButterKnife in onCreateView. Window sizing runs once the activity is created, and the
 * binding is undone in onDestroyView.
 */
package com.melrevan.base.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevan.base.R;

/**
 * Dialog screen: the dialog uses getDialogStyle(), its content is getLayoutId(), canCancel()
 * decides whether back and outside taps close it, and setWindowAttributes() sizes the window.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected View mRootView;

    private Unbinder mUnbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable covers the back key, and outside taps are set separately on the dialog
        // below. Both read canCancel, so an override should give the same answer each time.
        setCancelable(canCancel());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getDialogStyle());
        dialog.setCanceledOnTouchOutside(canCancel());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Bound views stay valid until onDestroyView unbinds them.
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The content view is set on the dialog here, so the window is sized after it.
        super.onActivityCreated(savedInstanceState);
        setWindowAttributes(requireDialog().getWindow());
    }

    protected abstract int getLayoutId();

    protected int getDialogStyle() {
        return R.style.DialogTheme_nobackground_dim;
    }

    protected boolean canCancel() {
        return true;
    }

    protected void setWindowAttributes(Window window) {

    }

    protected <T extends View> T findViewById(@IdRes int id) {
        // Works only after onCreateView has set mRootView; before that, mRootView is null.
        return mRootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
