/*
 * Factory that passes the page url through setArguments, so it survives fragment re-creation.
 */
package com.elriren.zone.fragment;

import android.os.Bundle;

/**
 * 普通的web页面：与PrivacyProtocolFragment相同，显示newInstance传入的url
 */
public class CommonWebFragment extends PrivacyProtocolFragment {

    public static CommonWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
