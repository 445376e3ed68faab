/*
 * Shows a web page passed by URL, with a centered spinner until it loads. newInstance stores the
 * URL in the arguments, and onCreate reads it back. onCreateView builds the layout in code: a
 * full-size WebView under a centered ProgressBar. The spinner hides 500 ms after the page finishes
 * loading.
 */
package com.elriren.zone.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elriren.zone.BaseLogicFragment;

import welvizo.djw.com.R;

public class PrivacyProtocolFragment extends BaseLogicFragment {

    private String pageUrl;

    /**
     * Putting the URL in the arguments Bundle lets the framework restore it when the fragment is
     * recreated.
     */
    public static PrivacyProtocolFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url",url);
        PrivacyProtocolFragment fragment = new PrivacyProtocolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args=getArguments();
        if (args!=null){
            // pageUrl stays null when the fragment was created without arguments.
            pageUrl=args.getString("url");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout relativeLayout=new RelativeLayout(mActivity);
        WebView webView=new WebView(mActivity);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(webView,layoutParams);

        // Added after the WebView, so the RelativeLayout draws it on top.
        ProgressBar progressBar=new ProgressBar(mActivity);
        layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        relativeLayout.addView(progressBar,layoutParams);
        progressBar.setVisibility(View.VISIBLE);

        // JavaScript is enabled because pages may need scripts to render.
        webView.getSettings().setJavaScriptEnabled(true);//支持JS脚本执行，默认false
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //隐藏进度框
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                },500);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling the default WebViewClient handling cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        return relativeLayout;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreateView builds the views in code.
        return 0;
    }

    @Override
    protected void initEvent() {

    }



}
