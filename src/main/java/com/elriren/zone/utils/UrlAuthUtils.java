/*
 * Works out the app's API base URL by asking a lookup endpoint and keeping the answer in
 * Constant.BASE_URL, also saved through SpUtil under "Base_Url". A failed request, a reply with an
 * empty domain, or an exception while reading the reply counts as one attempt. Each attempt is
 * followed by a retry until BACKUP_DOMAIN.length attempts have been used.
 * testModelDomainStateCheck always uses http. normalModelDomainStateCheck starts with the protocol
 * chosen by protocolLevel, and once http attempts run out it resets the count and starts again
 * over https. Both flows share the currTimes counter, and neither entry point resets it first, so
 * a later call starts from whatever count an earlier run left.
 */
package com.elriren.zone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elriren.zone.bean.DomainBean;
import com.elriren.zone.http.SingleCallbacek;
import com.elriren.zone.other.Constant;

public class UrlAuthUtils {
    /**
     * Read without a lock on the fast path of the double-checked locking in getInstance, so
     * volatile makes a fully built instance visible across threads.
     */
    private static volatile UrlAuthUtils instance;
    /**
     * The constructor is public, so getInstance shares one instance but does not stop other
     * instances being made, each with its own counters.
     */
    public UrlAuthUtils(){
    }
    public static UrlAuthUtils getInstance(){
        if(instance == null){
            synchronized (UrlAuthUtils.class){
                if (instance == null){
                    instance = new UrlAuthUtils();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Number of attempts used so far. It bounds every retry against BACKUP_DOMAIN.length and picks
     * the backup domain when the reply has no use_domain.
     */
    private int currTimes;
    /**
     * 测试版跳转逻辑
     * @param context
     */
    public void testModelDomainStateCheck(final Context context) {
        // Every retry requests this same lookup URL; only the attempt count changes between calls.
        String domain = Constant.isTest ? "203.0.113.10" : "lookup.example";
        String httpurl = "http://" + domain + "/lookup";
        OkhttpRequestUtil.checkDomain(context, httpurl, new SingleCallbacek<DomainBean>(context, DomainBean.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                // With BACKUP_DOMAIN.length 3 and a start at 0, failures raise the count to 1, 2,
                // then 3, so three requests are made before retries stop.
                currTimes++;
                if(currTimes < Constant.BACKUP_DOMAIN.length){
                    testModelDomainStateCheck(context);
                }
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                currTimes++;
                if(currTimes < Constant.BACKUP_DOMAIN.length){
                    testModelDomainStateCheck(context);
                }
            }

            @Override
            public void onSuccess(DomainBean response, int id) {
                try {
                    // This guard keeps currTimes a valid index into BACKUP_DOMAIN for the fallback
                    // URL built below.
                    if(currTimes < Constant.BACKUP_DOMAIN.length) {
                        if (TextUtils.isEmpty(response.getDomain())) {
                            currTimes++;
                            if (currTimes < Constant.BACKUP_DOMAIN.length) {
                                testModelDomainStateCheck(context);
                            }
                        } else {
                            //testModel 只会调用use_domain
                            if (!TextUtils.isEmpty(response.getUse_domain())) {
                                // Default ports need no port in the URL, so use_domain is used
                                // unchanged.
                                if ("80".equals(response.getPort())||"443".equals(response.getPort())){
                                    Constant.BASE_URL = response.getProtocol() + response.getUse_domain();
                                }else{
                                    // 去掉域名的后半部分，然后再拼上给定的端口
                                    int v3Index = response.getUse_domain().lastIndexOf("/v3/");
                                    // For use_domain "api.host/v3/" with port "8080" this gives
                                    // "api.host:8080/v3/". Anything after the last "/v3/" is
                                    // dropped, and a use_domain without "/v3/" keeps no port at
                                    // all.
                                    if (v3Index!=-1){
                                        String useDomain = response.getUse_domain().substring(0, v3Index) + ":" + response.getPort() + "/v3/";
                                        response.setUse_domain(useDomain);
                                    }
                                    Constant.BASE_URL =  response.getProtocol() + response.getUse_domain();
                                }
                            } else {
                                // 在备用域名前面加一段前缀
                                Constant.BASE_URL = "http://" + (Constant.isTest ? Constant.TEST_BACKUP_DOMAIN[0] : Constant.RELEASE_BACKUP_DOMAIN[0]) + Constant.BACKUP_DOMAIN[currTimes] + "v3/";
                            }
                            // Reached only when the reply had a non-empty domain. The saved value
                            // is whichever of the three URLs was chosen above.
                            SpUtil.getInstance().setStringValue("Base_Url", Constant.BASE_URL);
                        }
                    }
                } catch (Exception e) {
                    // An exception here, for example a null response, is counted as one failed
                    // attempt just like a network failure.
                    currTimes++;
                    if(currTimes < Constant.BACKUP_DOMAIN.length){
                        testModelDomainStateCheck(context);
                    }
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Protocol level of the running check: 0 is http and 1 is https. Retries move it from 0 to 1
     * at most once.
     */
    private int currProtocol;
    /**
     * protocolLevel must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException on the
     * array below.
     */
    public void normalModelDomainStateCheck(final Context context,   int protocolLevel){
        currProtocol = protocolLevel;
        String protocols[] = new String[2];
        protocols[0] = "http://";
        protocols[1] = "https://";
        doMainCheck(context, protocols[protocolLevel]);
    }
    /**
     * protocol stays fixed for this chain of retries. Switching to https goes back through
     * normalModelDomainStateCheck, which updates currProtocol.
     */
    private void doMainCheck(final Context context, final String protocol){
        String domain = Constant.isTest ? "203.0.113.10" : "lookup.example";
        String httpurl = protocol + domain + "/lookup";
        OkhttpRequestUtil.checkDomain(context, httpurl, new SingleCallbacek<DomainBean>(context, DomainBean.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                currTimes++;
                if(currTimes < Constant.BACKUP_DOMAIN.length){
                    doMainCheck(context, protocol);
                }else{
                    // After the http attempts run out, the count restarts at 0 for a full set of
                    // https attempts. Once https is used up too, nothing more happens and BASE_URL
                    // is left as it was.
                    if(currProtocol < 1){
                        currTimes = 0;
                        normalModelDomainStateCheck(context, 1);
                    }
                }
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                currTimes++;
                if(currTimes < Constant.BACKUP_DOMAIN.length){
                    doMainCheck(context, protocol);
                }else{
                    if(currProtocol < 1){
                        currTimes = 0;
                        normalModelDomainStateCheck(context, 1);

                    }
                }
            }

            @Override
            public void onSuccess(DomainBean response, int id) {
                try {
                    // A reply without a domain is treated like a failed request and uses up one
                    // attempt.
                    if(TextUtils.isEmpty(response.getDomain())){
                        currTimes++;
                        if(currTimes < Constant.BACKUP_DOMAIN.length){
                            doMainCheck(context, protocol);
                        }else{
                            if(currProtocol < 1){
                                currTimes = 0;
                                normalModelDomainStateCheck(context, 1);
                            }
                        }
                    } else {
                        // In test mode use_domain is taken as given, without the port rewriting
                        // done in release mode.
                        if (Constant.isTest) {
                            if (TextUtils.isEmpty(response.getUse_domain())) {
                                // domain is used as the whole base URL, with no protocol added in
                                // front.
                                Constant.BASE_URL = response.getDomain();
                            } else {
                                Constant.BASE_URL = response.getProtocol() + response.getUse_domain();
                            }
                        }else {
                            if (TextUtils.isEmpty(response.getUse_domain())) {
                                Constant.BASE_URL = response.getDomain();
                            } else {
                                if ("80".equals(response.getPort())||"443".equals(response.getPort())){
                                    Constant.BASE_URL = response.getProtocol() + response.getUse_domain();
                                }else{
                                    // Same port splice as in the test-model flow: "api.host/v3/"
                                    // with port "8080" becomes "api.host:8080/v3/".
                                    int v3Index = response.getUse_domain().lastIndexOf("/v3/");
                                    if (v3Index!=-1){
                                        String useDomain = response.getUse_domain().substring(0, v3Index) + ":" + response.getPort() + "/v3/";
                                        response.setUse_domain(useDomain);
                                    }
                                    Constant.BASE_URL =  response.getProtocol() + response.getUse_domain();
                                }
                            }
                        }
                        SpUtil.getInstance().setStringValue("Base_Url", Constant.BASE_URL);
                    }
                } catch (Exception e) {
                    // Exceptions while reading the reply follow the same retry and https switch
                    // path as a failed request.
                    currTimes++;
                    if(currTimes < Constant.BACKUP_DOMAIN.length){
                        doMainCheck(context, protocol);
                    }else{
                        if(currProtocol < 1){
                            currTimes = 0;
                            normalModelDomainStateCheck(context, 1);
                        }
                    }
                }
            }
        });
    }

}
