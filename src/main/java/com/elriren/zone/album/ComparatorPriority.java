package com.elriren.zone.album;

import android.annotation.SuppressLint;

import java.util.Comparator;

/**
 * Orders buckets by priority, highest first. Any other pair compares as equal and keeps its
 * existing order.
 */
@SuppressLint("NewApi")
public class ComparatorPriority implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        if (arg0 instanceof PhotoAlbumShowBucketBO && arg1 instanceof PhotoAlbumShowBucketBO) {
            PhotoAlbumShowBucketBO mImageBucket_1 = (PhotoAlbumShowBucketBO) arg0;
            PhotoAlbumShowBucketBO mImageBucket_2 = (PhotoAlbumShowBucketBO) arg1;
            return Integer.compare(mImageBucket_2.priority, mImageBucket_1.priority);
        }
        return 0;
    }

}
