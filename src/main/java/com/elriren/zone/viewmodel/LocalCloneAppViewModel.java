/*
 * Binds locally installed AppInfo items to selectable grid cells and keeps one selection list for
 * all of them, capped by the click handler at 9. The binder owns the list and passes the same
 * instance to every holder, so each cell adds to and removes from it. Every change is reported
 * through ViewModelCallback with that whole list. An item's selection lives in its isSelect flag,
 * and the status image's selected state mirrors it.
 */
package com.elriren.zone.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.io.virtual.models.AppInfo;
import com.elriren.zone.view.CircleProgressImageView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import welvizo.djw.com.R;

/**
 * 可克隆的本地应用，单次最多选择9个
 */
public class LocalCloneAppViewModel extends ItemViewBinder<AppInfo, LocalCloneAppViewModel.ViewHolder> {

    /**
     * The capacity of 9 matches the selection cap but does not limit the list's size. The receiver
     * gets this same list each time, not a copy.
     */
    private List<AppInfo> mSelectApplist = new ArrayList<>(9);
    private ViewModelCallback callback;

    public LocalCloneAppViewModel(ViewModelCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_app_clone_item, parent, false);
        return new ViewHolder(view, callback, mSelectApplist);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AppInfo item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_grid_app_icon)
        CircleProgressImageView imgGridAppIcon;
        @BindView(R.id.tv_grid_app_name)
        TextView tvGridAppName;
        @BindView(R.id.img_grid_app_status)
        ImageView imgGridAppStatus;
        private AppInfo info;

        private List<AppInfo> mSelectApplist;
        private final ViewModelCallback mCallback;

        public ViewHolder(@NonNull View itemView, ViewModelCallback callback, List<AppInfo> selectApplist) {
            super(itemView);
            this.mSelectApplist = selectApplist;
            this.mCallback = callback;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the size check. Below 9 selected, the item is added or
                    // removed and the whole list is sent. At 9 the flag is forced back to false
                    // and the item removed; the list is sent only when that removed a selected
                    // item. The toast shows only when the tap tried to select.
                    info.isSelect = !info.isSelect;
                    if (mSelectApplist.size() < 9) {
                        if (info.isSelect) {
                            mSelectApplist.add(info);
                        } else {
                            mSelectApplist.remove(info);
                        }
                        callback.onCallback(mSelectApplist);

                    } else {
                        if (info.isSelect) ToastUtils.show("“单次最多克隆9个应用");
                        info.isSelect = false;
                        if (mSelectApplist.remove(info)) callback.onCallback(mSelectApplist);
                    }
                    // After either branch the status image matches the flag, so a refused tenth
                    // pick shows as unselected.
                    imgGridAppStatus.setSelected(info.isSelect);
                }
            });

        }

        /**
         * Restores the selected look from the flag. An item that arrives already selected but
         * absent from the list is added and reported; contains keeps rebinding the same item from
         * adding it twice.
         */
        void setData(AppInfo info) {
            this.info = info;
            tvGridAppName.setText(info.name);
            imgGridAppIcon.setImageDrawable(info.icon);
            imgGridAppStatus.setSelected(info.isSelect);
            if (info.isSelect && !mSelectApplist.contains(info)) {
                mSelectApplist.add(info);
                mCallback.onCallback(mSelectApplist);
            }
        }
    }
}
