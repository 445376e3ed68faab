package com.melrevan.base.utils;

import com.blankj.utilcode.util.SizeUtils;

public class SizeUtil {
    public static  int dp2px(float dpVal){
        return SizeUtils.dp2px(dpVal);
    }

    /**
     * The argument is a pixel value; the result is in dp.
     */
    public static  int px2dp(float pxVal){
        return SizeUtils.px2dp(pxVal);
    }
}
