/*
 * Shows one of four screens: feedback, usage protocol, privacy policy or a plain web page, chosen
 * by an integer type in the launching intent's extras. The base activity inflates the layout and
 * binds views, then calls initEvent. initEvent reads the extras and hands the type to initView,
 * which styles the title bar, builds the matching fragment and adds it to the container. Each
 * fragment is tagged with its class simple name, and that tag lets onActivityResult find the
 * feedback fragment later and pass results on to it.
 */
package com.elriren.zone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.melrevan.base.R;
import com.elriren.zone.fragment.AppUseProtocolFragment;
import com.elriren.zone.fragment.CommonWebFragment;
import com.elriren.zone.fragment.PrivacyProtocolFragment;
import com.elriren.zone.fragment.UserFeedbackFragment;
import com.elriren.zone.utils.SpUtil;
import com.elriren.zone.view.TitleBarTransparentView;

public class FunctionActivity extends BaseLogicActivity {

    /**
     * Keys read from the launching intent's bundle. TYPE picks the screen, and CONTENT and URL are
     * used only by the common web screen, as its title and page address.
     */
    public static final String CONTENT = "content";
    public static final String TITLE_COLOR = "title_color";
    public final static String TYPE = "type";
    public static final String URL = "url";
    private String content;
    private String url;
    private String titleColor;
    private int type;
    @BindView(welvizo.djw.com.R.id.view_title)
    TitleBarTransparentView viewTitle;
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * Type values matched in initView. Any other value adds no fragment.
     */
    public final static int FEEDBACK = 23; //用户反馈
    public final static int PROTOCOL = 24; //用户协议
    public final static int PRIVACY_PROTOCOL = 25; //应用隐私条约
    public final static int COMMON_WEB = 33; //普通的web链接

    @BindView(welvizo.djw.com.R.id.ll)
    LinearLayout llLayout;

    @Override
    protected int getLayoutId() {
        return welvizo.djw.com.R.layout.activity_function;
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras(); //得到传过来的bundle
        // The default of -1 matches no case, so a missing type leaves the container empty but
        // still wires the return button.
        int type = bundle.getInt(TYPE, -1);
        content = bundle.getString(CONTENT);
        url = bundle.getString(URL);
        titleColor = bundle.getString(TITLE_COLOR);
        initView(type);
    }

    private void initView(int type) {
        switch (type) {
            case FEEDBACK: {
                viewTitle.setTitleColor(Color.parseColor("#ffffff"));
                viewTitle.setWhiteReturnImg();
                viewTitle.setCenterTitle("问题反馈");
                UserFeedbackFragment userFeedbackFragment = UserFeedbackFragment.newInstance("");
                addFragment(container, userFeedbackFragment, UserFeedbackFragment.class.getSimpleName());
            }
            break;
            case PROTOCOL: {
                viewTitle.setTitleColor(Color.parseColor("#ffffff"));
                viewTitle.setWhiteReturnImg();
                viewTitle.setCenterTitle("用户使用协议");
                // The protocol and privacy addresses come from stored preferences under fixed
                // keys, not from the intent extras.
                String protocolUrl = SpUtil.getInstance().getStringValue("protocol_url");
                AppUseProtocolFragment appUseProtocolFragment = AppUseProtocolFragment.newInstance(protocolUrl);
                addFragment(container, appUseProtocolFragment, AppUseProtocolFragment.class.getSimpleName());
            }
            break;
            case PRIVACY_PROTOCOL: {
                viewTitle.setTitleColor(Color.parseColor("#ffffff"));
                viewTitle.setWhiteReturnImg();
                viewTitle.setCenterTitle("隐私政策协议");
                String url = SpUtil.getInstance().getStringValue("privacy_url");
                PrivacyProtocolFragment privacyProtocolFragment = PrivacyProtocolFragment.newInstance(url);
                addFragment(container, privacyProtocolFragment, PrivacyProtocolFragment.class.getSimpleName());
            }
            break;
            case COMMON_WEB:{
                viewTitle.setTitleColor(Color.parseColor("#ffffff"));
                // Only this case takes its title from the intent's content extra rather than a
                // fixed string.
                viewTitle.setCenterTitle(content);
                viewTitle.setWhiteReturnImg();
                CommonWebFragment commonWebFragment = CommonWebFragment.newInstance(url);
                addFragment(container, commonWebFragment, CommonWebFragment.class.getSimpleName());
            }
            break;
        }
        // Set after the switch, so every type, unmatched ones included, closes the activity on
        // return.
        viewTitle.setReturnListener(view -> finish());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up by the same simple-name tag used when adding. It is null unless the feedback
        // screen was shown, so results reach only that fragment.
        Fragment userFeedbackFragment = findFragmentBytag(UserFeedbackFragment.class.getSimpleName());
        if(userFeedbackFragment!=null){
            userFeedbackFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
