/*
 * Shared download constants: string tags for the kind of content, integer state codes, and integer
 * file-kind codes.
 */
package com.elriren.zone.download.strategy;

/**
 * 下载的任务类型
 *
 */
public class DownDataType {
        public static final String SYS_PLUGIN = "sys_plugin";
        public static final String TRANSLATE_PLUGIN = "translate_plugin";//游戏汉化
        public static final String AD_PLUGIN = "ad_plugin";//插件广告更新
		public static final String SW_FILE = "sw_file";
		public static final String APK_FILE = "apk_file";//apk文件

        /**
         * State codes: INIT is 0 and the rest run from 10 to 14, so they never collide with the
         * file-kind codes 1 to 3 below.
         */
        public static final int INIT = 0;
        public static final int SUCCESS = 10;
        public static final int ERROR = 11;
        public static final int START = 12;
        public static final int PAUSE = 13;
        public static final int LOADING = 14;
        public static final int DEX = 1;
        public static final int APK = 2;
        public static final int OBB = 3;

}
