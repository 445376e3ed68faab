/*
 * A TextView whose glyphs are filled and also stroked with the same paint, so the stroke takes the
 * text color and thickens each letter.
 */
package com.elriren.zone.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字带描边（与文字同色），显示为中粗字体
 */
public class StrokeTextView extends AppCompatTextView {

    private static final float STROKE_WIDTH_DP = 0.5f;

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // Converts dp to px: with a density of 3, the stroke is 0.5 × 3 = 1.5 px.
        getPaint().setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }
}
