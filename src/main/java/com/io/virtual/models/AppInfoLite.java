package com.io.virtual.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an app picked for cloning carries between screens: the package, its APK, the label shown and
 * how it goes into the virtual space.
 */
public class AppInfoLite implements Parcelable {
    public String packageName;
    public String path;
    public String label;
    /** true: an app the device has installed; false: an APK file */
    public boolean cloneMode;
    public int userId;
    public long version;

    public AppInfoLite(AppInfo info) {
        packageName = info.packageName;
        path = info.path;
        label = info.name == null ? null : info.name.toString();
        cloneMode = info.cloneMode;
        userId = info.userID;
        version = info.version;
    }

    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        label = in.readString();
        cloneMode = in.readByte() != 0;
        userId = in.readInt();
        version = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(label);
        dest.writeByte((byte) (cloneMode ? 1 : 0));
        dest.writeInt(userId);
        dest.writeLong(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
