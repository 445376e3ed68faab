/*
 * Shows up to five chosen feedback images in a RecyclerView, plus an add cell while fewer than
 * five are chosen. The picture list is static, so every instance shares it and each new adapter
 * resets it. Delete buttons remove an item in place. The add cell copies the current list into
 * Bimp.selectedPics before opening the album screen with request code 99.
 */
package com.elriren.zone.other;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevan.base.utils.ImgLoader;
import com.melrevan.base.utils.LaunchUtil;
import com.elriren.zone.album.Bimp;
import com.elriren.zone.album.ImageHelper;
import com.elriren.zone.album.PhotoAlbumShowActivity;
import com.elriren.zone.album.PhotoAlbumShowItemBO;
import com.elriren.zone.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welvizo.djw.com.R;

public class FeedbackPicSelectAdapter extends
        RecyclerView.Adapter<FeedbackPicSelectAdapter.ViewHolder> {

    /**
     * getPics returns this same list, so callers see later additions and removals.
     */
    private static ArrayList<PhotoAlbumShowItemBO> mPics = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater mInflater;
    private final int IMAGE_SIZE = 5;

    public FeedbackPicSelectAdapter(Activity activity) {
        mContext = activity;

        mPics = new ArrayList<>();
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * 添加图片请调用此方法！
     *
     * @param item
     */
    public void addPhotoPath(PhotoAlbumShowItemBO item) {
        // Items past the fifth are silently ignored.
        if (mPics.size() < IMAGE_SIZE) {
            mPics.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike addPhotoPath, this replaces the whole list and does not cap it at five.
     */
    public void addPhotoPathArray(List<PhotoAlbumShowItemBO> array) {
        mPics.clear();
        mPics.addAll(array);
        notifyDataSetChanged();
    }

    public ArrayList<PhotoAlbumShowItemBO> getPics() {
        return mPics;
    }


    public interface OnImageChangeListener {
        void onSelectImageSize();
    }

    @Override
    public int getItemCount() {
        // Three pictures give four cells, the last being the add cell; five pictures give exactly
        // five cells with no add cell.
        if (mPics.size() == IMAGE_SIZE) {
            return mPics.size();
        }
        return mPics.size() + 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (position < mPics.size()) {
            holder.del.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
            PhotoAlbumShowItemBO item = mPics.get(position);
            ImgLoader.round(item.imgUri, holder.img, 12, null);
        } else {
            holder.img.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.GONE);
            ImgLoader.display(R.mipmap._add_img, holder.add);
        }
        // Click handlers read this position when clicked, and each list change calls
        // notifyDataSetChanged so every cell's position is rebound.
        holder.position = position;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_recycler_feedback_pic_select,
                null);
        return new ViewHolder(view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View del;
        ImageView img, add;
        int position;

        public ViewHolder(View view) {
            super(view);
            del = view.findViewById(R.id.item_recycler_pic_select_del);
            img = view.findViewById(R.id.item_recycler_pic_select_img);
            add = view.findViewById(R.id.item_recycler_pic_select_img_add);
            // The size check skips a position that no longer points into the list.
            del.setOnClickListener(v -> {
                if (position < mPics.size()) {
                    mPics.remove(position);
                    notifyDataSetChanged();
                }
            });
            img.setOnClickListener(v -> {
                DialogUtil.showBigImage(img, mPics.get(position).imgUri);
            });
            add.setOnClickListener(v -> {
                // Bimp.selectedPics is seeded with the current pictures and ImageHelper.photoNum
                // with the limit before launching; the view's context must be an AppCompatActivity
                // or the cast throws.
                Bimp.selectedPics.clear();
                Bimp.selectedPics.addAll(mPics);
                ImageHelper.photoNum = IMAGE_SIZE;
                Map<String,Object> map = new HashMap<>();
                map.put("isSupportlongbmp",false);
                map.put("isSupportGif",true);
                LaunchUtil.startWithMap((AppCompatActivity) v.getContext(), PhotoAlbumShowActivity.class,map,99);
            });
        }

    }

}
