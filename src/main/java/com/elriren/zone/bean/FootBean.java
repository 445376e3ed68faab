/*
 * Mutable pair of a load type and a load result, each meant to hold one of the constants declared
 * here; the constructor and setters store any int without checking it.
 */
package com.elriren.zone.bean;

public class FootBean {

    public static final int TYPE_LOAD_FIRST = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_GONE_VIEW = 3;

    /**
     * Result codes use their own value space, even though they reuse the numbers 1 to 3 like the
     * load types.
     */
    public static final int SUCCESS = 1;
    public static final int FAILE = 2;
    public static final int NO_DATA = 3;

    private int loadType;
    private int loadResult;

    public FootBean(int loadType, int loadResult) {
        this.loadType = loadType;
        this.loadResult = loadResult;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getLoadResult() {
        return loadResult;
    }

    public void setLoadResult(int loadResult) {
        this.loadResult = loadResult;
    }
}
