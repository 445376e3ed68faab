/*
 * Shows the start-up agreement text in a dialog with two tappable titles and agree and decline
 * buttons. The text starts as a string resource and, when the device is online, is also requested
 * from the server; the server text replaces it only when is_open is 1, and a failure or an empty
 * reply shows the resource text. Agreeing stores true under KEY in SpUtil, then dismisses and
 * notifies the listener; declining only dismisses and notifies. The pending request is cancelled
 * in onDestroyView so its callback does not write into a view that is gone.
 */
package com.elriren.zone.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.melrevan.base.utils.LaunchUtil;
import com.melrevan.base.view.AbsDialogFragment;
import com.elriren.zone.FunctionActivity;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.bean.UserProtocolBean;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.other.UserProtocalSelectListener;
import com.elriren.zone.utils.OkhttpRequestUtil;
import com.elriren.zone.utils.SpUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import welvizo.djw.com.R;

public class UserProtocolDialog extends AbsDialogFragment {

    /**
     * This preference key is set to true when the user agrees; declining never writes it.
     */
    public final static String KEY = "isOpenProtocol";//是否已同意协议

    private TextView mContentTextView;
    private RequestCall mRequestCall;
    private String content;
    /**
     * This listener is optional: both buttons check it for null, so the dialog works without one.
     */
    private UserProtocalSelectListener onClickListener;

    public void setClickCallBack(UserProtocalSelectListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_protocol;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContentTextView = findViewById(R.id.text_protocol_content);
        // Without LinkMovementMethod, the ClickableSpans set on this text would not receive taps.
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_no_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
            }
        });

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before dismiss and the callback, so onConfirm already sees it
                // stored.
                SpUtil.getInstance().setBooleanValue(KEY, true);
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onConfirm();
                }
            }
        });


        // When offline, the resource text is shown at once; when online, nothing is set here and
        // the text waits for the request's callback.
        boolean connected = NetworkUtils.isConnected();
        // The resource text is kept in this field as the fallback that every callback path uses.
        content = getResources().getString(R.string.splash_protocol);
        if (connected) {
            getData();
        } else {
            SpannableString spannableString = getClickableSpan(content);
            mContentTextView.setText(spannableString);
        }
    }

    private void getData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", "start_protocol");


        mRequestCall = OkhttpRequestUtil.get(getContext(),
                ServiceInterface.userProtocol,
                paramsMap, new TCallback<UserProtocolBean>(getContext(), UserProtocolBean.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                SpannableString spannableString = getClickableSpan(content);
                mContentTextView.setText(spannableString);
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                SpannableString spannableString = getClickableSpan(content);
                mContentTextView.setText(spannableString);
            }

            @Override
            public void onSuccess(UserProtocolBean response, int id) {
                // Any is_open other than 1 keeps the resource text in content.
                if (response.isIs_open() == 1) {
                    content = response.getContent();
                }
                SpannableString spannableString = getClickableSpan(content);
                mContentTextView.setText(spannableString);
            }
        });
    }

    /**
     * Makes the first marked title open FunctionActivity with type PROTOCOL and the second with
     * PRIVACY_PROTOCOL. Each marker is found with indexOf, and when it is absent the span falls
     * back to a fixed offset, 16 or 23. A span is applied only if it ends within the string. For
     * example, a 10-character text without the first marker gets no first span, since 16 is
     * already past its end.
     */
    private SpannableString getClickableSpan(String str) {
        SpannableString spannableString = new SpannableString(str);

        int userPIndex = str.indexOf("\u300a\u7528\u6237\u534f\u8bae\u300b");
        if (userPIndex == -1) {
            userPIndex = 16;
        }

        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final Bundle bundle = new Bundle();
                bundle.putInt("type", FunctionActivity.PROTOCOL);
                LaunchUtil.start(getActivity(), FunctionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in color_58CBB3 with the underline turned off.
                ds.setColor(getResources().getColor(com.melrevan.base.R.color.color_58CBB3));
                ds.setUnderlineText(false);
            }
        };
        // This guards setSpan, which throws IndexOutOfBoundsException for an end past the text
        // length.
        if (userPIndex + "\u300a\u7528\u6237\u534f\u8bae\u300b".length() <= str.length()) {
            spannableString.setSpan(userProtocolSpan, userPIndex, userPIndex + "\u300a\u7528\u6237\u534f\u8bae\u300b".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int privacyPIndex = str.indexOf("\u300a\u9690\u79c1\u653f\u7b56\u300b");
        if (privacyPIndex == -1) {
            privacyPIndex = 23;
        }

        ClickableSpan privacySpan = new ClickableSpan() {


            @Override
            public void onClick(View widget) {

                final Bundle bundle = new Bundle();
                bundle.putInt("type", FunctionActivity.PRIVACY_PROTOCOL);
                LaunchUtil.start(getActivity(), FunctionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(com.melrevan.base.R.color.color_58CBB3));
                ds.setUnderlineText(false);
            }
        };
        if (privacyPIndex + "\u300a\u9690\u79c1\u653f\u7b56\u300b".length() <= str.length()) {
            spannableString.setSpan(privacySpan, privacyPIndex, privacyPIndex + "\u300a\u9690\u79c1\u653f\u7b56\u300b".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Returns false, telling the base class that this dialog is not cancelable.
     */
    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mRequestCall) {
            mRequestCall.cancel();
        }
    }
}
