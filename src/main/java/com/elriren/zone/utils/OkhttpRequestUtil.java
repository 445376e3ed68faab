/*
 * Builds signed HTTP requests to the app's backend and sends them through OkHttpUtils. Each
 * request first adds app identification entries to the caller's parameter map and fills a header
 * map with device, version, nonce and timestamp values. ParamUtil then turns both into a string
 * parameter map whose "sign" entry is moved into the headers. POST sends the remaining parameters
 * as form fields, plus any files. GET encodes them as /key/value path segments, and it can first
 * replay a cached response to the callback. Each request is tagged with the given Context, so
 * cancelPost can cancel by that tag.
 */
package com.elriren.zone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melrevan.base.okhttp.BaseCallback;
import com.melrevan.base.okhttp.GsonUtil;
import com.melrevan.base.okhttp.ParamUtil;
import com.elriren.zone.ServiceInterface;
import com.elriren.zone.http.CacheManager;
import com.elriren.zone.other.BaseParams;
import com.elriren.zone.other.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import top.drararen.blackbox.utils.Slog;

public class OkhttpRequestUtil {


    private OkhttpRequestUtil() {
    }

    /**
     * Same as the five-argument post, with no file uploads.
     */
    public static RequestCall post(Context context, ServiceInterface iface, Map<String, Object> param, BaseCallback callback) {
        return post(context, iface, param, null, callback);
    }

    public static RequestCall post(Context context, ServiceInterface iface, Map<String, Object> param, Map<String, File> fileList, BaseCallback callback) {
        // The caller's map is modified and keeps these two entries after the call, so it must be
        // mutable; an immutable map throws UnsupportedOperationException here.
        param.put("params_version_code", BaseParams.APP_CODE);
        param.put("appid", BaseParams.APP_MARK);
        Map<String, String> headMap = new HashMap<>();
        addHeaders(headMap, iface);
        // The cache/data key comes from model and action: model "game" with action "list" gives
        // "game_list_response".
        callback.datakey = getDatakey(iface);
        // The sign is computed after appid and params_version_code were added, so it covers them.
        callback.reqSign = ParamUtil.getParamsSign(param);
        // 计算签名,获取新的参数集合
        Map<String, String> params = ParamUtil.getParamsMap(param, headMap);
        // the sign is sent as a header instead of a form parameter
        String sign = params.remove("sign");
        headMap.put("sign", sign);

        PostFormBuilder builder = OkHttpUtils.post().headers(headMap).url(getAbsoluteUrl(iface)).params(params);

        // A null or empty map sends a plain form post. Entries whose File is null are skipped, and
        // each upload uses the file's own name as its filename.
        if (fileList != null && fileList.size() > 0) {
            for (Map.Entry<String, File> map : fileList.entrySet()) {
                if (map.getValue() != null) {
                    builder.addFile(map.getKey(), map.getValue().getName(), map.getValue());
                }
            }
        }
        // Tagging with the context is what lets cancelPost(context) cancel this request later.
        RequestCall call = builder.tag(context).build();
        call.execute(callback);
        return call;
    }


    public static RequestCall get(Context context, ServiceInterface iface, Map<String, Object> param, BaseCallback callback) {
        return get(context, false, iface, param, callback);
    }

    public static RequestCall get(Context context, boolean isCache, ServiceInterface iface, Map<String, Object> param, BaseCallback callback) {
        param.put("params_version_code", BaseParams.APP_CODE);
        param.put("appid", BaseParams.APP_MARK);

        // Read before signing so the page can be copied into the callback. It must be a String or
        // an Integer; any other type throws ClassCastException in the cast below.
        Object page = param.get("page");

        Map<String, String> headMap = new HashMap<>();
        addHeaders(headMap, iface);
        Map<String, String> params = ParamUtil.getParamsMap(param, headMap);

        String sign = params.remove("sign");
        headMap.put("sign", sign);

        if (page != null) {
            // An Integer page such as 2 becomes "2". Without a page, reqPage keeps whatever the
            // callback already held.
            callback.reqPage = page instanceof String ? (String) page : ((Integer) page) + "";

        }

        callback.datakey = getDatakey(iface);
        callback.reqSign = ParamUtil.getParamsSign(param);
        callback.isCache = isCache;
        if (isCache) {
            // deliver cached data first, the network response follows
            String dataKey = callback.datakey + "_" + callback.reqSign + "_" + callback.reqPage;
            String data = CacheManager.getInstance().getData(dataKey);
            if (!TextUtils.isEmpty(data)) {
                // A String-typed callback gets the raw cached text. Other types are parsed with
                // Gson into baseType, and a null parse result delivers nothing. This runs
                // synchronously before the network call is built.
                if (callback.baseType == String.class) {
                    callback.onResponse(data, 1);
                } else {
                    Object o = GsonUtil.getObjectOrListFromGson(data, callback.baseType);
                    if (o != null) {
                        callback.onResponse(o, 1);
                    }
                }
            }
        }

        // Unlike post, the parameters go into the URL path. Only the headers carry the sign.
        GetBuilder builder = OkHttpUtils.get().headers(headMap).url(getAbsoluteUrl(iface, params));
        RequestCall call = builder.tag(context).build();
        call.execute(callback);

        return call;
    }

    /**
     * The model_action interface uses BASE_SEARCH_URL; every other interface uses BASE_URL.
     * Example: model "game", action "list" and params {page: "2"} give BASE_URL +
     * "game/list/page/2". Empty values are dropped, and segment order follows the map's key
     * iteration.
     */
    private static String getAbsoluteUrl(ServiceInterface iface, Map<String, String> params) {
        String url;
        if (iface.equals(ServiceInterface.model_action)) {
            url = Constant.BASE_SEARCH_URL + iface.getModel() + "/" + iface.getAction();
        } else {
            url = Constant.BASE_URL + iface.getModel() + "/" + iface.getAction();
        }
        if (!params.isEmpty()) {
            // parameters are appended as /key/value path segments
            StringBuffer buf = new StringBuffer();
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                if (!TextUtils.isEmpty(value)) {
                    buf.append("/" + key + "/" + value);
                }
            }
            url += buf.toString();
        }
        return url;
    }

    /**
     * Same base URL choice as the overload above, with no parameter segments; used for POST and
     * form bodies.
     */
    private static String getAbsoluteUrl(ServiceInterface iface) {
        String url;
        if (iface.equals(ServiceInterface.model_action)) {
            url = Constant.BASE_SEARCH_URL + iface.getModel() + "/" + iface.getAction();
        } else {
            url = Constant.BASE_URL + iface.getModel() + "/" + iface.getAction();
        }
        return url;
    }

    private static String getDatakey(ServiceInterface iface) {
        return iface.getModel() + "_" + iface.getAction() + "_response";
    }

    /**
     * Cancels every pending request whose tag is this object, which is the Context passed to post,
     * get or checkDomain.
     */
    public static void cancelPost(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Filled before ParamUtil.getParamsMap receives the map. The nonce is 32 random letters and
     * digits. The time-stamp is whole seconds, so 5,999 ms gives "5". The method header is
     * "model.action", and did falls back to "" when the IMEI is null.
     */
    private static void addHeaders(Map<String, String> headers, ServiceInterface iface) {
        headers.put("app-id", BaseParams.APP_MARK);
        headers.put("system-version", BaseParams.SYSTEM_VER_CODE + "");
        headers.put("token", "0");
        Slog.i("********", "did:" + BaseParams.PHONE_IMEI);
        headers.put("did", BaseParams.PHONE_IMEI == null ? "" : BaseParams.PHONE_IMEI);
        headers.put("version", iface.getVersion());
        headers.put("nonce-str", getRandomString(32));
        headers.put("time-stamp", (System.currentTimeMillis() / 1000) + "");
        headers.put("format", "json");
        headers.put("enable-base64", "1");
        headers.put("sign-type", "md5");
        headers.put("charset", "utf8");
        headers.put("method", iface.getModel() + "." + iface.getAction());
        headers.put("vers-code", BaseParams.APP_CODE + "");
        headers.put("agent-code", BaseParams.APP_CHANNEL);
        headers.put("wwwid", "0");
    }


    /**
     * Each character is drawn uniformly from the 62-character alphabet with a new Random per call;
     * length 0 returns "".
     */
    private static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Sends a signed GET to an arbitrary full URL using the look interface's headers. Only
     * params_version_code is signed, without appid. The parameters are not appended to the URL,
     * and reqSign is not set on the callback.
     */
    public static RequestCall checkDomain(Context context, String httpUrl, BaseCallback callback) {

        Map<String, Object> param = new HashMap<>();
        param.put("params_version_code", BaseParams.APP_CODE);

        Map<String, String> headMap = new HashMap<>();
        addHeaders(headMap, ServiceInterface.look);
        callback.datakey = getDatakey(ServiceInterface.look);


        Map<String, String> params = ParamUtil.getParamsMap(param, headMap);

        String sign = params.remove("sign");
        headMap.put("sign", sign);

        GetBuilder builder = OkHttpUtils.get().headers(headMap).url(httpUrl);
        RequestCall call = builder.tag(context).build();
        call.execute(callback);

        return call;
    }
}
