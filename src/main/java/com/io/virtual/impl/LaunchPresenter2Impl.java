package com.io.virtual.impl;

/**
 * The presenter the plug-in installers (Google services, translate plug-in) use; it works as
 * LaunchPresenterImpl does.
 */
public class LaunchPresenter2Impl extends LaunchPresenterImpl {

    public LaunchPresenter2Impl(LaunchContract.HomeView view) {
        super(view);
    }
}
