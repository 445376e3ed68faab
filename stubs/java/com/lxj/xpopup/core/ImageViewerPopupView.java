/*
 * A stand-in for the XPopup library, written for this project; not the real library.
 * A full-screen dialog showing one image through the XPopupImageLoader; a tap closes it. The
 * source view's picture, with rounded corners, stands in until the loader has the image. The
 * optional save button copies the loader's image file into the shared pictures collection.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageViewerPopupView {

    private final Context mContext;
    private final ImageView mSrcView;
    private final Object mUrl;
    private final XPopupImageLoader mLoader;
    private int mPlaceholderRadius;
    private boolean mShowSaveButton = true;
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
        mShowSaveButton = show;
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

        if (mShowSaveButton) {
            TextView save = new TextView(mContext);
            save.setText("保存");
            save.setTextColor(Color.WHITE);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            save.setPadding(padding, padding, padding, padding);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage();
                }
            });
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }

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

    private void saveImage() {
        final Context context = mContext.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = mLoader.getImageFile(context, mUrl);
                if (file == null) {
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE,
                        options.outMimeType != null ? options.outMimeType : "image/jpeg");
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return;
                }
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = resolver.openOutputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
