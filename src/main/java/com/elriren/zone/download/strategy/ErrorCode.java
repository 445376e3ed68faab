/*
 * Integer codes passed as the code argument of the download listeners' onError; the tasks use
 * Http_Err, Exception, Interrupt, FileNotFound_Err and Network_Err.
 */
package com.elriren.zone.download.strategy;

public class ErrorCode {

    /**
     * Sent when the response status is not one the task accepts.
     */
    public static final int Http_Err = 9000;        //http请求错误
    public static final int Exception = 9001;       // 其他异常
    public static final int Interrupt = 9002; // 下载的程序中断
    /***
     *Url不合法
     */
    public static final int Url_Invalid = 9003;

    /**
     * 文件格式错误
     */
    public static final int FileFormat_Err = 9004;

    /**
     * Http返回头解析失败
     */
    public static final int HeadParse_Err = 9005;

    /**
     * 读取失败
     */
    public static final int FileNotFound_Err = 9006;

    /**
     * 磁盘空间不足
     */
    public static final int Disk_Out = 9007;

    /**
     * 网络问题
     */
    public static final int Network_Err = 9008;
}
