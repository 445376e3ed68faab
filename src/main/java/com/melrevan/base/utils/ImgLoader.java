/*
 * Static helpers that load images into views with Glide. The display, round, blur and placeholder
 * variants each build a RequestOptions and pass it to the five-argument display. That method turns
 * the path into something Glide can load, skips the load for a dead activity and picks one of
 * three request chains. drawableListener loads into a CustomTarget and reports through
 * DrawableCallback instead. clear and clearImageMemoryCache stop a view's request or empty Glide's
 * memory cache.
 */
package com.melrevan.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Headers;

public class ImgLoader {

    /**
     * Passed to skipMemoryCache on every request; false keeps Glide's memory cache in use.
     */
    private static final boolean SKIP_MEMORY_CACHE = false;
    private static Headers sHeaders;
    /**
     * One instance with radius 25 is reused by every blur call rather than built per call.
     */
    private static BlurTransformation sBlurTransformation = new BlurTransformation(25);

    public ImgLoader() {
    }

    public static void display(Object path, ImageView imageView) {
        display(path, imageView, null);
    }

    public static void display(Object path, String thumb, ImageView imageView) {
        display(path, thumb, imageView, null);
    }

    public static void displayWithPlaceholder(String path, ImageView imageView, int placeholder) {
        // The same drawable serves as the loading placeholder and as the error image.
        RequestOptions requestOptions = RequestOptions.placeholderOf(placeholder).error(placeholder);
        display(path, imageView, requestOptions);
    }

    public static void circleAvatarWithPlaceholder(String path, ImageView imageView, int defaultAvatar) {
        // Crops the loaded image to a circle; defaultAvatar shows while loading and after a
        // failure.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().placeholder(defaultAvatar).error(defaultAvatar);
        display(path, imageView, requestOptions);
    }

    public static void round(Object path, ImageView imageView, int dp, RequestListener requestListener) {
        // The radius is given in dp and converted to pixels for the device, so 8 dp at density 2
        // becomes 16 px; the margin of 0 rounds the image's own edges.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(ConvertUtils.dp2px(dp), 0));
        display(path, null, imageView, requestOptions, requestListener);
    }

    public static void roundWithPlaceholder(Object path, ImageView imageView, int dp, int placeholder, RequestListener requestListener) {
        // As in round, with a placeholder while loading but no error image.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(ConvertUtils.dp2px(dp), 0)).placeholder(placeholder);
        display(path, null, imageView, requestOptions, requestListener);
    }

    public static void blur(String path, ImageView imageView) {
        display(path, imageView, RequestOptions.bitmapTransform(sBlurTransformation));
    }

    public static void display(Object path, ImageView imageView, RequestOptions requestOptions) {
        display(path, null, imageView, requestOptions, null);
    }

    public static void display(Object path, Object thumb, ImageView imageView, RequestOptions requestOptions) {
        display(path, thumb, imageView, requestOptions, null);
    }

    public static void display(Object path, Object thumb, ImageView imageView, RequestOptions requestOptions, RequestListener requestListener) {
        // A null argument becomes empty RequestOptions, so apply always gets an object.
        RequestOptions options = requestOptions == null ? new RequestOptions() : requestOptions;
        Object realPath = path;
        // Only non-empty strings that match a URL pattern are wrapped in GlideUrl; other strings
        // and any other type, such as a resource id or a Uri, go to Glide unchanged.
        if (path instanceof String && !TextUtils.isEmpty((String)path) && RegexUtils.isURL(path.toString())) {
            realPath = new GlideUrl(path.toString());
        } else if (path instanceof File && FileUtils.isFileExists((File)path)) {
            // An existing file is turned into a Uri; a missing file is passed on as the File
            // itself.
            realPath = UriUtils.file2Uri((File)path);
        }

        // Only an AppCompatActivity context is checked: if it is finishing or destroyed, the load
        // is skipped. Views with any other context load straight away.
        if (imageView.getContext() instanceof AppCompatActivity) {
            AppCompatActivity context = (AppCompatActivity)imageView.getContext();
            if (!ActivityUtils.isActivityAlive(context)) {
                return;
            }
        }

        // The three chains are exclusive. A listener takes precedence over thumb, so thumb is
        // applied only when no listener is given. With neither, only the options are applied.
        if (requestListener != null) {
            Glide.with(imageView).load(realPath).skipMemoryCache(SKIP_MEMORY_CACHE).apply(options).listener(requestListener).into(imageView);
        } else if (thumb != null) {
            Glide.with(imageView).load(realPath).skipMemoryCache(SKIP_MEMORY_CACHE).apply(options).listener(requestListener).thumbnail(Glide.with(imageView).load(thumb)).into(imageView);
        } else {
            Glide.with(imageView).load(realPath).skipMemoryCache(SKIP_MEMORY_CACHE).apply(options).into(imageView);
        }

    }

    /**
     * A non-empty url is wrapped in GlideUrl, with no URL check as in display; an empty one loads
     * nothing and reaches the caller as onLoadFailed. A null context returns with no callback at
     * all.
     */
    public static void drawableListener(final Context context, String url, final ImgLoader.DrawableCallback callback) {
        if (context == null) {
            return;
        }
        Glide.with(context).asDrawable().load(TextUtils.isEmpty(url) ? null : new GlideUrl(url)).skipMemoryCache(SKIP_MEMORY_CACHE).into(new CustomTarget<Drawable>() {
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // callback may be null, in which case every event is dropped.
                if (callback != null) {
                    callback.onLoadSuccess(resource);
                }

            }

            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadFailed();
                }

            }

            // Clearing the load is reported through onLoadFailed as well, the same as a real
            // failure.
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (callback != null) {
                    callback.onLoadFailed();
                }

            }
        });
    }

    public static void clear(Context context, ImageView imageView) {
        // Cancels any pending load for the view and releases what Glide holds for it.
        Glide.with(context).clear(imageView);
    }

    public static void clearImageMemoryCache(Context context) {
        try {
            // Glide's memory clear must run on the main thread; from any other thread this method
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of drawableListener: onLoadSuccess with the drawable, or onLoadFailed
     * for a failed or cleared load.
     */
    public interface DrawableCallback {
        void onLoadSuccess(Drawable resource);

        void onLoadFailed();
    }
}
