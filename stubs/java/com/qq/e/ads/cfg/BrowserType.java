/*
 * A stand-in for the Tencent GDT ad SDK, written for this project; not the real SDK.
 * The ad service is not rebuilt: no ad is ever served.
 */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
