/*
 * Orders album buckets by priority, highest first, by comparing the second argument with the
 * first; any non-bucket pairing counts as equal (0).
 */
package com.elriren.zone.album;

import android.annotation.SuppressLint;

import java.util.Comparator;

@SuppressLint("NewApi")
public class ComparatorPriority implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        if (first instanceof PhotoAlbumShowBucketBO && second instanceof PhotoAlbumShowBucketBO) {
            PhotoAlbumShowBucketBO firstBucket = (PhotoAlbumShowBucketBO) first;
            PhotoAlbumShowBucketBO secondBucket = (PhotoAlbumShowBucketBO) second;
            return Integer.compare(secondBucket.priority, firstBucket.priority);
        }
        return 0;
    }

}
