/*
 * Read-only record of a plugin package, long version code and URL; id and name have no getters, so
 * callers can't read them.
 */
package com.elriren.zone.bean;

public class Black64PluginBean {
    private int id;
    private String name;
    private String pkg_name;
    private long version_code;
    private String plugin_url;

    public String getPkg_name() {
        return pkg_name;
    }

    public long getVersion_code() {
        return version_code;
    }

    public String getPlugin_url() {
        return plugin_url;
    }
}
