/*
 * Holds four page URLs behind getters; the fields are package-private and never assigned here, so
 * they read null until set from outside.
 */
package com.elriren.zone.bean;

public class H5LinkBean {
    String index_url;
    String about_url;
    String protocol_url;
    String privacy_url;

    public String getIndex_url() {
        return index_url;
    }

    public String getAbout_url() {
        return about_url;
    }

    public String getProtocol_url() {
        return protocol_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }
}
