/*
 * Binds AppData items to grid cells of installed apps, and shows a progress ring on the icon for
 * items with status 1 that are downloading. The holder is a DownloadListenerNotify: it registers
 * with FeDownloadManager when attached while its item has status 1, and unregisters on every
 * detach, so only attached downloading cells receive progress. Taps, long presses and a finished
 * download all send the AppData through the shared ViewModelCallback, with isUninstall, position
 * or apkPath set to tell the receiver which event it is. An empty package name marks the
 * add-button cell.
 */
package com.elriren.zone.viewmodel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.hjq.toast.ToastUtils;
import com.io.virtual.models.AppData;
import com.io.virtual.models.MultiplePackageAppData;
import com.melrevan.base.utils.ImgLoader;
import com.elriren.zone.db.BaseDownloadBean;
import com.elriren.zone.db.GameDownloadBean;
import com.elriren.zone.download.strategy.DownDataType;
import com.elriren.zone.download.strategy.DownloadListenerNotify;
import com.elriren.zone.download.strategy.ErrorCode;
import com.elriren.zone.download.strategy.FeDownloadManager;
import com.elriren.zone.download.strategy.StatusUtil;
import com.elriren.zone.view.CircleProgressImageView;
import com.elriren.zone.view.LabelView;

import me.drakeet.multitype.ItemViewBinder;

import welvizo.djw.com.R;

/**
 * 已安装应用
 */
public class InstalledAppViewModel extends ItemViewBinder<AppData, InstalledAppViewModel.ViewHolder> {

    /**
     * Raw ViewModelCallback shared by all holders; it receives the AppData itself.
     */
    private ViewModelCallback callback;

    public InstalledAppViewModel(ViewModelCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_app_installed_item, parent, false);
        return new ViewHolder(view, callback);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AppData item) {
        holder.setData(item);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        FeDownloadManager.with().removeListenerNotify(holder);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // RecyclerView binds a holder before attaching it, so info is set here. Status is read
        // only at attach time, so an item that becomes status 1 later registers only on its next
        // attach.
        if (holder.info.status == 1) {
            FeDownloadManager.with().addListenerNotify(holder);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements DownloadListenerNotify {
        @BindView(R.id.img_grid_app_icon)
        CircleProgressImageView imgGridAppIcon;
        @BindView(R.id.tv_grid_app_name)
        TextView tvGridAppName;
        @BindView(R.id.item_app_type)
        LabelView itemAppType;
        private ViewModelCallback mCallback;

        private AppData info;

        public ViewHolder(@NonNull View itemView, ViewModelCallback callback) {
            super(itemView);
            this.mCallback = callback;
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 0 is sent straight to the callback. Otherwise the GameDownloadBean
                    // row for the package is looked up; if it exists, a download is queued, and if
                    // not, the item falls back to the same callback as status 0.
                    if (info.status == 0) {
                        info.isUninstall = false;
                        callback.onCallback(info);
                    } else {
                        GameDownloadBean bean = new Select().from(GameDownloadBean.class).where("pkgName=?", info.getPackageName()).executeSingle();
                        if (bean != null) {
                            int status = StatusUtil.getStatus(bean.getPackageName());
                            // Skipping while LOADING keeps repeated taps from queuing a second
                            // task for the same package.
                            if (status != DownDataType.LOADING) {
                                FeDownloadManager.with().addFileTask(bean);
                                ToastUtils.show("开始下载");
                            }

                        } else {
                            info.isUninstall = false;
                            callback.onCallback(info);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The add-button cell has no package name, so its long press is consumed
                    // without reaching the callback.
                    if (TextUtils.isEmpty(info.getPackageName())) {
                        return true;
                    }
                    info.isUninstall = true;
                    info.position = getAdapterPosition();
                    callback.onCallback(info);
                    return true;
                }
            });

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(BaseDownloadBean gameDownloadBean, String path) {
            // Every registered holder receives every download event, so each acts only when the
            // package name matches its own item.
            if (gameDownloadBean.getPackageName().equals(info.getPackageName())) {
                imgGridAppIcon.setVisibleProgress(false);
                if (mCallback != null) {
                    info.apkPath = path;
                    mCallback.onCallback(info);
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Only these three error codes show a toast; any other code is ignored.
            switch (code) {
                case ErrorCode.Http_Err:
                case ErrorCode.Network_Err:
                    ToastUtils.show("网络异常，下载失败");
                    break;
                case ErrorCode.Disk_Out:
                    ToastUtils.show("磁盘空间不足");
                    break;
            }
        }

        @Override
        public void onDownloading(BaseDownloadBean gameDownloadBean, long currentProgress, long total) {
            if (gameDownloadBean.getPackageName().equals(info.getPackageName())) {
                imgGridAppIcon.setVisibleProgress(true);
                imgGridAppIcon.setView2Greey(false);
                // The percent is worked out in long arithmetic before the call; for example 30 of
                // 120 bytes gives 100 * 30 / 120 = 25.
                imgGridAppIcon.setPercent(100L * currentProgress / total);
            }
        }

        @Override
        public void onPause() {

        }

        void setData(AppData info) {
            this.info = info;
            // The item records this holder's current adapter position at bind time.
            this.info.position = getAdapterPosition();
            itemAppType.setVisibility(info.is64bit() ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(info.getPackageName())) { //第一列添加按钮
                tvGridAppName.setText(info.getName());
                // The add-button cell gets an accent-colored name and a fixed add icon in place of
                // an app icon.
                int color = itemView.getContext().getResources().getColor(com.melrevan.base.R.color.color_58CBB3);
                tvGridAppName.setTextColor(color);
                imgGridAppIcon.setImageResource(R.mipmap.xumi_add);
            } else {
                int color = itemView.getContext().getResources().getColor(R.color.text_333);
                tvGridAppName.setTextColor(color);

                // Clones show the user id plus one after the name; user id 0 gives "Name-1".
                if (info instanceof MultiplePackageAppData) {
                    int userId = info.getUserId();
                    userId++;
                    tvGridAppName.setText(info.getName() + "-" + userId);
                } else {
                    tvGridAppName.setText(info.getName());
                }

                // A downloading item has no installed drawable yet, so its icon is loaded from
                // iconUrl with a placeholder.
                if (info.status == 1) {
                    ImgLoader.displayWithPlaceholder(info.iconUrl, imgGridAppIcon, R.mipmap.xumi_placeholder);
                    long[] lengths = StatusUtil.getTotalLengthAndloadLength(info.getPackageName());
                    // When lengths[0] is 0 the ring still shows, at 0%. Otherwise the percent is
                    // lengths[0] * 100 / lengths[1]; for example, 50 and 200 give 25.
                    if (lengths[0] > 0) {
                        imgGridAppIcon.setVisibleProgress(true);
                        imgGridAppIcon.setPercent(lengths[0] * 100 / lengths[1]);
                    } else {
                        imgGridAppIcon.setVisibleProgress(true);
                        imgGridAppIcon.setPercent(0.0F);
                    }
                } else {
                    // Items that are not downloading use the icon drawable held by the AppData.
                    imgGridAppIcon.setImageDrawable(info.getIcon());
                }
            }
        }


        @Override
        public void onDownSpeed(long downSpeed) {

        }
    }
}
