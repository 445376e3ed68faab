/*
 * Holds one album folder as the album screen shows it: its id, name, Uri, photo count, newest
 * photo path and date, its items, a selection flag and a sort priority.
 */
package com.elriren.zone.album;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;

/**
 * 相册文件夹对象
 */
public class PhotoAlbumShowBucketBO implements Serializable {
    private static final long serialVersionUID = 6631429744379966284L;

    public int count;  // 相册文件夹内照片的个数
    public long date;  // 相册文件夹最后一次照片修改的时间
    public boolean isSelected;  // 相册文件夹是否被选择

    public String bucketId;  // 相册文件夹的id
    public String bucketName;  // 相册文件夹Name
    public String bucketPath;  // 相册文件夹内某一个照片的绝对路径

    public Uri bucketUri;  // 相册文件夹的uri

    public List<PhotoAlbumShowItemBO> imageList;  // 相册文件夹内所有照片信息

    /**
     * Folders that are neither keep the default 0.
     */
    public int priority;  // 优先级：1为相机相册，2为“最新照片”
}
