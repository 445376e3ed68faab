/*
 * Single-method callback that hands back a typed result and an int.
 */
package com.elriren.zone.utils;

public interface ResultCallback<T> {

    public void onResult(T result,int from);
}
