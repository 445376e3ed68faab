/*
 * Builds the album folders from the device's MediaStore image table and keeps them in a map keyed
 * by bucket id. init must run first to supply the ContentResolver. Each getBucketListToItem call
 * then re-queries JPEG, PNG, GIF and WebP images and groups them into folders. It marks items
 * already in Bimp.selectedPics as selected and adds a synthetic latest-photos folder of at most 20
 * items. getItemListForBucket reads the map left by the last build. The same item objects sit both
 * in their folder and in the latest folder, so a change such as isSelected shows in both.
 */
package com.elriren.zone.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册
 */
public class PhotoAlbumShowHelper {
    /**
     * Key of the synthetic latest folder in bucketMap; it is not a MediaStore bucket id.
     */
    public static String upToDateBucketId = "UP_TO_DATE_BUCKET_ID";

    private Context context;

    // 相册文件夹id到相册文件夹及其内容的映射
    private HashMap<String, PhotoAlbumShowBucketBO> bucketMap = new HashMap<>();

    private ContentResolver content_resolver;

    private PhotoAlbumShowBucketBO upToDateBucketBo;  // “最新照片”相册文件夹

    /**
     * Cap on the number of items kept in the latest folder.
     */
    private int upToDateBucketNum = 20;

    public void init(Context context) {
        this.context = context;
        this.content_resolver = context.getContentResolver();
    }

    /**
     * Rebuilds before reading, so every call runs a full query. The list follows HashMap iteration
     * order, not priority or date.
     */
    public List<PhotoAlbumShowBucketBO> getBucketListToItem() {
        buildImagesBucketList();

        List<PhotoAlbumShowBucketBO> tmpList = new ArrayList<>();
        Iterator<Map.Entry<String, PhotoAlbumShowBucketBO>> itr =
                bucketMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, PhotoAlbumShowBucketBO> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    private void buildImagesBucketList() {
        // The map and the "latest photos" bucket are cleared first, so each call rebuilds the
        // buckets from a fresh query.
        bucketMap.clear();
        upToDateBucketBo = null;

        // 扫描相册逻辑

        // 查询的列
        String[] columns = new String[]{
                "bucket_id",
                "bucket_display_name",
                "_data",
                "date_modified",
                "_id",
                "_size",
                "mime_type"
        };

        // Because rows come in ascending date_modified order, later rows overwrite bucketPath and
        // date below. Each folder therefore ends with its most recently modified photo: rows dated
        // 100 then 250 leave date 250.
        Cursor cur = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                "mime_type=? or mime_type=? or mime_type=? or mime_type=?",
                new String[]{"image/jpeg", "image/png", "image/gif", "image/webp"},
                "date_modified ASC");

        // A null cursor or an empty result leaves the map empty, and no latest folder is added.
        if (cur != null && cur.moveToFirst()) {
            int bucketIdIndex = cur.getColumnIndexOrThrow("bucket_id");
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow("bucket_display_name");
            int photoPathIndex = cur.getColumnIndexOrThrow("_data");
            int dateModifiedIndex = cur.getColumnIndexOrThrow("date_modified");
            int imageIDIndex = cur.getColumnIndexOrThrow("_id");
            int sizeIndex = cur.getColumnIndexOrThrow("_size");
            int typeIndex = cur.getColumnIndexOrThrow("mime_type");

            do {
                String bucketId = cur.getString(bucketIdIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String path = cur.getString(photoPathIndex);
                long updateTime = cur.getLong(dateModifiedIndex);
                int imageId = cur.getInt(imageIDIndex);
                long size = cur.getLong(sizeIndex);
                String type = cur.getString(typeIndex);

                PhotoAlbumShowBucketBO bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new PhotoAlbumShowBucketBO();  // 返回相册文件夹对象
                    bucketMap.put(bucketId, bucket);
                    bucket.bucketId = bucketId;  // 相册文件夹__bucked_id
                    bucket.bucketName = bucketName;  // 相册文件夹在app里显示的name
                    bucket.bucketUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + bucketId);  // 相册文件夹在图库里的uri
                    bucket.imageList = new ArrayList<>();

                    // Only a folder named exactly Camera gets priority 1.
                    if (bucketName != null && bucketName.equals("Camera")) {
                        bucket.priority = 1;  // 相机照片
                    }
                }

                // Incremented once per row, so count equals the number of images in the folder.
                bucket.count++;  // 相册文件夹内照片的个数
                bucket.bucketPath = path;  // 相册文件夹内某一个照片的绝对路径
                bucket.date = updateTime;  // 相册文件夹最后一次照片修改的时间

                PhotoAlbumShowItemBO imageItem = new PhotoAlbumShowItemBO();
                imageItem.imagePath = path;
                imageItem.date = updateTime;
                imageItem.imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                imageItem.size = size;
                // Keeps the part after the slash, so image/jpeg gives jpeg; with no slash, indexOf
                // returns -1 and the whole string is kept.
                imageItem.type = android.text.TextUtils.isEmpty(type) ? null :
                        type.substring(type.indexOf("/") + 1);

                loop:
                {
                    // Items are matched by imgUri, so every entry in Bimp.selectedPics needs a
                    // non-null imgUri. The labeled break stops at the first match.
                    for (PhotoAlbumShowItemBO selected : Bimp.selectedPics) {
                        if (selected.imgUri.equals(imageItem.imgUri)) {
                            // 已选图片中有同一张图片，则设置为已选状态
                            imageItem.isSelected = true;
                            break loop;
                        }
                    }
                }

                // 加入所属相册文件夹
                bucket.imageList.add(imageItem);

                // Created on the first row, so an empty query yields no latest folder. It starts
                // selected, which makes it the folder marked as chosen after each rebuild.
                if (upToDateBucketBo == null) {
                    upToDateBucketBo = new PhotoAlbumShowBucketBO();
                    upToDateBucketBo.bucketId = upToDateBucketId;
                    upToDateBucketBo.bucketName = "最新照片";
                    upToDateBucketBo.imageList = new ArrayList<>();
                    upToDateBucketBo.priority = 2;  // 最新照片
                    upToDateBucketBo.isSelected = true;
                }
                upToDateBucketBo.bucketPath = path;
                upToDateBucketBo.date = updateTime;

                // Every image is added here; the trim to 20 happens in buildUpToDateBucketList
                // after sorting.
                upToDateBucketBo.imageList.add(imageItem);

            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }

        buildUpToDateBucketList();
    }

    /**
     * 构建“最新照片”相册文件夹
     */
    private void buildUpToDateBucketList() {
        try {
            // 排序 然后取出最新20条数据
            if (upToDateBucketBo != null && upToDateBucketBo.imageList != null &&
                    upToDateBucketBo.imageList.size() > 0) {

                try {
                    // ComparatorDate decides the order, and the first 20 after sorting are kept,
                    // so that comparator decides which photos count as latest. A failed sort is
                    // only logged, and the unsorted list is trimmed instead.
                    ComparatorDate comparator = new ComparatorDate();

                    // 利用自定义的比较器comparator按时间给照片排序
                    Collections.sort(upToDateBucketBo.imageList, comparator);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                // Example: 35 images keep items 0 to 19 with count 20, while 7 images keep all 7
                // with count 7. subList returns a view backed by the full list.
                if (upToDateBucketBo.imageList.size() > upToDateBucketNum) {
                    upToDateBucketBo.imageList = upToDateBucketBo.imageList.
                            subList(0, upToDateBucketNum);
                    upToDateBucketBo.count = upToDateBucketNum;
                } else {
                    upToDateBucketBo.imageList = upToDateBucketBo.imageList.
                            subList(0, upToDateBucketBo.imageList.size());
                    upToDateBucketBo.count = upToDateBucketBo.imageList.size();
                }

                // Stored under upToDateBucketId, so getItemListForBucket returns it like any other
                // folder.
                bucketMap.put(upToDateBucketId, upToDateBucketBo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty id or for one absent after the last build; otherwise returns the
     * folder's own list, not a copy.
     */
    public List<PhotoAlbumShowItemBO> getItemListForBucket(String bucketId) {
        if (TextUtils.isEmpty(bucketId)) {
            return null;
        }

        PhotoAlbumShowBucketBO bucket = bucketMap.get(bucketId);
        if (bucket != null) {
            return bucket.imageList;
        } else {
            return null;
        }
    }
}
