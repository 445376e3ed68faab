package com.elriren.zone.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One cached answer: key is datakey_reqSign_reqPage, value the data text of the answer.
 */
@Table(name = "CacheBean")
public class CacheBean extends Model {
    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private String value;

    public CacheBean() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
