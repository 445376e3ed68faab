/*
 * View contract; a presenter passes itself to its view through setPresenter.
 */
package com.io.virtual.abs;

public interface BaseView<P> {

    void setPresenter(P presenter);
}
