/*
 * Static helpers that prepare feedback pictures for upload. compressImage writes each picked image
 * to a temporary file in the cache directory. It shrinks the image by powers of two until its
 * longest side fits 1280 pixels and then re-encodes it as JPEG. GIFs are copied byte for byte so
 * their animation is kept. Callers collect the files in a TreeMap by key and release them with
 * deleteFile. Separate helpers test a file's header for GIF and format byte counts.
 */
package com.elriren.zone.album;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elriren.zone.VApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TreeMap;

import top.drararen.blackbox.utils.FileUtils;

/**
 * 图片选择的数量与上传前的图片处理
 */
public class ImageHelper {
    // 最多可选的图片数
    public static int photoNum;
    // 已选的图片数
    public static int selectedPhotoNum;

    // 压缩后图片的最大边长
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale, passed to Bitmap.compress.
     */
    private static final int QUALITY = 80;

    /**
     * 删除压缩生成的临时文件，并清空map
     */
    public static void deleteFile(TreeMap<String, File> filesMap) {
        // A null map is ignored. Otherwise every file is deleted and the map is emptied, so it can
        // be reused.
        if (filesMap == null) {
            return;
        }
        for (File file : filesMap.values()) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        filesMap.clear();
    }

    /**
     * 把图片压缩成jpg临时文件放入filesMap（gif原样复制），成功返回true
     */
    public static boolean compressImage(ContentResolver resolver, PhotoAlbumShowItemBO bean, TreeMap<String, File> filesMap, String key) {
        try {
            File dir = VApp.getApp().getCacheDir();
            // GIFs skip decoding so their frames are not flattened into a single JPEG.
            if ("gif".equalsIgnoreCase(bean.type)) {
                File file = File.createTempFile("feedback_pic", ".gif", dir);
                FileUtils.copyFile(resolver, bean.imgUri, file);
                filesMap.put(key, file);
                return true;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixel memory, so the
            // sample size can be chosen before the full decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(bean.imgUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A non-positive size means the stream could not be decoded as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
            int sampleSize = 1;
            // Example: for 4000x3000 the loop tests 4000/1, 4000/2 and 4000/4=1000, which is at
            // most 1280, so sampleSize is 4 and the decode is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            // Fresh options so that inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            // The stream is reopened because the first pass has already consumed it.
            try (InputStream in = resolver.openInputStream(bean.imgUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return false;
            }
            File file = File.createTempFile("feedback_pic", ".jpg", dir);
            boolean success;
            try (OutputStream out = new FileOutputStream(file)) {
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                // Recycled in finally so pixel memory is freed even when the write throws.
                bitmap.recycle();
            }
            // A failed encode deletes the partial file so it is not left untracked in the cache.
            if (!success) {
                file.delete();
                return false;
            }
            filesMap.put(key, file);
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据文件头判断是否gif：是返回"gif"，否则返回null
     */
    public static String getImageType(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // Files shorter than four bytes are never reported as GIF.
            if (in.read(head) < head.length) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // GIF files begin with the ASCII bytes GIF8, as in GIF87a and GIF89a.
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        return null;
    }

    /**
     * 字节数转成可读的大小，如 3.52MB（只用于超过3MB的gif）
     */
    public static String formatSize(long size) {
        // Sizes below 1 GiB are shown in MB, e.g. 3690987/1048576 gives 3.52MB. The default locale
        // may print a comma as the decimal separator.
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
