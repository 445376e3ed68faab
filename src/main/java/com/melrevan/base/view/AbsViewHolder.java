/*
 * Base for a self-contained piece of UI that inflates its own layout for a parent, binds views
 * with ButterKnife and follows its context's lifecycle. The constructor runs in a fixed order. It
 * calls processArguments on the extra args, stores the context and parent, inflates when
 * getLayoutId is non-zero, binds, calls initEvent, then registers as a lifecycle observer if the
 * context is a LifecycleOwner. addToParent and removeFromParent attach or detach the view and keep
 * isShowing in step. onDestroy drops references and unbinds.
 */
package com.melrevan.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevan.base.utils.ClickUtil;
import com.melrevan.base.utils.LOG;

public abstract class AbsViewHolder<V extends Context> implements ILifeCycleListener {

    protected LifecycleOwner mLifecycleOwner;
    protected V mContextWrap;//上下文
    protected View mContentView;//view对象
    protected ViewGroup mParentView;
    public boolean isShowing;//是否显示

    private Unbinder mUnbinder;

    /**
     * Defaults attachToRoot to false, so the view is not placed in the parent until addToParent.
     */
    public AbsViewHolder(V contextWrap, ViewGroup parentView, Object... args) {
        this(false, contextWrap, parentView, args);
    }

    public AbsViewHolder(boolean attachToRoot, V contextWrap, ViewGroup parentView, Object... args) {
        LOG.e("当前的AbsViewHolder路径=" + this.getClass().getSimpleName());
        //动态参数
        processArguments(args);
        mContextWrap = contextWrap;
        mParentView = parentView;
        // With a zero layout id nothing is inflated and mContentView stays null.
        if (getLayoutId() != 0) {
            mContentView = LayoutInflater.from(contextWrap).inflate(getLayoutId(), mParentView, attachToRoot);
        }
        mUnbinder = ButterKnife.bind(this, mContentView);
        // processArguments and initEvent run inside this constructor, so they run before the
        // subclass's own field initializers, which can overwrite values they set.
        initEvent();
        // Only a LifecycleOwner context registers this holder, so the lifecycle callbacks below
        // run only for such contexts.
        if (contextWrap instanceof LifecycleOwner) {
            LOG.e("register lifecycle-->" + contextWrap.getClass().getSimpleName());
            ((LifecycleOwner) contextWrap).getLifecycle().addObserver(this);
        }
    }

    protected void processArguments(Object... args) {

    }

    protected <T extends View> T findViewById(@IdRes int id) {
        return mContentView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initEvent();

    public View getContentView() {
        return mContentView;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    /**
     * 是否可以点击
     */
    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    /**
     * 将view添加到父布局
     */
    public void addToParent() {
        // Nothing happens unless both the parent and the view exist. isShowing turns true only
        // when the view was actually added.
        if (mParentView != null && mContentView != null) {
            mParentView.addView(mContentView);
            isShowing = true;
        }
    }

    /**
     * 将view从父控件中移除
     */
    public void removeFromParent() {
        // Removes the view from whatever currently holds it, which need not be mParentView.
        // isShowing stays unchanged if the view had no parent.
        ViewParent viewParent = mContentView.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(mContentView);
            isShowing = false;
        }
    }

    /**
     * 结束当前activity
     */
    public void finishActivity() {
        // Only an Activity context can be finished. Other contexts, or the null left after
        // onDestroy, are ignored.
        if (mContextWrap != null && mContextWrap instanceof Activity) {
            ((Activity) mContextWrap).finish();
        }
    }

    public void startActivity(Class activity) {
        mContextWrap.startActivity(new Intent(mContextWrap, activity));
    }


    @Override
    public void onCreate(LifecycleOwner owner) {
        // Keeps the owner for subclasses.
        mLifecycleOwner = owner;
    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Drops the context and views so the holder no longer keeps them alive. Methods that use
        // these fields must not be called afterwards.
        mContextWrap = null;
        mContentView = null;
        mParentView = null;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
