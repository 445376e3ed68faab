/*
 * A stand-in for the RxPermissions library, written for this project; not the real library.
 * One permission's answer, or several folded into one (granted only if all were).
 */
package com.tbruyelle.rxpermissions2;

import java.util.List;

public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public Permission(List<Permission> permissions) {
        StringBuilder names = new StringBuilder();
        boolean all = true;
        for (Permission permission : permissions) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission.name);
            all &= permission.granted;
        }
        this.name = names.toString();
        this.granted = all;
    }
}
