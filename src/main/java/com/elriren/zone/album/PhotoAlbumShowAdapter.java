/*
 * Fills the album grid from a list of item objects and checks each tapped photo before passing it
 * on. getView shows one of two things: a camera tile, whose tap calls takePhoto on the hosting
 * PhotoAlbumShowActivity, or a thumbnail with a select icon. A thumbnail tap runs a chain of
 * checks: whether it is animated when GIFs are off, whether the file exists, whether a GIF is
 * within 3MB, and whether its bounds decode. Only a photo that passes all of them reaches
 * selectPhoto, with its position and select icon. The context must be that activity, since both
 * tap handlers cast it.
 */
package com.elriren.zone.album;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import welvizo.djw.com.R;

public class PhotoAlbumShowAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoAlbumShowItemBO> list;
    /**
     * When false, a tap on any file whose name ends in .gif, or which decodes as a Movie, is
     * refused with a toast.
     */
    private final boolean isSupportGif;

    public PhotoAlbumShowAdapter(Context context, List<PhotoAlbumShowItemBO> list,
                                 boolean isSupportGif) {
        this.context = context;
        this.list = list;
        this.isSupportGif = isSupportGif;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<PhotoAlbumShowItemBO> data) {
        // Only replaces the list reference; nothing here redraws the grid.
        this.list = data;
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
        final PhotoAlbumShowItemBO photoAlbumShowItemBo = list.get(position);
        final ViewHolder viewHolder;
        // An inflated row stores its holder in the tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.photo_album_show_grid_item, null);
            viewHolder.photo_iv = convertView.findViewById(R.id.photo_iv);
            viewHolder.photograph_iv = convertView.findViewById(R.id.photograph_iv);
            viewHolder.select_iv = convertView.findViewById(R.id.select_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (photoAlbumShowItemBo != null) {
            // 1 marks the camera entry; any other value is treated as a photo.
            if (photoAlbumShowItemBo.isPhotograph == 1) {
                viewHolder.photo_iv.setVisibility(View.GONE);
                viewHolder.select_iv.setVisibility(View.GONE);
                viewHolder.photograph_iv.setVisibility(View.VISIBLE);
                viewHolder.photograph_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PhotoAlbumShowActivity) context).takePhoto();
                    }
                });
            } else {
                viewHolder.select_iv.setVisibility(View.VISIBLE);
                viewHolder.photograph_iv.setVisibility(View.GONE);
                viewHolder.photo_iv.setVisibility(View.VISIBLE);
                // 职责分工
                // 1、占位图样
                // 2、加载各种不同的图片
                // 3、选中状态

                // 占位图样
                viewHolder.photo_iv.setImageResource(R.mipmap.xumi_placeholder);
                // 加载各种不同的图片
                if (!TextUtils.isEmpty(photoAlbumShowItemBo.imagePath)) {
                    // The placeholder set just before clears a recycled row's old picture while
                    // the loader fetches; an empty path leaves only the placeholder.
                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).
                            loadImage(photoAlbumShowItemBo.imagePath, viewHolder.photo_iv);
                }
                // 选中状态
                if (photoAlbumShowItemBo.isSelected) {
                    viewHolder.select_iv.setImageResource(R.mipmap._eleck);
                } else {
                    viewHolder.select_iv.setImageResource(R.mipmap._uncheck);
                }

                // Each bind sets a new listener bound to this position's item and holder,
                // replacing the one left from the row's earlier use.
                viewHolder.photo_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 尝试按动图解码，用于判断是否为动态图
                        Movie movie = null;
                        // A file that cannot be opened is only logged and leaves movie null. The
                        // stream is closed either way.
                        try (FileInputStream fis = new FileInputStream(photoAlbumShowItemBo.imagePath)) {
                            // A non-null result counts as animated below, whatever the file
                            // extension.
                            movie = Movie.decodeStream(fis);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 不支持动态图时拦截
                        if (!isSupportGif) {
                            // Example: with GIF support off, photo.GIF is refused by its
                            // lowercased extension alone, before the file's existence is checked.
                            if (photoAlbumShowItemBo.imagePath.toLowerCase().endsWith(".gif") || null != movie) {
                                ToastUtils.show("不支持添加动态图");
                                return;
                            }

                        }

                        // 照片真实存在才继续
                        if (!fileIsExists(photoAlbumShowItemBo.imagePath)) {
                            ToastUtils.show("该图片已损坏！");
                        } else {
                            // The type comes from ImageHelper.getImageType rather than the file
                            // name, so the size cap follows that helper's answer.
                            if ("gif".equals(ImageHelper.getImageType(photoAlbumShowItemBo.imagePath))) {
                                File file = new File(photoAlbumShowItemBo.imagePath);
                                // 3145728 bytes is 3 × 1024 × 1024, the 3MB named in the toast; a
                                // GIF of exactly 3145728 bytes still passes.
                                if (file.exists() && file.isFile() && file.length() > 3145728L) {
                                    ToastUtils.show("该gif动态图大小为" + ImageHelper.formatSize(file.length()) + ",超过最大限制3MB");
                                    return;
                                }
                            }

                            // 只解码尺寸，解码失败的图片视为已损坏
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Only width and height are read into options; no bitmap is allocated.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(photoAlbumShowItemBo.imagePath, options);
                            // A failed decode leaves outWidth or outHeight at -1, so either value
                            // counts as a broken image.
                            if (options.mCancel || options.outWidth == -1
                                    || options.outHeight == -1) {
                                ToastUtils.show("该图片已损坏！");
                            } else {
                                ((PhotoAlbumShowActivity) context).selectPhoto(position, viewHolder.select_iv);
                            }
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * 判断照片是否存在
     *
     * @param strFile
     * @return boolean
     */
    public boolean fileIsExists(String strFile) {
        // Returns false for a missing file and also when building or checking the File throws,
        // e.g. new File(null) throws NullPointerException.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 缓存条目内的ImageView
     */
    static class ViewHolder {
        public ImageView photograph_iv;
        public ImageView photo_iv;
        public ImageView select_iv;
    }
}
