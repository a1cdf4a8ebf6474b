package com.lanlerix.sdk.permission;

/**
 * 权限请求回调接口
 * 用于处理权限请求的结果回调
 */
public interface PermissionCallback {
}
