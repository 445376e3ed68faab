/*
 * Draws the image view's picture clipped to a circle or rounded rectangle, then adds an optional
 * border and a progress overlay. onDraw renders the normal image into an offscreen layer and masks
 * it with a shape bitmap using DST_IN. It then draws the border stroke and, while progress is
 * visible, a translucent dark shape with a clockwise wedge cut out in proportion to percent. The
 * constructor reads shape, corner radius, border colour and border width from XML. setPercent,
 * setVisibleProgress and setView2Greey change that state and request a redraw; grey mode
 * desaturates the layer and greys the border.
 */
package com.elriren.zone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import welvizo.djw.com.R;

public class CircleProgressImageView extends AppCompatImageView {

    /**
     * 图片的类型，圆形or圆角
     */
    private int                   mType;
    /**
     * 圆角大小
     */
    private int                   mRadius;
    /**
     * 边框颜色
     */
    private int                   mBorderColor;
    /**
     * 边框宽度
     */
    private int                   mBorderWidth;
    /**
     * Value 1 selects a rounded rectangle; 0 selects a circle, which is also the field's default
     * when imgType is absent.
     */
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND  = 1;

    /**
     * When true, onDraw adds the dark overlay; setPercent clears it once the value reaches 100.
     */
    private boolean isVisibleProgress;

    private Paint progressPaint;
    /**
     * Progress on a 0–100 scale; drawShadowProgress multiplies it by 3.6 to get degrees, so 25
     * clears a 90° wedge.
     */
    private float percent;

    /**
     * Shape mask the size of the view. onDraw recycles it after each frame, so the isRecycled
     * check rebuilds it on every draw.
     */
    private Bitmap mask;
    /**
     * Layer paint: saveLayer takes its colour filter (the grey filter), and it carries the DST_IN
     * mode only while the mask is drawn.
     */
    private Paint  mPaint;
    /**
     * DST_IN keeps the layer's pixels only where the mask is opaque, scaled by the mask's alpha,
     * so everything outside the shape becomes transparent.
     */
    private static final Xfermode MASK_XFERMODE = new
            PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * 边框画笔
     */
    private Paint mBorderPaint;

    private boolean isGreey;

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .CircleProgressImageView, defStyle, 0);

        // Only attributes present in the XML are visited, so absent ones keep the field defaults:
        // circle type, radius 0, colour 0 and border width 0 (no border). The fallbacks passed to
        // the getters are not used for missing attributes.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.CircleProgressImageView_imgBorderColor:
                    mBorderColor = a.getColor(attr, Color.WHITE);
                    break;
                case R.styleable.CircleProgressImageView_imgBorderWidth:
                    mBorderWidth = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources()
                                    .getDisplayMetrics()));
                    break;
                case R.styleable.CircleProgressImageView_imgRadius:
                    mRadius = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources()
                                    .getDisplayMetrics()));
                    break;
                case R.styleable.CircleProgressImageView_imgType:
                    mType = a.getInt(attr, TYPE_CIRCLE);
                    break;
            }
        }
        a.recycle();
        //遮罩层
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setFilterBitmap(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable nothing is drawn at all, not even the border or the progress overlay.
        if (drawable == null) return;
        try {
            int width = getWidth(), height = getHeight();
            // The image and the mask go into an offscreen layer so that DST_IN erases only the
            // image. Restoring the layer composites it with mPaint, which is where the grey filter
            // takes effect.
            int saveCount = canvas.saveLayer(0, 0, width,
                    height, mPaint, Canvas.ALL_SAVE_FLAG);

            super.onDraw(canvas);

            if (mask == null || mask.isRecycled()) {
                mask = createMask(width, height);
            }
            mPaint.setXfermode(MASK_XFERMODE);
            canvas.drawBitmap(mask, 0, 0, mPaint);
            // Reset before the next frame: createMask draws its shape with mPaint, and under
            // DST_IN that shape would leave the empty bitmap transparent.
            mPaint.setXfermode(null);

            canvas.restoreToCount(saveCount);

            /**
             * 画边框
             */
            drawBorder(canvas, width, height);

            /**
             * 遮罩层
             */
            drawShadowProgress(canvas, width, height);
            // 回收mask
            mask.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap createMask(int width, int height) {
        Bitmap mask = null;
        try {
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            // The shape is inset by the border width on each side; a 100×100 view with border 4
            // gets a mask from 4 to 96.
            RectF rect = new RectF(0f + mBorderWidth, 0f + mBorderWidth, width - mBorderWidth,
                    height - mBorderWidth);
            // A type other than 0 or 1 leaves the mask fully transparent, and DST_IN then hides
            // the whole image.
            if (mType == TYPE_CIRCLE)
                canvas.drawOval(rect, mPaint);
            else if (mType == TYPE_ROUND)
                canvas.drawRoundRect(rect, mRadius, mRadius, mPaint);
        } catch (Exception e) {
        }
        return mask;
    }

    private void drawBorder(Canvas canvas, int width, int height) {
        if (mBorderWidth == 0)
            return;
        // Created lazily on the first bordered draw, with the style and stroke width fixed then.
        // The colour is set again below on every draw.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }
        if (isGreey) {
            mBorderPaint.setColor(getResources().getColor(R.color.color_999));
        } else {
            mBorderPaint.setColor(mBorderColor);
        }
        if (mType == TYPE_CIRCLE) {
            // The stroke is centred on the radius: width 100 and border 4 give radius 48, so the
            // stroke covers 46–50 and its outer edge meets the view edge.
            canvas.drawCircle(width >> 1, height >> 1, (width - mBorderWidth) >> 1, mBorderPaint);
        } else if (mType == TYPE_ROUND) {
            // Uses the same inset rectangle as the mask, so the stroke straddles the image edge,
            // half inside and half outside.
            RectF border = new RectF(0 + mBorderWidth, 0 + mBorderWidth, width - mBorderWidth,
                    height - mBorderWidth);
            canvas.drawRoundRect(border, mRadius, mRadius, mBorderPaint);
        }
    }

    /**
     * 绘制进度条
     * @param canvas
     * @param width
     * @param height
     */
    private void drawShadowProgress(Canvas canvas, int width, int height) {
        if (isVisibleProgress) {
            // A separate layer lets DST_OUT erase only the overlay, leaving the already drawn
            // image and border intact.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            // A translucent black (alpha 0x99) covering the full view bounds, not the inset shape.
            progressPaint.setColor(0x99000000);
            if (mType == TYPE_CIRCLE) {
                RectF rectF = new RectF(0, 0, width, height);
                canvas.drawOval(rectF, progressPaint);
            } else {
                RectF rectF = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rectF, mRadius, mRadius, progressPaint);
            }
            progressPaint.setColor(0xffff765c);
            // DST_OUT scales the destination by one minus the source alpha; this paint is opaque,
            // so the wedge is fully cleared and its RGB has no effect.
            progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The oval is enlarged by mRadius on every side so that, for the rounded type, the
            // wedge reaches into the corners.
            RectF rectF = new RectF(0 - mRadius, 0 - mRadius, width + mRadius, height + mRadius);
            // 270° is twelve o'clock and the sweep runs clockwise, so percent 50 clears the right
            // half of the overlay.
            canvas.drawArc(rectF, 270, percent * 3.6f, true, progressPaint);
            progressPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 设置是否显示进度
     * @param visibleProgress
     */
    public void setVisibleProgress(boolean visibleProgress) {
        this.isVisibleProgress = visibleProgress;
        postInvalidate();
    }

    /**
     * 设置进度的百分比
     * @param percent
     */
    public void setPercent(float percent) {
        this.percent = percent;
        // Values of 100 or more are stored as 100 and hide the overlay; setVisibleProgress(true)
        // must be called again to show it.
        if (percent >= 100) {
            this.percent = 100;
            isVisibleProgress = false;
        }
        postInvalidate();
    }

    /**
     * 控件转为灰色
     * @param greey 是否是灰色
     */
    public void setView2Greey(boolean greey) {
        this.isGreey = greey;
        if (greey) {
            ColorMatrix cm = new ColorMatrix();
            // Zero saturation maps colours to grey; the filter sits on mPaint, so it affects the
            // layer composite and the mask draw.
            cm.setSaturation(0); // 设置饱和度
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
            mPaint.setColorFilter(grayColorFilter);
        } else {
            mPaint.setColorFilter(null);
        }
        postInvalidate();
    }
}
