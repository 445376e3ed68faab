/*
 * Single-method callback through which the view binders pass an item or a selection list back to
 * their owner.
 */
package com.elriren.zone.viewmodel;

public interface ViewModelCallback<T> {
    void onCallback(T t);
}
