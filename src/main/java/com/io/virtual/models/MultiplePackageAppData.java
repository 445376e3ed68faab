package com.io.virtual.models;

import android.content.Context;

import top.drararen.blackbox.entity.pm.InstalledPackage;

/**
 * A further copy of an app in the virtual space, installed for a user other than 0.
 */
public class MultiplePackageAppData extends PackageAppData {
    public int userId;

    public MultiplePackageAppData(Context context, InstalledPackage pkg) {
        super(context, pkg);
        userId = pkg.userId;
    }

    @Override
    public int getUserId() {
        return userId;
    }
}
