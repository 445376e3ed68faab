/*
 * A stand-in for the SwipeBackLayout library, written for this project; not the real library.
 * A FrameLayout wrapped around an activity's content: a drag that starts within the edge strip
 * moves the content with the finger, and a release past the threshold finishes the activity.
 * Only the left edge is tracked. Listeners hear onScrollOverThreshold only; the other two
 * listener calls are never made.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private static final float SCROLL_THRESHOLD = 0.3f;

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private Activity mActivity;
    private boolean mEnable = true;
    /**
     * This stays 0 until setEdgeSize is called, so until then a swipe starts only from x of 0 or
     * less, while the library's drag helper starts with an edge of about 20dp.
     */
    private int mEdgeSize;

    private boolean mEdgeDown;
    private boolean mDragging;
    private boolean mOverThreshold;
    private float mDownX;
    private float mDownY;
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Moves the children of the activity's content view into this layout, and puts this layout in
     * their place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The children of the content view are wrapped here, while SwipeBackLayout wraps the decor
        // view's first child, so views outside the content view do not move in this stub.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || getParent() != null) {
            return;
        }
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            addView(child, params);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEdgeDown && !mDragging) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (dx > mTouchSlop && dx > Math.abs(dy)) {
                        mDragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mEdgeDown = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already taken this DOWN.
                return mEdgeDown;
            case MotionEvent.ACTION_MOVE:
                if (!mEdgeDown) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    drag(Math.max(0f, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The activity finishes at once with the content reset, and a fling that ends
                // below the threshold never finishes it, while the library first slides the
                // content off screen and also finishes on a rightward fling.
                if (mDragging && mScrollPercent >= SCROLL_THRESHOLD) {
                    reset();
                    mActivity.finish();
                    return true;
                }
                reset();
                return mEdgeDown;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        mOverThreshold = false;
        mEdgeDown = mDownX <= mEdgeSize;
    }

    private void drag(float dx) {
        int width = getWidth();
        mScrollPercent = width > 0 ? Math.min(1f, dx / width) : 0f;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(dx);
        }
        if (!mOverThreshold && mScrollPercent >= SCROLL_THRESHOLD) {
            mOverThreshold = true;
            for (SwipeListener listener : mListeners) {
                listener.onScrollOverThreshold();
            }
        }
    }

    private void reset() {
        mEdgeDown = false;
        mDragging = false;
        mScrollPercent = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0f);
        }
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
