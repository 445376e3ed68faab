/*
 * Holds one grid entry and can be passed through a Parcel. The entry is either a photo (path,
 * content Uri, modification time, size, subtype, selection flag) or the camera tile when
 * isPhotograph is 1.
 */
package com.elriren.zone.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册照片实体类
 */
public class PhotoAlbumShowItemBO implements Parcelable {
    public int isPhotograph; // 判断位置是不是第一个位置是拍照,第一个不是图片 是拍照图标
    // 图片的绝对路径
    @Deprecated
    public String imagePath;  // 不建议使用

    public long date;

    public boolean isSelected;

    public Uri imgUri;

    public long size;
    public String type;

    public PhotoAlbumShowItemBO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together.
     */
    protected PhotoAlbumShowItemBO(Parcel in) {
        imagePath = in.readString();
        date = in.readLong();
        isSelected = in.readByte() != 0;
        isPhotograph = in.readInt();
        imgUri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        type = in.readString();
    }

    public static final Creator<PhotoAlbumShowItemBO> CREATOR = new Creator<PhotoAlbumShowItemBO>() {
        @Override
        public PhotoAlbumShowItemBO createFromParcel(Parcel in) {
            return new PhotoAlbumShowItemBO(in);
        }

        @Override
        public PhotoAlbumShowItemBO[] newArray(int size) {
            return new PhotoAlbumShowItemBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeLong(date);
        // The boolean travels as a byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(isPhotograph);
        dest.writeParcelable(imgUri, flags);
        dest.writeLong(size);
        dest.writeString(type);
    }
}
