package app.task.sdk.core.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.permission.Permission;

/**
 * Asks the user for runtime permissions through a headless fragment on the top activity. The
 * callback hears granted only when every permission asked for was granted.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public static boolean hasPermission(String permission) {
        return ActivityStackManager.getApplicationContext().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public Request requestPermissions(String[] permissions) {
        return new Request(permissions);
    }

    public static class Request {
        private final String[] permissions;

        private Request(String[] permissions) {
            this.permissions = permissions;
        }

        public void addCallback(PermissionCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Activity top = ActivityStackManager.getTopActivity();
                if (top == null) {
                    boolean granted = true;
                    for (String p : permissions) granted &= hasPermission(p);
                    callback.onResult(new Permission(permissions[0], granted));
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.callback = callback;
                FragmentManager fm = top.getFragmentManager();
                fm.beginTransaction().add(fragment, "zb_permission").commitAllowingStateLoss();
            });
        }
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 7101);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            boolean granted = results.length > 0;
            for (int r : results) granted &= r == PackageManager.PERMISSION_GRANTED;
            callback.onResult(new Permission(permissions[0], granted));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
