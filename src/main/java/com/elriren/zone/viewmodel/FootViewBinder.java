/*
 * Shows one footer row in a list according to a FootBean, switching between loading, failed,
 * no-more-data and hidden layouts. The binder inflates the footer layout and gives its listener to
 * each ViewHolder. On every bind, update reads the bean's load type and load result and sets which
 * sub-layouts are visible. A first-load type uses separate full panels for each state, while a
 * load-more type reuses one row with a progress bar and a text. Tapping the failure text switches
 * back to the loading look and asks the listener to retry through onFaile.
 */
package com.elriren.zone.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elriren.zone.bean.FootBean;

import me.drakeet.multitype.ItemViewBinder;

import welvizo.djw.com.R;

public class FootViewBinder extends ItemViewBinder<FootBean, FootViewBinder.ViewHolder> {

    /**
     * May be null; retry taps then change nothing and call nothing.
     */
    private OnDataReqListener listener;


    public FootViewBinder(OnDataReqListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.general_footview, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FootBean item) {
        holder.update(item);
    }

    /**
     * Caches the footer's sub-views once per inflated row; update only toggles their visibility
     * and text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final OnDataReqListener listener;
        private final LinearLayout loadmorely;
        private final TextView loadmoreText;
        private final View loadingLy;

        private final LinearLayout netFailedLy;
        private final TextView failText;
        private final TextView contactsText;

        private final LinearLayout noDataLy;

        private final ProgressBar mProbar;

        public ViewHolder(@NonNull View itemView, OnDataReqListener listener) {
            super(itemView);
            this.listener = listener;
            // The row starts hidden, and update leaves visibility untouched for a load type it
            // does not match, so such an item keeps whatever state the holder had before.
            itemView.setVisibility(View.GONE);

            loadmoreText = itemView.findViewById(R.id.textView2);
            mProbar = itemView.findViewById(R.id.progressBar);

            loadmorely = itemView.findViewById(R.id.footview_loading_result);

            loadingLy = itemView.findViewById(R.id.footview_loading_content);

            noDataLy = itemView.findViewById(R.id.footview_nodata_content);

            failText = itemView.findViewById(R.id.footview_netFailed_text_refresh);
            contactsText = itemView.findViewById(R.id.footview_netFailed_contacts);
            netFailedLy = itemView.findViewById(R.id.footview_netFailed_content);
        }

        /**
         * Each branch sets all four panels, so a recycled holder never keeps a panel left over
         * from an earlier bind. In first-load mode a load result other than 1, FAILE or NO_DATA
         * only makes the row visible and leaves the panels as they were.
         */
        public void update(FootBean bean) {
            if (bean.getLoadType() == FootBean.TYPE_LOAD_FIRST) {

                itemView.setVisibility(View.VISIBLE);
                if (bean.getLoadResult() == 1) {// 数据加载进行时所要显示的布局
                    loadmorely.setVisibility(View.GONE);
                    noDataLy.setVisibility(View.GONE);
                    netFailedLy.setVisibility(View.GONE);
                    loadingLy.setVisibility(View.VISIBLE);
                } else if (bean.getLoadResult() == FootBean.FAILE) {// 数据加载失败时所要显示的布局
                    loadmorely.setVisibility(View.GONE);
                    noDataLy.setVisibility(View.GONE);
                    netFailedLy.setVisibility(View.VISIBLE);
                    loadingLy.setVisibility(View.GONE);
                    // A new click listener replaces the old one on each failed bind. It captures
                    // this bean, and the click re-checks its result, so a tap after the bean has
                    // left FAILE does not retry.
                    failText.setOnClickListener(new View.OnClickListener() { //重新加载

                        @Override
                        public void onClick(View v) {
                            if (listener != null && bean.getLoadResult() == FootBean.FAILE) {
                                // The loading panel shows at once, before the listener reports
                                // anything; it stays until the next bind.
                                loadingLy.setVisibility(View.VISIBLE);
                                netFailedLy.setVisibility(View.GONE);
                                listener.onFaile();
                            }

                        }
                    });

                } else if (bean.getLoadResult() == FootBean.NO_DATA) {// 数据加载完毕时所要显示的布局
                    loadmorely.setVisibility(View.GONE);
                    noDataLy.setVisibility(View.VISIBLE);
                    netFailedLy.setVisibility(View.GONE);
                    loadingLy.setVisibility(View.GONE);
                }

            } else if (bean.getLoadType() == FootBean.TYPE_LOAD_MORE) { // 底部加载更多

                itemView.setVisibility(View.VISIBLE);
                loadmorely.setVisibility(View.VISIBLE);
                noDataLy.setVisibility(View.GONE);
                netFailedLy.setVisibility(View.GONE);
                loadingLy.setVisibility(View.GONE);

                if (bean.getLoadResult() == 1) { // 数据加载进行时所要显示的布局
                    mProbar.setVisibility(View.VISIBLE);
                    loadmoreText.setText("正在加载");

                } else if (bean.getLoadResult() == FootBean.FAILE) { // 数据加载失败时所要显示的布局
                    mProbar.setVisibility(View.GONE);
                    loadmoreText.setText("加载失败，点击重新加载！");
                    // Same guard as the first-load retry: the bean must still be FAILE and a
                    // listener must be set.
                    loadmoreText.setOnClickListener(new View.OnClickListener() { //重新加载
                        @Override
                        public void onClick(View v) {
                            if (listener != null && bean.getLoadResult() == FootBean.FAILE) {
                                mProbar.setVisibility(View.VISIBLE);
                                loadmoreText.setText("正在加载");
                                listener.onFaile();
                            }
                        }
                    });

                } else if (bean.getLoadResult() == FootBean.NO_DATA) { // 数据加载完毕时所要显示的布局
                    mProbar.setVisibility(View.GONE);
                    loadmoreText.setText("没有啦~");
                }
            } else if (bean.getLoadType() == FootBean.TYPE_GONE_VIEW) {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback with one method, called when the user taps retry after a failed load.
     */
    public interface OnDataReqListener {

        void onFaile();
    }
}
