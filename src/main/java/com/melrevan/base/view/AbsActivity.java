/*
 * Base activity that fixes the start-up order for subclasses. onCreate sets the status bar,
 * inflates the layout from getLayoutId and turns on left-edge swipe-to-close. It then stores
 * itself as activity and context, binds ButterKnife views, and only then calls initEvent. Helpers
 * add a fragment into a container view and find one by tag, and onDestroy unbinds the views.
 */
package com.melrevan.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.melrevan.base.utils.SizeUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class AbsActivity extends SwipeBackActivity {

    protected Activity mActivity;
    protected Context mContext;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, false);
        setContentView(getLayoutId());
        setEnableSwipeActivity();
        mActivity = this;
        mContext = this;
        // Binding must follow setContentView so the ids resolve. It precedes initEvent so
        // subclasses can use bound fields there.
        mUnbinder = ButterKnife.bind(this);
        initEvent();
    }

    public void addFragment(View view, Fragment fragment, String TAG) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(view.getId(), fragment, TAG);
        // commitNow applies the add immediately, so findFragmentBytag can find the fragment as
        // soon as this returns. The given view's id is used as the container.
        transaction.commitNow();
    }

    public Fragment findFragmentBytag(String TAG) {
        return getSupportFragmentManager().findFragmentByTag(TAG);
    }

    protected abstract int getLayoutId();

    protected abstract void initEvent();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }


    //设置右滑退出
    public void setEnableSwipeActivity() {
        setSwipeBackEnable(true);
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Swipes start only within a 25 dp strip on the left edge, converted to pixels for the
        // screen density.
        mSwipeBackLayout.setEdgeSize(SizeUtil.dp2px(25f));
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {
                // Hides the keyboard once the swipe passes the threshold at which the activity
                // will close.
                KeyboardUtils.hideSoftInput(AbsActivity.this);
            }
        });
    }
}
