package com.elriren.zone.bean;

/**
 * Read-only flag and text; isIs_open returns the raw int, not a boolean.
 */
public class UserProtocolBean {
    private int is_open;
    private String content;


    public int isIs_open() {
        return is_open;
    }


    public String getContent() {
        return content;
    }


}
