/*
 * Mutable record describing a plugin by name, package, download URL and integer version code.
 */
package com.elriren.zone.bean;

public class TranslateBean {
    private String plugin_name;
    private String pkg_name;
    private String downurl;
    private int version_code;

    /**
     * Getters use camel-case names while setters keep the underscore field names, so getPluginName
     * pairs with setPlugin_name, getPkgName with setPkg_name, and so on.
     */
    public String getPluginName() {
        return plugin_name;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    public String getPkgName() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public int getVersionCode() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}
