package app.task.action;

import android.Manifest;
import android.widget.Toast;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.permission.Permission;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;
import app.task.sdk.core.permission.PermissionCallback;
import app.task.sdk.core.permission.PermissionManager;

public class StoragePermissionAction extends TaskStep<Boolean, Boolean> {
    private Boolean granted;

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        } else {
            PermissionManager.getInstance().requestPermissions(permission).addCallback(new PermissionCallback() {
                @Override
                public boolean onResult(Permission result) {
                    granted = result.granted;
                    return result.granted;
                }
            });
        }

        // wait until the permission is granted, the step is no longer pending or the callback answered
        while (!PermissionManager.hasPermission(permission[0])
                && isPending()
                && ((this.granted) == null)){
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!isPending()){
            Toast.makeText(ActivityStackManager.getApplication(), "没有写入外存储权限，将不能进入下一步", Toast.LENGTH_SHORT).show();
            return false;
        }

        granted = PermissionManager.hasPermission(permission[0]);
        if (!granted) {
            Toast.makeText(ActivityStackManager.getApplication(), "没有写入外存储权限，将不能进入下一步", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean validate(Boolean value) {
        return super.validate(value) && value !=null && value;
    }
}
