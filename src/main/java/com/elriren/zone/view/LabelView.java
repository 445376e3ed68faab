/*
 * Draws a filled triangle over the upper-right half of the view, cut along its diagonal, with the
 * label rotated 45 degrees across it. Every size is taken from the current width and height on
 * each draw.
 */
package com.elriren.zone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 右上角的三角角标，斜向显示"64位"
 */
public class LabelView extends View {

    private static final String LABEL = "64位";

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(ContextCompat.getColor(context, com.melrevan.base.R.color.color_58CBB3));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The path is rebuilt on each draw so it follows size changes.
        mPath.reset();
        // The corners (0,0), (w,0) and (w,h) cover the half above the diagonal, from the top-left
        // corner to the bottom-right one.
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mBgPaint);

        // The text size is a fifth of the height: a 100 px view gives 20 px text.
        mTextPaint.setTextSize(h / 5f);
        canvas.save();
        // The rotation turns about the center, so the 0.18h upward shift runs along the rotated
        // axis toward the top-right corner: 18 px from the center for h = 100.
        canvas.rotate(45, w / 2f, h / 2f);
        canvas.drawText(LABEL, w / 2f, h / 2f - h * 0.18f, mTextPaint);
        // restore undoes the rotation so later drawing on this canvas is not turned.
        canvas.restore();
    }
}
