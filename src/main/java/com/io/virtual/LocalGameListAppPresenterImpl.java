package com.io.virtual;

import android.app.Activity;

import com.io.virtual.repo.AppRepository;

/**
 * Loads the device's apps from the repository (a new AppRepository when none is given) into the view.
 */
public class LocalGameListAppPresenterImpl implements LocalGameListAppContract.ListAppPresenter {

    private final Activity mActivity;
    private final LocalGameListAppContract.ListAppView mView;
    private final AppRepository mRepository;

    public LocalGameListAppPresenterImpl(Activity activity, LocalGameListAppContract.ListAppView view, AppRepository repository) {
        mActivity = activity;
        mView = view;
        mRepository = repository != null ? repository : new AppRepository(activity);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.startLoading();
        mRepository.getInstalledApps(mActivity).done(mView::loadFinish);
    }
}
