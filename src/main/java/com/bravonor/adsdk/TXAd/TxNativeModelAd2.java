/*
 * Requests native express ads for one zone from the ad SDK, renders each returned ad, and hands
 * the rendered views to a NativeModelListener once every ad has either rendered or failed.
 * Construction starts the load at once through loadAd, so both listeners must be usable before the
 * constructor returns. The load callback stores the batch size in number, and the per-ad render
 * callbacks compare the shared beans list with it to decide when to deliver. The ModelListener
 * receives reporting calls tagged "tx" for errors, clicks and exposures, alongside the
 * NativeModelListener callbacks.
 */
package com.bravonor.adsdk.TXAd;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bravonor.adsdk.Interface.ModelListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.bean.NativeModelData;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TxNativeModelAd2 {

    private Context mActivity;
    private String txAppId;
    private String adZoneId;
    private NativeExpressAD2 mNativeExpressAD2;
    private NativeModelListener linstener;
    private ModelListener nativeListener;
    private int Width;
    private int Height;
    /**
     * Count of ads asked for in each request, passed to loadAd.
     */
    private Integer adNum = 0;
    /**
     * An empty spareType makes load failures also reach linstener.reqError; any other value
     * reports them only through nativeListener.error, which receives spareType.
     */
    private String spareType;
    private int errorTime;
    private long start_time;
    /**
     * Rendered ads for the current load; emptied at the start of each loadAd and passed as a whole
     * to reqSuccess.
     */
    private ArrayList beans = new ArrayList<>();
    /**
     * Expected number of successful renders: set to the returned list size, then decremented on
     * each render failure.
     */
    private Integer number = 0;

    public TxNativeModelAd2(Context mActivity, NativeModelListener linstener, ModelListener nativeListener, String txAppId,String adZoneId, int width, int height , Integer adNum, String spareType, int errorTime) {
        this.mActivity = mActivity;
        this.linstener = linstener;
        this.nativeListener = nativeListener;
        this.txAppId = txAppId;
        this.adZoneId = adZoneId;
        this.Width = width;
        this.Height = height;
        this.adNum = adNum;
        this.spareType = spareType;
        this.errorTime = errorTime;
        loadAd();
    }

    private void loadAd() {
        // Start time for the elapsed-time logs printed on delivery and on each exposure.
        start_time = System.currentTimeMillis();
        beans.clear();
        mNativeExpressAD2 = new NativeExpressAD2(mActivity, adZoneId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                if (list != null && !list.isEmpty()) {

                    // Set before any render starts, so the render callbacks compare against the
                    // size of this batch.
                    number = list.size();

                    for (int i = 0; i < list.size(); i++) {
                        NativeExpressADData2 data = list.get(i);

                        renderAd(data);

                    }

                }else {

                    // A null or empty list counts as a failure; the reporting listener gets an
                    // empty error code.
                    if ("".equals(spareType)){

                        linstener.reqError("ad is null!");

                    }
                    nativeListener.error("tx","ad is null!",spareType,adZoneId,"",errorTime);

                }
            }

            @Override
            public void onNoAD(AdError e) {
                if ("".equals(spareType)){

                    linstener.reqError(e.getErrorMsg());

                }

                // The numeric error code is turned into a string by concatenation.
                nativeListener.error("tx",e.getErrorMsg(),spareType,adZoneId,e.getErrorCode()+"",errorTime);

            }
        });
        // Size, video autoplay (Wi-Fi only, muted), in-app browser and download confirmation
        // policy are set on the loader before loadAd(adNum) sends the request.
        mNativeExpressAD2.setAdSize(Width, Height);
        mNativeExpressAD2.setVideoOption2(new VideoOption2.Builder()
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        mNativeExpressAD2.setBrowserType(BrowserType.Inner);
        mNativeExpressAD2.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        mNativeExpressAD2.loadAd(adNum);
    }
    private void renderAd(final NativeExpressADData2 nativeExpressADData2) {
        nativeExpressADData2.setAdEventListener(new AdEventListener() {


            @Override
            public void onAdClosed() {
                linstener.onAdClose(nativeExpressADData2.getAdView());
            }

            @Override
            public void onClick() {
                View view = nativeExpressADData2.getAdView();
                // Builds an identifier from the ad view's toString: the plugin package prefix is
                // removed, then every character in the regex class is deleted, and the result is
                // the last argument of the click report.
                String extraString = view.toString().replace("com.qq.e.comm.plugin", "");
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(extraString);
                extraString = m.replaceAll("");
                nativeListener.click("tx",0,"","",adZoneId,"xxl",extraString);
                linstener.onAdClick(view);
            }

            @Override
            public void onExposed() {
                Log.i("interface_time","Native_Model_AD_TX_show："+(System.currentTimeMillis()-start_time));
                View view = nativeExpressADData2.getAdView();
                String extraString = view.toString().replace("com.qq.e.comm.plugin", "");
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(extraString);
                extraString = m.replaceAll("");
                // Same identifier derivation as in onClick, sent with the exposure report.
                nativeListener.show("tx",0,"","",adZoneId,"xxl",extraString);
                linstener.onAdShow(view);
            }

            @Override
            public void onRenderFail() {
                // Lowers the expected count, so the successful renders, earlier or remaining, can
                // still meet it.
                number--;
                // Every render failure reaches linstener.reqError whatever spareType is, and it is
                // reported with an empty spareType.
                linstener.reqError("广告样式渲染失败");
                nativeListener.error("tx","广告样式渲染失败","",adZoneId,"",errorTime);
                // Example: 3 ads come back, two render, then the third fails; number drops from 3
                // to 2 and beans holds 2, so the list is delivered here. If nothing has rendered
                // yet, delivery waits for onRenderSuccess; if every ad fails, reqSuccess is never
                // called.
                if (!beans.isEmpty() && beans.size() == number){
                    linstener.reqSuccess(beans);
                }
            }

            @Override
            public void onRenderSuccess() {
                NativeModelData txBean = new NativeModelData(nativeExpressADData2.getAdView(),nativeExpressADData2);
                // Marks the entry with the switch-ad value "tx2".
                txBean.setSwitchAd("tx2");
                beans.add(txBean);
                // Only the render that brings beans to number (or the failure that lowers number to
                // it) delivers the list, once per load.
                if (beans.size() == number){
                    Log.i("interface_time","Native_Model_AD_TX_get："+(System.currentTimeMillis()-start_time));
                    linstener.reqSuccess(beans);
                }
            }
        });

        nativeExpressADData2.setMediaListener(new MediaEventListener() {
            @Override
            public void onVideoCache() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }
        });
        nativeExpressADData2.render();
    }

}
