/*
 * Turns each raw HTTP response into a typed result for subclasses, and routes each outcome to
 * onSuccess, onFaild or onNoData. parseNetworkResponse runs first on the body. If the expected
 * plain keys are missing, it decrypts the body. It then cuts the payload, status block and
 * signature out of the text, checks an RSA signature over payload plus status, and branches on the
 * status code. save sets isNeedUpdate during parsing, and onResponse later reads it to pick the id
 * given to onSuccess. parseResult, onResponse and onError all drop the callback when the context
 * is an Activity that is no longer alive.
 */
package com.elriren.zone.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.ActivityUtils;
import com.melrevan.base.okhttp.BaseCallback;
import com.melrevan.base.okhttp.GsonUtil;
import com.melrevan.base.okhttp.ParamUtil;
import com.melrevan.base.okhttp.ResultBean;
import com.elriren.zone.other.Constant;
import com.zhy.http.okhttp.utils.Platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public abstract class TCallback<T> extends BaseCallback<T> {

    protected Context mContext;
    private Type type;
    private ResultBean resultBean;
    /**
     * Faild and NoData are the only type values parseResult acts on; any other value posts
     * nothing.
     */
    private static final int Faild = 1;//获取失败
    private static final int NoData = 2;//接口成功，但没返回数据

    public TCallback(Context mContext, Type type) {
        super(type);
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        super.parseNetworkResponse(response, id);
        // The body can be read only once, so resultJson is the single copy every later step uses;
        // an empty body returns null without any callback.
        String resultJson=response.body().string();
        if (TextUtils.isEmpty(resultJson)) return null;
        T t = null;
        /**
         * 第一步、判断返回数据是否加密
         */
        String[] jsonKey = new String[]{datakey, "public_response", "sign"};
        // The body counts as plain when at least one of the three keys is found; otherwise the
        // whole body is treated as hex AES-CBC ciphertext, and a failed decrypt gives null, which
        // the emptiness check below reports.
        if (GsonUtil.getJsonListFromKeys(resultJson, jsonKey).size() == 0) {
            resultJson = AES_Decrypt(resultJson, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        }

        if (TextUtils.isEmpty(resultJson)) {
            parseResult(Faild, -1, "数据有误");
            return t;
        }

        /**
         * 第二步、sign校验
         */
        String retData = resultJson.substring(resultJson.lastIndexOf(jsonKey[1]) + jsonKey[1].length() + 2, resultJson.lastIndexOf(jsonKey[2]) - 2);
        // Both cuts rely on text search and on the order datakey, public_response, sign: for
        // {"list":[1],"public_response":{"code":0},"sign":"xyz"} with datakey list, data is [1]
        // (skipping the closing quote and colon, stopping before the comma and quote) and retData
        // is {"code":0}.
        String data = resultJson.substring(resultJson.indexOf(jsonKey[0]) + jsonKey[0].length() + 2, resultJson.lastIndexOf(jsonKey[1]) - 2);
        // If GsonUtil gives no sign, it is cut from the text instead: skip the key plus the three
        // characters ":" and stop before the quote ahead of the last brace, so "sign":"xyz"}
        // yields xyz.
        String sign = (String) GsonUtil.getJsonListFromKeys(resultJson, new String[]{"sign"}).get("sign");
        if (TextUtils.isEmpty(sign)) {
            sign = resultJson.substring(resultJson.lastIndexOf(jsonKey[2]) + jsonKey[2].length() + 3, resultJson.lastIndexOf("}") - 1);
        }

        //sign校验
        resultBean = GsonUtil.getObjectOrListFromGson(retData, ResultBean.class);
        // The signed text is data followed directly by retData, run through ParamUtil.getSign and
        // then checked against the server signature; any error during the check counts as a
        // mismatch.
        String localSign = ParamUtil.getSign(data + retData);
        boolean sign_result = RSA_verify(localSign,sign);
        // On a mismatch the method returns null after posting onNoData, with the server code when
        // retData parsed and -1 when it did not.
        if (!sign_result && !Constant.isTest) {//签名错误,测试版无需校验
            parseResult(NoData, resultBean == null ? -1 : resultBean.getCode(), "sign校验不一致！");
            return null;
        }

        /**
         * 第三步、错误信息处理
         */
        if (resultBean != null) {
            //根据接口返回状态码判断接口调用是否成功
            int resultCode = resultBean.getCode();
            if (resultCode == ReturnCode.CODE_SUCCESS) {
                // Caching runs before type conversion, so the raw data text is stored even if Gson
                // fails below.
                save(data);
                //成功
                if (type == String.class) {//如果需要返回String类型数据，不需要填充解析，直接返回（一般用于下载数据等）
                    // The unchecked cast holds only because type is String.class here, so T is
                    // String.
                    return (T) data;
                }
                // A null result still returns null, and onResponse's null check then keeps
                // onSuccess from running after onNoData.
                t = GsonUtil.getObjectOrListFromGson(data, type);
                if (t == null) {
                    //没有有效数据
                    parseResult(NoData, resultBean.getCode(), "解析错误");
                }
            } else {
                //服务器返回的错误
                ResultBean errorBean = GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                // Error details come from the data section parsed as a second ResultBean, not from
                // retData.
                if (resultCode == ReturnCode.CODE_EMPTY_DATA) {
                    parseResult(NoData, resultCode, errorBean.getSub_msg());
                } else if (resultCode == ReturnCode.CODE_FAILD_1
                        || resultCode == ReturnCode.CODE_FAILD_2
                        || resultCode == ReturnCode.CODE_FAILD_3) {
                    parseResult(Faild, resultCode, errorBean.getSub_msg());
                } else if (resultCode == 40002) {//token失效
                    // For code 40002, an invalid-token sub_code posts onFaild with an empty
                    // message; any other sub_code passes sub_msg through.
                    if ("invalid.validate.token".equals(errorBean.getSub_code())) {
                        parseResult(Faild, resultCode, "");
                    } else {
                        parseResult(Faild, resultCode, errorBean.getSub_msg());
                    }
                } else if (resultCode == 30001) {
                    parseResult(NoData, resultBean.getCode(), "解析错误");
                } else {
                    // Codes not matched above reach callers as -1, not as the server's own code.
                    parseResult(Faild, -1, "未知错误");
                }

            }
        }else if (resultBean == null) {
            // Reached when retData could not be parsed into a ResultBean.
            parseResult(Faild, -1, "数据有误");
        }
        // t is non-null only on the success branch, when Gson produced a value.
        return t;
    }

    /***
     * 缓存接口数据
     *
     * @param resultJson
     */
    private void save(String resultJson) {
        // Only pages "0" and "1" are cached, under datakey_reqSign_reqPage (datakey home, reqSign
        // abc, page 1 gives home_abc_1). isNeedUpdate turns true only when the new text differs
        // from the stored copy, and it is left untouched when caching is off or the page is later.
        if (isCache && ("1".equals(reqPage) || "0".equals(reqPage))) {
            String url_sign = datakey + "_" + reqSign + "_" + reqPage;
            String localResult = CacheManager.getInstance().getData(url_sign);
            if (!TextUtils.isEmpty(resultJson) && !resultJson.equals(localResult)) {
                CacheManager.getInstance().saveData(url_sign, resultJson);
                isNeedUpdate = true;
            } else {
                isNeedUpdate = false;
            }
        }
    }


    /***
     *  接口请求后，debug、release版本都需要在主线程回调到接口
     *  主要分为两种情况：
     *  1、接口成功，没有获取到有效数据，进入onNoData
     *  2、接口失败，服务端反馈失败原因，进入onFaild
     *
     * @param type
     * @param code
     * @param errorMessage
     */
    private void parseResult(int type, int code, String errorMessage) {
        // The callback is dropped when the context is an Activity that is no longer alive, or when
        // the context is null; here the type parameter shadows the type field.
        if (mContext instanceof Activity && !ActivityUtils.isActivityAlive(mContext)) {
            return;
        }
        if ((mContext != null)) {
            Platform platform = Platform.get();
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    if (type == Faild) {
                        onFaild(code, errorMessage);
                    } else if (type == NoData) {
                        onNoData(code, errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(T o, int id) {
        super.onResponse(o, id);
        if (mContext instanceof Activity && !ActivityUtils.isActivityAlive(mContext)) {
            return;
        }
        if (o != null && (mContext != null)) {
            // When save left isNeedUpdate false, onSuccess receives 2 in place of the request id,
            // which marks a result equal to the cached copy.
            if (isNeedUpdate) {
                onSuccess(o, id);
            } else {
                onSuccess(o, 2);//data没有更新，但是也需要回调到前端
            }

        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (mContext instanceof Activity && !ActivityUtils.isActivityAlive(mContext)) {
            return;
        }
        if (mContext != null) {
            // The request id is passed as the error code, and the message carries the failing
            // request URL.
            onFaild(id, "接口请求失败：" + (call.request().url()) + "");
        }
    }

    public static String unicodeToChinese(String unicode) {
        if (unicode.indexOf("\\u") == -1 || unicode == null || "".equals(unicode.trim())) {
            return unicode.replaceAll( "\\\\ ", " ");
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (!unicode.startsWith("\\u")) {
            int index = unicode.indexOf("\\u");
            stringBuffer.append(unicode.substring(0, index));
            unicode = unicode.substring(index);
        }
        if (unicode.endsWith(":")) {
            unicode = unicode.substring(0, unicode.length() - 1);
        }
        unicode = unicode.trim();
        // Because the string now starts with the escape, the first split element is empty and is
        // skipped below.
        String[] uniArr = unicode.split("\\\\u");
        for (int i = 0; i < uniArr.length; i++) {
            String hex = uniArr[i].trim();
            if (hex == null || "".equals(hex)) {
                continue;
            }
            char chinese = (char) Integer.parseInt(hex.substring(0, 4),
                    16);
            stringBuffer.append(chinese);
            if (hex.length() > 4) {
                String postStr = hex.substring(4);
                stringBuffer.append(postStr);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Decodes sSrc from hex and decrypts it with AES-CBC, keyed by the UTF-8 bytes of keyStr (16,
     * 24 or 32 bytes) and ivStr (exactly 16). The plaintext is decoded with the default charset;
     * any failure, such as a wrong key or bad padding, prints the trace and returns null.
     */
    public static String AES_Decrypt(String sSrc, String keyStr, String ivStr) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(keyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = hexStr2Bytes(sSrc);//先把十六进制字符串转成字节
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Spaces are removed and letters upper-cased, then each pair of hex digits becomes one byte,
     * so "0A ff" gives 0x0A and (byte) 0xFF, which is -1. An odd last digit is ignored.
     */
    public static byte[] hexStr2Bytes(String src) {
        /*对输入值进行规范化整理*/
        src = src.trim().replace(" ", "").toUpperCase(Locale.US);
        //处理值初始化
        int m=0,n=0;
        int iLen=src.length()/2; //计算长度
        byte[] ret = new byte[iLen]; //分配存储空间

        for (int i = 0; i < iLen; i++) {
            m=i*2+1;
            n=m+1;
            int intVal = Integer.decode("0x" + src.substring(i * 2, m) + src.substring(m,n));
            ret[i] = Byte.valueOf((byte) intVal);
        }
        return ret;
    }

    /**
     * 公钥验证
     *
     * @param sign 签名
     * @return 验证结果
     */
    private boolean RSA_verify(String data, String sign) {
        // data is verified as default-charset bytes against the Base64-decoded signature with
        // SHA256withRSA. The key is reloaded from assets on every call, and any Throwable,
        // including a null key from getKey, yields false.
        boolean verifying = false;
        try {
            byte[] signedData = Base64.decode(sign,Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA256withRSA");
            PublicKey pubKey = getKey("rsa_public_key.pem");
            signature.initVerify(pubKey);
            signature.update(data.getBytes());
            verifying = signature.verify(signedData);
        } catch (Throwable e) {
            verifying = false;
        }
        return verifying;
    }
    /**
     * 获取公钥
     *
     * @param keyName
     * @return
     */
    private PublicKey getKey(String keyName) {
        // The asset is read as PEM: the first line is skipped as the header, lines are joined
        // until one starts with '-', and the joined Base64 is decoded as an X.509 RSA key.
        // Reaching end of file or an empty line first throws inside the try, so the method prints
        // the trace and returns null.
        String publicKeyPEM = "";
        InputStream is = null ;
        try {
            is = mContext.getAssets().open(keyName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            //跳过PEM头
            br.readLine();

            String line = br.readLine();
            while (line.charAt(0) != '-') {
                publicKeyPEM += line + "\r";
                line = br.readLine();
            }
            byte[] publicKeyDER = Base64.decode(publicKeyPEM, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyDER);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
