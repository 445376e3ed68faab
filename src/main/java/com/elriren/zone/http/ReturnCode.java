/*
 * Integer status codes shared by the http package: codes returned by the server for success,
 * several failures, empty data, an empty uid and an invalid token, plus codes in the 8000s that
 * the client raises itself for no network, unknown errors and timeouts.
 */
package com.elriren.zone.http;

public interface ReturnCode {
    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 20000;
    /**
     * 请求失败
     */
    public static final int CODE_FAILD_1 = 20001;
    /**
     * 请求失败2
     */
    public static final int CODE_FAILD_2 = 40001;
    /**
     * 请求失败3
     */
    public static final int CODE_FAILD_3 = 50000;
    /**
     * uid为空
     */
    public static final int CODE_UID_EMPTY = 400;

    /**
     * 空数据
     */
    public static final int CODE_EMPTY_DATA = 40004;

    public static final int CODE_TOKEN_INVALID = 700;

    /**
     * 本地网络错误不可用;
     */
    public static final int LOCAL_NO_NETWORK   = 8000;

    /**
     * 本地未知错误;
     */
    public static final int LOCAL_UNKNOWN_ERROR   = 8001;

    /**
     * 超时错误
     */
    public static final int LOCAL_TIMEOUT_ERROR   = 8002;


}
