/*
 * Orders album buckets or album items from newest to oldest by their date field. Any other
 * pairing, including a bucket compared with an item, returns 0, so the sort treats the two as
 * equal.
 */
package com.elriren.zone.album;

import android.annotation.SuppressLint;

import java.util.Comparator;

@SuppressLint("NewApi")
public class ComparatorDate implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        if (first instanceof PhotoAlbumShowBucketBO && second instanceof PhotoAlbumShowBucketBO) {
            PhotoAlbumShowBucketBO firstBucket = (PhotoAlbumShowBucketBO) first;
            PhotoAlbumShowBucketBO secondBucket = (PhotoAlbumShowBucketBO) second;
            // The arguments are swapped to get descending order: with dates 100 and 200,
            // Long.compare(200, 100) is positive, so the date-100 entry sorts after the date-200
            // one.
            return Long.compare(secondBucket.date, firstBucket.date);
        } else if (first instanceof PhotoAlbumShowItemBO && second instanceof PhotoAlbumShowItemBO) {
            PhotoAlbumShowItemBO firstItem = (PhotoAlbumShowItemBO) first;
            PhotoAlbumShowItemBO secondItem = (PhotoAlbumShowItemBO) second;
            return Long.compare(secondItem.date, firstItem.date);
        }
        return 0;
    }

}
