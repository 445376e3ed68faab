/*
 * Read-only holder for a single picture address string.
 */
package com.elriren.zone.bean;

/**
 * 启动页引导图
 */
public class XuMiZoneIntroData {
    private String pic;

    public String getPic() {
        return pic;
    }
}
