package com.melrevan.base.okhttp;

/**
 * The status part of an answer: public_response carries code, an error's data carries sub_code and
 * sub_msg.
 */
public class ResultBean {

    private int code;
    private String sub_code;
    private String sub_msg;

    public int getCode() {
        return code;
    }

    public String getSub_code() {
        return sub_code;
    }

    public String getSub_msg() {
        return sub_msg;
    }
}
