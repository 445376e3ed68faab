/*
 * Callback for responses that carry one object rather than a paged list. parseNetworkResponse
 * reads the body and converts it with GsonUtil to baseType, and onResponse then sends a non-null
 * result to onSuccess and a null one to onNoData. A parse failure is reported as onFaild instead,
 * posted through the okhttputils Platform executor, and is only raised when a context is set.
 * Transport errors go to onFaild with the exception message.
 */
package com.elriren.zone.http;

import android.content.Context;
import android.text.TextUtils;

import com.melrevan.base.okhttp.BaseCallback;
import com.melrevan.base.okhttp.GsonUtil;
import com.zhy.http.okhttp.utils.Platform;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 单一类型数据的回调，返回的就一条数据，无分页列表的情况使用此类
 */
public abstract class SingleCallbacek<T> extends BaseCallback<T> {

    /** Fail。 */
    private static final int Faild = 1;

    /** No Data。 */
    private static final int NoData = 2;

    /**
     * When null, parse failures are not reported through onFaild and end up as onNoData.
     */
    protected Context mContext;

    /** Set when a parse failure has been reported through onFaild, so onResponse adds no onNoData. */
    private boolean parseFailed;

    public SingleCallbacek(Context context, Type type) {
        super(type);
        mContext = context;
    }


    /**
     * 解析网络返回的json数据
     */
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {

        // An empty body leaves t null, which onResponse turns into onNoData.
        T t = null;

        String jsonStr = response.body().string();
        if (!TextUtils.isEmpty(jsonStr)) {
            t = GsonUtil.getObjectOrListFromGson(jsonStr, baseType);
            if (t == null) {
                // Set only when mContext is non-null, matching parseResult, which posts nothing
                // without a context.
                parseFailed = mContext != null;
                // 0 is passed as the code because the failure is local and has no server code.
                parseResult(Faild, 0, "json解析异常");
            }
        }

        return t;
    }


    @Override
    public void onResponse(T response, int id) {
        super.onResponse(response, id);

        if (response != null) {
            onSuccess(response, id);
        } else if (!parseFailed) {
            onNoData(id, "暂无数据！");
        }

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFaild(id, e.getMessage());
    }

    /**
     * type chooses between onFaild and onNoData; Platform.execute runs the choice on the platform
     * executor rather than on the parsing thread.
     */
    private void parseResult(final int type, final int code, final String msg) {

        if (mContext != null) {
            Platform platform = Platform.get();
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    if (type == Faild) {
                        onFaild(code, msg);
                    } else if (type == NoData) {
                        onNoData(code, msg);
                    }

                }
            });
        }

    }

}
