/*
 * Wraps a TCallback request in a loading dialog: onBefore builds and shows it before the call and
 * onAfter dismisses it, while parsing, success and error handling pass straight through to
 * TCallback.
 */
package com.elriren.zone.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrevan.base.R;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TCallbackLoading<T> extends TCallback<T> {

    /**
     * Stays null with the Activity constructor, so the layout's own text is shown.
     */
    private String loadingText;
    private ProgressDialog progressDialog;

    public TCallbackLoading(Activity mContext, Type type) {
        super(mContext, type);
    }

    public TCallbackLoading(Context mContext, Type type,String loadingText) {
        super(mContext, type);
        this.loadingText=loadingText;
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        try {
            progressDialog = new ProgressDialog(mContext,R.style.DialogTheme_nobackground_dim);
            View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog_layout, null, false);
            TextView progressText = view.findViewById(R.id.progress_tv);
            if(!TextUtils.isEmpty(loadingText))progressText.setText(loadingText);
            // Cancelling only hides the dialog; the request and its callbacks still run.
            progressDialog.setCancelable(true);
            // show() comes before setContentView so the inflated layout replaces the content the
            // dialog installs when first shown. If any step throws, a dialog already created is
            // dismissed and the request goes on without one.
            progressDialog.show();
            progressDialog.setContentView(view);

        }catch (Exception e){
            e.printStackTrace();
            if (progressDialog!=null)progressDialog.dismiss();
        }

    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception{
        return super.parseNetworkResponse(response,id);
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (progressDialog != null && mContext != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onResponse(T response, int id) {
        super.onResponse(response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        super.onError(call, e, id);
    }



}
