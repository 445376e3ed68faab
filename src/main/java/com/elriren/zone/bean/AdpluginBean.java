/*
 * Read-only record of a plugin's name, package, integer version code and URL; nothing here assigns
 * the fields, so they default to null or 0.
 */
package com.elriren.zone.bean;

public class AdpluginBean {
    private String name;
    private String pkg_name;
    private int version_code;
    private String plugin_url;

    public String getName() {
        return name;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getPlugin_url() {
        return plugin_url;
    }
}
