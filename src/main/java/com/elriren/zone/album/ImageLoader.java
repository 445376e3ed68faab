/*
 * Singleton facade: getInstance returns the same instance whatever thread count or order is
 * passed, and loading is delegated to ImgLoader.display.
 */
package com.elriren.zone.album;

import android.widget.ImageView;

import com.melrevan.base.utils.ImgLoader;

/**
 * 相册图片加载：交给ImgLoader（Glide）
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static final ImageLoader mInstance = new ImageLoader();

    public static ImageLoader getInstance(int threadCount, Type type) {
        return mInstance;
    }

    public void loadImage(String path, ImageView imageView) {
        ImgLoader.display(path, imageView);
    }
}
