package com.io.virtual;

import android.app.Activity;

import com.io.virtual.repo.AppRepository;

/**
 * Loads the device's apps from an AppRepository into the view; the repository argument is not used
 * (its callers pass null).
 */
public class LocalGameListAppPresenterImpl implements LocalGameListAppContract.ListAppPresenter {

    private final Activity mActivity;
    private final LocalGameListAppContract.ListAppView mView;

    public LocalGameListAppPresenterImpl(Activity activity, LocalGameListAppContract.ListAppView view, AppRepository repository) {
        mActivity = activity;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.startLoading();
        new AppRepository(mActivity).getInstalledApps(mActivity).done(mView::loadFinish);
    }
}
