/*
 * Draws a pill-shaped on/off switch whose circular thumb sits at a horizontal offset from 0 (off)
 * to width minus height (on). onDraw clamps that offset and picks the light or dark background
 * depending on which half of the travel the thumb is in. A press that starts on the thumb lets it
 * be dragged. Any release animates the thumb to the opposite end, and the animation's end handler
 * flips isOpen and notifies the listener. setToggle jumps to a state without animation or
 * notification, and onMeasure must run first to size the rectangles and the midpoint.
 */
package com.elriren.zone.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;

import com.melrevan.base.R;

public class Switch extends View {

    private int thumb_color = 0xffffffff;
    private int bkg_color_light;
    /**
     * Colour used while the thumb is in the left half; the light colour is loaded from resources
     * in init.
     */
    private int bkg_color_dark = 0xffe2e2e2;

    /**
     * Gap between the thumb and the track edge: 1dp in pixels, so 3px at density 3.
     */
    private int padding;

    private RectF mBkgRect;
    private RectF mThumbRect;

    private Paint mThumbPaint;
    private Paint mBkgPaint;

    private boolean isOpen = false;
    /**
     * Thumb travel in pixels, stored as a boxed Float; it may hold out-of-range values until
     * onDraw clamps it and writes it back.
     */
    @SuppressLint("NewApi")
    private Float offset = 0f;

    private ValueAnimator mAnimator;

    /**
     * Half the travel, set in onMeasure; the background turns light once offset passes it.
     */
    private float mCriticalX;

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Switch(Context context) {
        super(context);
        init(context);
    }

    public void setOnSwitchChanged(OnSwitchChanged listener) {
        mSwitchListener = listener;
    }

    /**
     * @param context
     */
    private void init(Context context) {
        bkg_color_light = context.getResources().getColor(R.color.color_58CBB3);
        ViewConfiguration conf = ViewConfiguration.get(context);
        // Upper bound passed to computeCurrentVelocity on release.
        mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
        mThumbPaint = new Paint();
        mBkgPaint = new Paint();

        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(thumb_color);

        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(bkg_color_light);

        mBkgRect = new RectF();
        mThumbRect = new RectF();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        padding = (int) (1.0f * density);
    }

    public void setToggle(boolean isOn) {
        isOpen = isOn;
        if (isOpen) {
            // Float.MAX_VALUE is clamped to the right end on the next draw; the listener is not
            // called here.
            offset = Float.MAX_VALUE;
        } else {
            offset = 0f;
        }
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is decided before clamping, so the MAX_VALUE set by setToggle still selects
        // the light colour.
        if (offset > mCriticalX) {
            mBkgPaint.setColor(bkg_color_light);
        } else {
            mBkgPaint.setColor(bkg_color_dark);
        }
        if (offset < 0)
            offset = 0f;
        // For a 120×60 view the offset is held to 0–60, so the thumb never leaves the track.
        if (offset > getWidth() - getHeight()) {
            offset = (float) (getWidth() - getHeight());
        }
        int left = (int) (offset + padding);
        int top = padding;
        // With height 60 and padding 3, the thumb is 54px across, and at offset 60 it spans x
        // 63–117, leaving a 3px gap on the right.
        int roundDia = getHeight() - padding * 2;
        canvas.drawRoundRect(mBkgRect, getHeight() / 2, getHeight() / 2, mBkgPaint);
        mThumbRect.set(left, top, left + roundDia, top + roundDia);
        // A corner radius of the full height exceeds half the thumb's size, so the thumb is drawn
        // as a circle.
        canvas.drawRoundRect(mThumbRect, getHeight(), getHeight(), mThumbPaint);
    }

    private float mLastMotionX;
    private VelocityTracker mVelocityTracker;
    private int mMaximumVelocity;
    private int mActivePointerId;
    private boolean canMove;

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event goes into the tracker, which is created on the first event and released on
        // ACTION_UP.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            float x = event.getX();
            float y = event.getY();
            mLastMotionX = x;
            mActivePointerId = MotionEventCompat.getPointerId(event, 0);
            canMove = false;
            // Dragging is allowed only if the press starts inside the thumb rectangle as it was
            // last drawn.
            if (x > mThumbRect.left && x < mThumbRect.right && y > mThumbRect.top && y < mThumbRect.bottom) {
                canMove = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (canMove) {
                // The offset moves by the finger's x change since the last event; onDraw, not this
                // line, keeps it within range.
                offset += (event.getX() - mLastMotionX);
                invalidate();
            }
            // Updated even when not dragging, so the next delta is always measured from the latest
            // position.
            mLastMotionX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
            final VelocityTracker velocityTracker = mVelocityTracker;
            // Velocity in pixels per second (units of 1000 ms), capped at the maximum fling
            // velocity.
            velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, mActivePointerId);
            // Runs on every release, even for a tap away from the thumb, so any tap on the view
            // toggles the switch.
            endDrag(initialVelocity);
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            break;
        }

        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }

    protected void onSwitchChange(boolean isOpen) {
        // The state is updated before the listener runs, so the listener sees the new value
        // through the view.
        this.isOpen = isOpen;
        if (mSwitchListener != null) {
            mSwitchListener.onChanged(isOpen);
        }
    }

    /**
     * 点击动画
     */
    @SuppressLint("NewApi")
    private void click() {
        mAnimator.setDuration(100);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        if (!isOpen) {
            mAnimator = ValueAnimator.ofFloat(offset, getWidth());
            onSwitchChange(true);
        } else {
            onSwitchChange(false);
            mAnimator = ValueAnimator.ofFloat(offset, 0f);
        }

    }

    /**
     * 松开手触发动画
     * 
     * @param initialVelocity
     */
    @SuppressLint("NewApi")
    private void endDrag(int initialVelocity) {
        // A running animation is cancelled first, which runs its end handler, so isOpen already
        // holds its result here. The target depends only on the current state, never on drag
        // distance or velocity.
        if (mAnimator != null) mAnimator.cancel();
        if (isOpen) {
            mAnimator = ValueAnimator.ofFloat(offset, 0f);
        } else {
            // The target is the full view width, past the right end; onDraw clamps each frame to
            // width minus height.
            mAnimator = ValueAnimator.ofFloat(offset, getWidth());
        }

        mAnimator.setDuration(100);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        // isOpen flips and the listener fires only when the animation ends or is cancelled,
        // reading isOpen at that moment.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting from off, the end handler calls onSwitchChange(true), so the state and
                // the listener change only after the thumb arrives.
                onSwitchChange(!isOpen);
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // The background fills the measured size; the thumb starts at the off position, a square
        // inset by padding.
        mBkgRect.set(0, 0, w, h);
        mThumbRect.set(padding, padding, h - padding, h - padding);
        // For a 120×60 view, (120 − 60) / 2 gives a threshold of 30.
        mCriticalX = (w - h) * 1f / 2;
    }

    public interface OnSwitchChanged {
        public void onChanged(boolean onSwitch);
    }

    private OnSwitchChanged mSwitchListener;
 
}
