package com.io.virtual;

import com.io.virtual.abs.BasePresenter;
import com.io.virtual.abs.BaseView;
import com.io.virtual.models.AppInfo;

import java.util.List;

/**
 * The list of device apps that can be cloned.
 */
public class LocalGameListAppContract {

    public interface ListAppView extends BaseView<ListAppPresenter> {

        void startLoading();

        void loadFinish(List<AppInfo> infoList);
    }

    public interface ListAppPresenter extends BasePresenter {
    }
}
