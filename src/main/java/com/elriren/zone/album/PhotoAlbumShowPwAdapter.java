/*
 * Fills the folder-picker list from bucket objects, one row per folder with a thumbnail, name,
 * photo count and a chosen mark. A row tap hands its position to selectAlbum on the hosting
 * PhotoAlbumShowActivity, so the context passed in must be that activity.
 */
package com.elriren.zone.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import welvizo.djw.com.R;

public class PhotoAlbumShowPwAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoAlbumShowBucketBO> list;

    public PhotoAlbumShowPwAdapter(Context context, List<PhotoAlbumShowBucketBO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoAlbumShowBucketBO photoAlbumShowBucketBo = list.get(position);
        ViewHolder viewHolder;
        // An inflated row keeps its holder in the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.photo_album_show_pw_list_item, null);
            viewHolder.album_dir_iv = convertView.findViewById(R.id.album_dir_iv);
            viewHolder.album_dir_name_tv = convertView.findViewById(R.id.album_dir_name_tv);
            viewHolder.album_dir_count_tv = convertView.findViewById(R.id.album_dir_count_tv);
            viewHolder.album_dir_choose_iv = convertView.findViewById(R.id.album_dir_choose_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (photoAlbumShowBucketBo != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhotoAlbumShowActivity) context).selectAlbum(position);
                }
            });
            // The thumbnail is the folder's first item when that item has a non-empty path.
            // Otherwise it is bucketPath, which PhotoAlbumShowHelper sets to the folder's most
            // recently modified photo.
            if (photoAlbumShowBucketBo.imageList != null &&
                    photoAlbumShowBucketBo.imageList.size() > 0 &&
                    photoAlbumShowBucketBo.imageList.get(0) != null &&
                    !TextUtils.isEmpty(photoAlbumShowBucketBo.imageList.get(0).imagePath)) {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).
                        loadImage(photoAlbumShowBucketBo.imageList.get(0).imagePath,
                                                                            viewHolder.album_dir_iv);
            } else {
                // With neither path available, no load starts and the image view keeps whatever it
                // showed before.
                if (!TextUtils.isEmpty(photoAlbumShowBucketBo.bucketPath)) {
                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).
                            loadImage(photoAlbumShowBucketBo.bucketPath, viewHolder.album_dir_iv);
                }
            }
            viewHolder.album_dir_name_tv.setText(photoAlbumShowBucketBo.bucketName);
            // Example: a count of 12 displays as 12张.
            viewHolder.album_dir_count_tv.setText(photoAlbumShowBucketBo.count + "张");
            // A list freshly built by PhotoAlbumShowHelper flags only the latest-photos folder, so
            // only that row shows the mark.
            if (photoAlbumShowBucketBo.isSelected) {
                viewHolder.album_dir_choose_iv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.album_dir_choose_iv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // 优化布局
    static class ViewHolder {
        public ImageView album_dir_iv;
        public TextView album_dir_name_tv;
        public TextView album_dir_count_tv;
        public ImageView album_dir_choose_iv;
    }
}
