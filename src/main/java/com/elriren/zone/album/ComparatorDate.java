package com.elriren.zone.album;

import android.annotation.SuppressLint;

import java.util.Comparator;

/**
 * Orders buckets or items newest date first. Mixed or other types compare as equal, so a stable
 * sort leaves them in their existing order.
 */
@SuppressLint("NewApi")
public class ComparatorDate implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        if (arg0 instanceof PhotoAlbumShowBucketBO && arg1 instanceof PhotoAlbumShowBucketBO) {
            PhotoAlbumShowBucketBO mImageBucket_1 = (PhotoAlbumShowBucketBO) arg0;
            PhotoAlbumShowBucketBO mImageBucket_2 = (PhotoAlbumShowBucketBO) arg1;
            return Long.compare(mImageBucket_2.date, mImageBucket_1.date);
        } else if (arg0 instanceof PhotoAlbumShowItemBO && arg1 instanceof PhotoAlbumShowItemBO) {
            PhotoAlbumShowItemBO mImageItem_1 = (PhotoAlbumShowItemBO) arg0;
            PhotoAlbumShowItemBO mImageItem_2 = (PhotoAlbumShowItemBO) arg1;
            return Long.compare(mImageItem_2.date, mImageItem_1.date);
        }
        return 0;
    }

}
