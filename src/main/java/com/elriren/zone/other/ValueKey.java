/*
 * Groups public string constants used as lookup keys. Each is a compile-time constant, so Java
 * inlines its literal value into the code that reads it.
 */
package com.elriren.zone.other;

public class ValueKey {

    //隐私策略
    public static final String PRIVACY_URL="privacy_url";

    //用户访问协议
    public static final String PROTOCOL_URL="protocol_url";

    //是否是首次使用
    public static final String FIRST_USE="first_use";

    public static final String FIRST_CLIP="first_clip";

    public static final String IS_PERMISSION="is_permission";

    /**
     * 首次克隆
     */
    public static final String FIRST_CLONE="isFirstClone";

    public static final String IS_WATCHED="is_watched";

    public static final String ADCODE="adcode";

    public static final String APPID="appid";
}
