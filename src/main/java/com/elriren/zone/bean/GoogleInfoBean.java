/*
 * Describes one downloadable package (icon, title, version, URL, package name, storage path) along
 * with its progress state, and can be passed through an Android Parcel. Most setters return the
 * instance so calls can be chained. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order for a round trip to restore the object.
 */
package com.elriren.zone.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleInfoBean implements Parcelable {
    private String apk_pack_icon;
    private String apk_pack_title;
    private int apk_pack_version;
    private String apk_pack_url;
    private String apk_pack_name;
    /**
     * Starts at -1 for objects built with the no-argument constructor; the Parcel constructor
     * overwrites it with whatever value was written.
     */
    private int state = -1;
    private int progress;
    private boolean isSuccess;
    
    private String storage_path;
    /**
     * Neither written to nor read from the parcel, so a copy rebuilt from a parcel always starts
     * with 0 here.
     */
    private int reRetryCount;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping or inserting a
     * read would shift every later value onto the wrong field.
     */
    protected GoogleInfoBean(Parcel in) {
        apk_pack_icon = in.readString();
        apk_pack_title = in.readString();
        apk_pack_version = in.readInt();
        apk_pack_url = in.readString();
        apk_pack_name = in.readString();
        state = in.readInt();
        progress = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        isSuccess = in.readByte() != 0;
        storage_path = in.readString();
    }

    public GoogleInfoBean() {
    }
    public int getState() {
        return state;
    }

    public GoogleInfoBean setState(int state) {
        this.state = state;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public GoogleInfoBean setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public GoogleInfoBean setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public String getApk_pack_icon() {
        return apk_pack_icon;
    }

    public GoogleInfoBean setApk_pack_icon(String apk_pack_icon) {
        this.apk_pack_icon = apk_pack_icon;
        return this;
    }

    public String getApkPackTitle() {
        return apk_pack_title;
    }

    public GoogleInfoBean setApk_pack_title(String apk_pack_title) {
        this.apk_pack_title = apk_pack_title;
        return this;
    }

    public int getApkPackVersion() {
        return apk_pack_version;
    }

    public GoogleInfoBean setApk_pack_version(int apk_pack_version) {
        this.apk_pack_version = apk_pack_version;
        return this;
    }

    public String getApk_pack_url() {
        return apk_pack_url;
    }

    public GoogleInfoBean setApk_pack_url(String apk_pack_url) {
        this.apk_pack_url = apk_pack_url;
        return this;
    }

    public static final Creator<GoogleInfoBean> CREATOR = new Creator<GoogleInfoBean>() {
        @Override
        public GoogleInfoBean createFromParcel(Parcel in) {
            return new GoogleInfoBean(in);
        }

        @Override
        public GoogleInfoBean[] newArray(int size) {
            return new GoogleInfoBean[size];
        }
    };

    public String getApkPackName() {
        return apk_pack_name;
    }

    public GoogleInfoBean setApk_pack_name(String apk_pack_name) {
        this.apk_pack_name = apk_pack_name;
        return this;
    }

    public String getStoragePath() {
        return storage_path;
    }

    /**
     * Unlike most setters here, this one and setReRetryCount return void, so they can only end a
     * chained call.
     */
    public void setStorage_path(String storage_path) {
        this.storage_path = storage_path;
    }

    public int getReRetryCount() {
        return reRetryCount;
    }

    public void setReRetryCount(int reRetryCount) {
        this.reRetryCount = reRetryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apk_pack_icon);
        dest.writeString(apk_pack_title);
        dest.writeInt(apk_pack_version);
        dest.writeString(apk_pack_url);
        dest.writeString(apk_pack_name);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(storage_path);
    }
}
