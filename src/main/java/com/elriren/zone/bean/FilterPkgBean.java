/*
 * Paged list of entries, each carrying an apk_name; callers read the page counters and data fields
 * directly.
 */
package com.elriren.zone.bean;

import java.util.List;

public class FilterPkgBean {
    public int current_page;
    public List<Data> data;
    long expire_time;
    public int last_page;
    int total;

    public static class Data {
        public String apk_name;
        String id;
    }
}
