package com.melrevan.base.utils;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.ViewScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RxLifecycle {
    /**
     * Disposes at ON_DESTROY by default.
     */
    public static <T> AutoDisposeConverter<T> bind(LifecycleOwner lifecycleOwner) {
        return bind(lifecycleOwner, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * untilEvent picks the lifecycle event at which subscriptions are disposed.
     */
    public static <T> AutoDisposeConverter<T> bind(LifecycleOwner lifecycleOwner, Lifecycle.Event untilEvent) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, untilEvent));
    }

    /**
     * Disposes when the view detaches from its window.
     */
    public static <T> AutoDisposeConverter<T> bind(View view) {
        return AutoDispose.autoDisposable(ViewScopeProvider.from(view));
    }
}
