package app.task.sdk.core.permission;

import com.yj.zbsdk.core.permission.Permission;

/** Hears the answer to a permission request; returns whether it was granted. */
public interface PermissionCallback {
    boolean onResult(Permission result);
}
