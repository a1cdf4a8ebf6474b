package com.yj.zbsdk.core.permission;

/** The answer to a permission request. */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
