/*
 * A stand-in for the XPopup library, written for this project; not the real library.
 * A full-screen dialog showing one image through the XPopupImageLoader; a tap closes it. The
 * source view's picture stands in until the loader has the image; with a placeholder radius the
 * image view is clipped to rounded corners of that radius. No save button is shown
 * (the app turns it off).
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView {

    private final Context mContext;
    private final ImageView mSrcView;
    private final Object mUrl;
    private final XPopupImageLoader mLoader;
    private int mPlaceholderRadius;
    private Dialog mDialog;

    public ImageViewerPopupView(Context context, ImageView srcView, Object url, XPopupImageLoader loader) {
        mContext = context;
        mSrcView = srcView;
        mUrl = url;
        mLoader = loader;
    }

    public ImageViewerPopupView setPlaceholderRadius(int radius) {
        mPlaceholderRadius = radius;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean show) {
        return this;
    }

    public ImageViewerPopupView show() {
        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (mSrcView != null && mSrcView.getDrawable() != null) {
            imageView.setImageDrawable(mSrcView.getDrawable().getConstantState() != null
                    ? mSrcView.getDrawable().getConstantState().newDrawable() : mSrcView.getDrawable());
        }
        if (mPlaceholderRadius > 0) {
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mPlaceholderRadius);
                }
            });
            imageView.setClipToOutline(true);
        }
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        root.setOnClickListener(close);
        imageView.setOnClickListener(close);

        mDialog.setContentView(root);
        mDialog.show();
        mLoader.loadImage(0, mUrl, imageView);
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
