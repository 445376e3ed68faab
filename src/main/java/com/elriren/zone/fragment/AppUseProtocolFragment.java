/*
 * Shows a web page full-screen in a view built entirely in code rather than from a layout
 * resource. newInstance stores the URL in the arguments, onCreate copies it into pageUrl, and
 * onCreateView loads it into a WebView. A centred spinner sits on top of the page and is hidden
 * one second after the page reports it has finished.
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

import com.melrevan.base.R;
import com.elriren.zone.BaseLogicFragment;

public class AppUseProtocolFragment extends BaseLogicFragment {

    /**
     * Set once in onCreate and read by onCreateView, so onCreate must run first for the URL to
     * reach loadUrl.
     */
    private String pageUrl;

    public static AppUseProtocolFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        AppUseProtocolFragment fragment = new AppUseProtocolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreateView is overridden and builds the whole hierarchy itself.
        return 0;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // pageUrl stays null when no arguments were set.
            pageUrl=getArguments().getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        final WebView webView = new WebView(mActivity);
        // Overrides the colour set above, so the final background comes from color_fafafa in the
        // app's own R class.
        layout.setBackgroundColor(getResources().getColor(welvizo.djw.com.R.color.color_fafafa));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both children go into a RelativeLayout, so the ProgressBar added later is drawn on top
        // of the WebView.
        layout.addView(webView, params);

        final ProgressBar loadingView = new ProgressBar(mActivity);
        RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(loadingView, loadParams);
        loadingView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        // If no arguments were given, pageUrl is null here.
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // The spinner stays visible for 1000 ms after each finished page before being
                // hidden. onPageFinished can fire more than once, for example on redirects, and
                // each call posts its own hide.
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Only hands the error to the base WebViewClient; this override adds no SSL
                // handling of its own.
                super.onReceivedSslError(view, handler, error);

            }
        });

        return layout;
    }
}
