package com.melrevan.base.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Base of the app's request callbacks. OkhttpRequestUtil fills the public fields before the call
 * runs: datakey names the data member of the answer, reqSign and reqPage make up the cache key.
 * A request that sends no "page" counts as page "0", so a cached GET without paging is cached too.
 */
public abstract class BaseCallback<T> extends Callback<T> {

    public String datakey;
    public String reqSign;
    public String reqPage = "0";
    public boolean isCache;
    public boolean isNeedUpdate;
    public Type baseType;

    public BaseCallback(Type type) {
        this.baseType = type;
    }

    /**
     * Subclasses read the body themselves after calling this, so it must leave the body unread.
     */
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return null;
    }

    @Override
    public void onResponse(T response, int id) {
    }

    public abstract void onSuccess(T response, int id);

    public abstract void onFaild(int code, String errorMsg);

    public abstract void onNoData(int code, String errorMsg);
}
