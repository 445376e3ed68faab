/*
 * Presenter contract; start begins the work whose results reach the view.
 */
package com.io.virtual.abs;

public interface BasePresenter {

    void start();
}
