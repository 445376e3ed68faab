package com.elriren.zone.bean;

/**
 * Public platform name, version and four integer feature settings, read directly.
 */
public class XumiHover {
    public String platform_name;
    public String version;
    public int translate;
    public int ad_remove;
    public int number_search;
    public int fuzzy_search;
}
