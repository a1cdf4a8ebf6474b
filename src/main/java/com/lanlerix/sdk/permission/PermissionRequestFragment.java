/*
 * Headless fragment that requests the runtime permissions listed in its arguments once its
 * activity is created, then reports the outcome to callback and removes itself. The arguments must
 * hold the list under "request_permissions" and the code under "request_code". Results are only
 * interpreted when the code is 110, so any other code removes the fragment without notifying
 * anyone. When reporting, callback is cast to MainActivity.PermissionResultListener.
 */
package com.lanlerix.sdk.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlerix.sdk.MainActivity;

import java.util.ArrayList;

/**
 * 权限请求 Fragment
 * 用于在 Activity 中请求运行时权限
 * 处理权限请求的结果回调
 */
public final class PermissionRequestFragment extends Fragment {
    /**
     * 权限请求结果回调
     */
    public PermissionCallback callback;

    /**
     * Fragment 创建完成回调
     * 在 Activity 创建完成后自动请求权限
     * 
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 从 Bundle 中获取要请求的权限列表
        final ArrayList<String> permissions = (ArrayList<String>) getArguments().getStringArrayList("request_permissions");
        // 如果没有权限需要请求，直接返回
        if (permissions == null || permissions.size() == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so nothing is requested and
            // this fragment is not removed here.
            return;
        }
        // 执行权限请求，传入权限列表和请求码
        requestPermissions(permissions.toArray(new String[permissions.size()]), getArguments().getInt("request_code"));
    }

    /**
     * 权限请求结果回调
     * 处理用户对权限请求的响应
     * 
     * @param requestCode 权限请求码
     * @param permissions 请求的权限数组
     * @param grantResults 权限授予结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 如果回调接口为空，直接返回
        if (callback == null) {
            // Without a callback the method returns before the removal at its end, so the fragment
            // stays attached.
            return;
        }
        // 检查是否是我们请求的权限
        if (requestCode == 110) {
            // An empty array, which Android delivers when the request is interrupted, is reported
            // as a permanent denial with a null list.
            if (permissions.length > 0) {
                // 收集被拒绝的权限
                final ArrayList<String> list = new ArrayList<>();
                // grantResults runs in step with permissions, so the result for permissions[index]
                // is grantResults[index].
                for (int index = 0; index < permissions.length; index++) {
                    // 如果权限被拒绝，添加到列表中
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        list.add(permissions[index]);
                    }
                }
                // Only the first denied permission decides the flag: if it may still show a
                // rationale, the whole list is reported as re-askable (false), otherwise as
                // permanently denied (true); below API 23 denials produce no callback.
                if (list.size() > 0) {
                    // 有权限被拒绝
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 检查是否应该显示权限说明
                        // 如果返回 true，说明用户之前拒绝过但没有勾选"不再询问"
                        // 如果返回 false，说明用户勾选了"不再询问"或系统禁止请求
                        if (shouldShowRequestPermissionRationale(list.get(0))) {
                            // 用户可以再次请求权限
                            ((MainActivity.PermissionResultListener) callback).onPermissionDenied(list, false);
                        } else {
                            // 用户勾选了"不再询问"
                            ((MainActivity.PermissionResultListener) callback).onPermissionDenied(list, true);
                        }
                    }
                } else {
                    // 所有权限都被授予
                    ((MainActivity.PermissionResultListener) callback).onAllPermissionsGranted();
                }
            } else {
                // 权限数组为空时按被拒绝处理
                ((MainActivity.PermissionResultListener) callback).onPermissionDenied(null, true);
            }
        }
        // 移除 Fragment，请求完成后不再需要
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
