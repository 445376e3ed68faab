/*
 * Shows a grid photo picker over the device albums and returns the picked photos, or one new
 * camera shot, to the caller. Once storage permission is granted, PhotoAlbumShowHelper supplies
 * the buckets and the items of the chosen bucket. Both lists are sorted, and the pop-up list
 * switches the grid to another bucket. Picks toggle in a working list and in the shared counter
 * ImageHelper.selectedPhotoNum, capped by ImageHelper.photoNum. 完成 copies the picks into the
 * shared Bimp.selectedPics and finishes with result 8888. A successful camera capture finishes
 * with result 9999 and the captured item under "capturePath".
 */
package com.elriren.zone.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.hjq.toast.ToastUtils;
import com.elriren.zone.BaseLogicActivity;
import com.elriren.zone.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import welvizo.djw.com.R;

/**
 *相册展示
 */
public class PhotoAlbumShowActivity extends BaseLogicActivity implements View.OnClickListener, PermissionUtils.PermissionGrant {

    private Activity mContext;
    private View titlebar_layout;
    private View left_titlebar_iv;
    private TextView center_titlebar_tv;
    private ImageView arrow_iv;
    private TextView right_titlebar_tv;
    private PhotoAlbumShowHelper helper;
    /**
     * Sorted bucket list; the pop-up adapter holds this same list object once the pop-up is first
     * built.
     */
    private List<PhotoAlbumShowBucketBO> album_bucket_list;
    private List<PhotoAlbumShowItemBO> album_list = new ArrayList<>();
    /**
     * Working selection; it only reaches Bimp.selectedPics when the right title button is tapped.
     */
    private List<PhotoAlbumShowItemBO> selected_list = new ArrayList<>();
    private GridView album_gv;
    private PhotoAlbumShowAdapter album_adapter;
    private AlbumPopupWindow album_pw;
    private ListView album_pw_lv;
    private PhotoAlbumShowPwAdapter album_pw_adapter;
    /**
     * Index of the bucket marked selected in album_bucket_list; it starts at 0, so bucket 0 is
     * treated as the current one at first.
     */
    private int old_album_position;
    /**
     * Placeholder grid entry flagged isPhotograph = 1; getItemList keeps it at index 0 of every
     * bucket's item list.
     */
    private PhotoAlbumShowItemBO photographItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_album_show;
    }

    @Override
    protected void initEvent() {
        // The extras are read before any view setup because initView passes isSupportGif to the
        // adapter and selectPhoto reads isSupportLongBmp.
        isCamera = getIntent().getBooleanExtra("isCamera", false);
        mContext = this;
        isSupportLongBmp = getIntent().getBooleanExtra("isSupportlongbmp", false);
        isSupportGif = getIntent().getBooleanExtra("isSupportGif", false);
        initData();
        initTitleBar();
        initView();
        // The camera opens only after the title bar and grid exist, so a capture can start
        // straight away when the caller asks for it.
        if (isCamera) {
            takePhoto();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The count starts from photos already picked. selected_list is a working copy that is
        // written back to Bimp.selectedPics only on 完成, so leaving with back discards changes.
        ImageHelper.selectedPhotoNum = Bimp.selectedPics.size();
        selected_list.addAll(Bimp.selectedPics);

        // The date is set to the largest int value, so a descending date sort would also put this
        // entry first.
        photographItem = new PhotoAlbumShowItemBO();
        photographItem.isPhotograph = 1;
        photographItem.date = Integer.MAX_VALUE;
        album_list.add(photographItem);

        helper = new PhotoAlbumShowHelper();
        helper.init(getApplicationContext());

        // Without read permission, both storage permissions are requested and loading waits for
        // onPermissionSuccessed with CODE_MULTI_PERMISSION. Otherwise the buckets and the
        // up-to-date bucket's items load at once.
        if (!PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_READ_EXTERNAL_STORAGE)) {
            PermissionUtils.requestMultiPermissions(mActivity, new int[]{PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_EXTERNAL_STORAGE}, this, false);
        } else {
            getBucketList();
            getItemList(PhotoAlbumShowHelper.upToDateBucketId);
        }
    }

    /**
     * 获取相册列表
     */
    private void getBucketList() {
        // A null or empty result becomes an empty list, so the filter and the pop-up adapter never
        // get null.
        album_bucket_list = helper.getBucketListToItem();
        if (null == album_bucket_list || 0 == album_bucket_list.size()) album_bucket_list = new ArrayList<>();
        else {
            try {
                // Collections.sort is stable, so sorting by date first and by priority second
                // gives priority order with equal priorities kept newest first. For example, two
                // priority-1 buckets dated 300 and 100 stay in the order 300, 100.
                Collections.sort(album_bucket_list, new ComparatorDate());//对数组进行排序
                Collections.sort(album_bucket_list, new ComparatorPriority());//对数组进行排序
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // Unreadable images are pruned after the list is already sorted and returned; counts
        // change in the background.
        filterNullBmp();
    }

    /**
     * 过滤空指针图片
     */
    private synchronized void filterNullBmp() {
        // The scan runs on a ThreadPool task; this method only queues it and returns at once.
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                for (PhotoAlbumShowBucketBO bucketBO : album_bucket_list) {
                    List<PhotoAlbumShowItemBO> imageList = bucketBO.imageList;
                    if (null != imageList) {
                        ArrayList<PhotoAlbumShowItemBO> removeList = new ArrayList<>();
                        for (PhotoAlbumShowItemBO bo : imageList) {
                            if (null != bo.imgUri) {
                                try {
                                    // Each URI is opened for reading. A file size of 0 or less
                                    // marks the entry for removal, and a failed open is only
                                    // logged, so that entry stays.
                                    ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(bo.imgUri, "r");// 获得用来读取图片的文件描述符
                                    if (fd.getStatSize() <= 0)//表示失败了，或者这部分Uri资源失效了
                                        removeList.add(bo);
                                    fd.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Removals are collected first and applied after the loop, because
                        // removing while iterating the same list would throw. The bucket count
                        // then matches the pruned list.
                        imageList.removeAll(removeList);//移除已有的空的URI
                        bucketBO.count = imageList.size();//刷新数值显示
                    }
                }
            }
        });
    }

    /**
     * 获取相册对应的图片列表
     */
    private void getItemList(String bucketId) {
        //获取图片列表
        album_list.clear();
        // A null result from the helper is replaced by an empty list before addAll, so the list is
        // filled in place without throwing.
        album_list.addAll(helper.getItemListForBucket(bucketId) == null ? new ArrayList<PhotoAlbumShowItemBO>() : helper.getItemListForBucket(bucketId));
        if (null == album_list || 0 == album_list.size()) album_list = new ArrayList<>();
        else {
            try {
                Collections.sort(album_list, new ComparatorDate());//对数组进行排序
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        // album_list was just cleared, so the placeholder is put back at the head. The contains
        // check stops a second copy being added.
        if (!album_list.contains(photographItem))
            album_list.add(0, photographItem);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titlebar_layout = findViewById(R.id.titlebar_layout);

        left_titlebar_iv = findViewById(R.id.left_titlebar_iv);
        left_titlebar_iv.setOnClickListener(this);

        center_titlebar_tv = findViewById(R.id.center_titlebar_tv);
        center_titlebar_tv.setOnClickListener(this);

        arrow_iv = findViewById(R.id.arrow_iv);

        right_titlebar_tv = findViewById(R.id.right_titlebar_tv);
        right_titlebar_tv.setOnClickListener(this);
        // The label shows picks against the limit; for example, 2 picks with a limit of 9 gives
        // "完成 2/9".
        right_titlebar_tv.setText("完成 " + ImageHelper.selectedPhotoNum + "/" + ImageHelper.photoNum);
    }

    /**
     * 初始化图片控件,并加载数据
     */
    private void initView() {
        album_gv = findViewById(R.id.album_gv);
        // The adapter is given the album_list object itself, so later in-place changes to it
        // appear after notifyDataSetChanged.
        album_adapter = new PhotoAlbumShowAdapter(this, album_list, isSupportGif);
        album_gv.setAdapter(album_adapter);
    }

    /**
     * 一些点击事件的响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_titlebar_iv://返回
                finish();
                break;
            case R.id.center_titlebar_tv://选择相册
                // Opening the album list needs write permission; if it is missing, both
                // permissions are requested and the pop-up is not shown.
                if (!PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.requestMultiPermissions(mActivity, new int[]{PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, PermissionUtils.CODE_READ_EXTERNAL_STORAGE}, this, false);
                    return;
                }
                arrow_iv.setBackgroundResource(R.mipmap.arrow_up_icon);
                showAlbumPopupWindow();
                break;
            case R.id.right_titlebar_tv://图片回传
                // The shared list is replaced, not merged, so photos deselected here are also
                // dropped from Bimp.selectedPics.
                Bimp.selectedPics.clear();
                Bimp.selectedPics.addAll(selected_list);
                Intent intent = new Intent();
                setResult(8888, intent);
                finish();
                break;
        }
    }

    /**
     * 打开关闭弹窗
     */
    private void showAlbumPopupWindow() {
        // The pop-up is built only on first use and then reused; a later open does not rebuild its
        // bucket list.
        if (album_pw == null) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_album_show_popup_window, null);
            ImageView popup_bottom_iv = view.findViewById(R.id.popup_bottom_iv);
            popup_bottom_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album_pw != null)
                        album_pw.dismiss();
                }
            });
            album_pw_lv = view.findViewById(R.id.album_lv);
            // The adapter binds to album_bucket_list as it is at the first open; a null list is
            // swapped for an empty one.
            album_pw_adapter = new PhotoAlbumShowPwAdapter(this, album_bucket_list == null ? new ArrayList<PhotoAlbumShowBucketBO>() : album_bucket_list);
            album_pw_lv.setAdapter(album_pw_adapter);

            album_pw = new AlbumPopupWindow(this, view);
            album_pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrow_iv.setBackgroundResource(R.mipmap.arrow_down_icon);
                }
            });
        }
        // Below Android N the pop-up drops down from the title bar. From N on, it is placed by
        // absolute screen position: a title bar at screen y 60 with height 120 puts it at y 180.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            album_pw.showAsDropDown(titlebar_layout, 0, 0);
        else {
            int[] location = new int[2];
            titlebar_layout.getLocationOnScreen(location);
            int y = location[1];
            album_pw.showAtLocation(titlebar_layout, Gravity.NO_GRAVITY, 0, y + titlebar_layout.getHeight());
        }
    }

    /**
     * 选择相册
     *
     * @param position
     */
    public void selectAlbum(int position) {
        // Picking the current bucket again skips the reload and only closes the pop-up.
        if (old_album_position != position) {
            PhotoAlbumShowBucketBO bucketBo = album_bucket_list.get(position);
            if (null != bucketBo) {
                getItemList(bucketBo.bucketId);
                if (album_adapter == null) {
                    album_adapter = new PhotoAlbumShowAdapter(this, album_list, isSupportGif);
                    album_gv.setAdapter(album_adapter);
                } else album_adapter.notifyDataSetChanged();
                bucketBo.isSelected = true;
                center_titlebar_tv.setText(bucketBo.bucketName);
            }
            // The previous bucket is unmarked after the new one is marked, so the pop-up list
            // shows a single selected bucket once notified.
            PhotoAlbumShowBucketBO oldBucketBo = album_bucket_list.get(old_album_position);
            if (null != oldBucketBo)
                oldBucketBo.isSelected = false;//取消一个，选中一个
            album_pw_adapter.notifyDataSetChanged();

            old_album_position = position;
        }

        // The pop-up is closed whether or not the bucket changed.
        if (null != album_pw)
            album_pw.dismiss();
    }

    /**
     * 拍照操作
     */
    public void takePhoto() {
        //回调拿到路径
        if (!PermissionUtils.checkSelfPermission(mActivity, PermissionUtils.CODE_CAMERA)) {
            // Without camera permission it is requested, and onPermissionSuccessed calls takePhoto
            // again once it is granted.
            PermissionUtils.requestPermission(mActivity, PermissionUtils.CODE_CAMERA, this, false);
            return;
        }
        // The callback records the output URI before the camera runs, so onActivityResult can scan
        // or delete that same URI.
        MediaUtils.launchCamera(this, new MediaUtils.LaunchCameraCallback() {
            @Override
            public void onMediaCapturePathReady(Uri mediaCapturePath) {
                mediaCaptureItem = new PhotoAlbumShowItemBO();
                mediaCaptureItem.imgUri = mediaCapturePath;
                mediaCaptureItem.type = "jpeg";
            }
        });
    }

    /**
     * Set by the camera callback in takePhoto and read in onActivityResult.
     */
    private PhotoAlbumShowItemBO mediaCaptureItem;

    /**
     * In single-pick mode these hold the last toggled item and its view, so the next pick can
     * uncheck the earlier one.
     */
    private PhotoAlbumShowItemBO old_itemBo;
    private ImageView old_photo_iv;
    private boolean isSupportGif, isCamera;
    private boolean isSupportLongBmp;//是否支持长图
    private Movie mMovie;

    /**
     * 选择图片
     *
     * @param position
     */
    public void selectPhoto(int position, ImageView photoIv) {
        // Index 0 is the photograph placeholder, because getItemList always keeps it at the head
        // of album_list.
        PhotoAlbumShowItemBO itemBo = album_list.get(position);
        if (null == itemBo)
            return;

        // With a limit above 1 a tap toggles the item. Selecting happens only while the count is
        // below the limit; at the limit the tap changes nothing but the label. A limit of 0 or
        // less matches neither branch.
        if (ImageHelper.photoNum > 1) {//多张
            if (itemBo.isSelected) {
                ImageHelper.selectedPhotoNum--;
                itemBo.isSelected = false;
                photoIv.setImageResource(R.mipmap._uncheck);
                // Entries are matched by imgUri, not by reference, because entries copied from
                // Bimp.selectedPics need not be the objects in album_list. The break ends iteration
                // right after the remove.
                for (PhotoAlbumShowItemBO bean : selected_list) {
                    if (bean.imgUri.equals(itemBo.imgUri)) {
                        selected_list.remove(bean);//删除
                        break;
                    }
                }
            } else if (ImageHelper.selectedPhotoNum < ImageHelper.photoNum) {//选中
                //判断是否支持长图，如果不支持，判断当前图片的宽高比
                if (!isSupportLongBmp) {
                    //判断是否是长图
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // Only the image bounds are decoded, so the size check reads the dimensions
                    // without loading the pixels.
                    newOpts.inJustDecodeBounds = true;//只读边,不读内容
                    BitmapFactory.decodeFile(itemBo.imagePath, newOpts);
                    int w = newOpts.outWidth;
                    int h = newOpts.outHeight;
                    float wh_Rate = (float) h / w;
                    // A picture is treated as a long image when its height-to-width ratio exceeds
                    // 1.2 times the screen's. For example, on a 1080x1920 screen the limit is
                    // about 2.13, so a 1000x3000 image (3.0) is rejected and a 1000x2000 image
                    // (2.0) is accepted.
                    float screenRate = ScreenUtils.getScreenHeight() * 1.2f / ScreenUtils.getScreenWidth();
                    if (wh_Rate > screenRate) {/*加载长图临界值*/
                        ToastUtils.show("不支持添加长图");
                        return;
                    }
                }

                // The counter, the item's flag, the check icon and selected_list are updated
                // together so they stay in step.
                ImageHelper.selectedPhotoNum++;
                itemBo.isSelected = true;
                photoIv.setImageResource(R.mipmap._eleck);
                selected_list.add(itemBo);
            }
        } else if (ImageHelper.photoNum == 1) {//单张
            // Single-pick mode first unchecks the previously toggled item and its view, whichever
            // item was tapped.
            if (null != old_itemBo && null != old_photo_iv) {
                old_itemBo.isSelected = false;
                old_photo_iv.setImageResource(R.mipmap._uncheck);
            }

            if (itemBo.isSelected) {
                ImageHelper.selectedPhotoNum--;
                itemBo.isSelected = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoIv.setImageResource(R.mipmap._uncheck);
                    }
                });
                selected_list.clear();
            } else {
                //判断是否支持长图，如果不支持，判断当前图片的宽高比
                if (!isSupportLongBmp) {
                    //判断是否是长图
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;//只读边,不读内容
                    BitmapFactory.decodeFile(itemBo.imagePath, newOpts);
                    int w = newOpts.outWidth;
                    int h = newOpts.outHeight;
                    float wh_Rate = (float) h / w;
                    float screenRate = ScreenUtils.getScreenHeight() * 1.2f / ScreenUtils.getScreenWidth();
                    if (wh_Rate > screenRate) {/*加载长图临界值*/
                        ToastUtils.show("不支持添加长图");
                        return;
                    }
                }

                // The counter is set to 1 rather than incremented, because a single pick replaces
                // any earlier one.
                ImageHelper.selectedPhotoNum = 1;
                itemBo.isSelected = true;
                photoIv.setImageResource(R.mipmap._eleck);
                selected_list.clear();
                selected_list.add(itemBo);
            }
            old_itemBo = itemBo;
            old_photo_iv = photoIv;
        }

        // Both modes end by refreshing the counter label; the early returns for long images leave
        // it unchanged.
        right_titlebar_tv.setText("完成 " + ImageHelper.selectedPhotoNum + "/" + ImageHelper.photoNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the new file is scanned and handed back as the result. On cancel or failure
        // the pre-created URI is deleted, and any error is swallowed.
        if (requestCode == MediaUtils.REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                startScan(mediaCaptureItem.imgUri, this);
                Intent intent = new Intent();
                intent.putExtra("capturePath", mediaCaptureItem);
                setResult(9999, intent);
                finish();
            } else {
                try {
                    getContentResolver().delete(mediaCaptureItem.imgUri, null, null);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 更新文件路径请求
     */
    public void startScan(Uri filePath, Context context) {
        try {
            // From Android Q on, no scan is requested here. KitKat to P scan by path, and older
            // versions send the scanner broadcast with the URI.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MediaScannerConnection.scanFile(context, new String[]{filePath.getPath()}, null, null);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, filePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionFailed(int requestCode) {
        // The fallback prompts are shown only when PermissionUtils.hasPermissionDialog returns
        // false for this request.
        if (!PermissionUtils.hasPermissionDialog(mActivity, requestCode)) {
            if (requestCode == PermissionUtils.CODE_MULTI_PERMISSION) {
                PermissionUtils.checkReadPhotoPermission(mActivity);
            }
            if (requestCode == PermissionUtils.CODE_CAMERA) {
                PermissionUtils.checkOpenCameraPermission(mActivity);
            }
        }
    }

    @Override
    public void onPermissionSuccessed(int requestCode) {
        // A late storage grant loads the buckets and items, then pushes the refreshed album_list
        // into the existing adapter.
        if (requestCode == PermissionUtils.CODE_MULTI_PERMISSION) {
            getBucketList();
            getItemList(PhotoAlbumShowHelper.upToDateBucketId);
            album_adapter.setData(album_list);
            album_adapter.notifyDataSetChanged();
        }
        if (requestCode == PermissionUtils.CODE_CAMERA)
            takePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionUtils, which calls back into onPermissionSuccessed or
        // onPermissionFailed through the PermissionGrant interface.
        PermissionUtils.requestPermissionsResult(mActivity, requestCode, permissions, grantResults, this);
    }
}
