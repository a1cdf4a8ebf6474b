package obrevio.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes package installs (added, replaced) and removals to the manager's tasks.
 */
final class PackageReceiver extends BroadcastReceiver {
    private final DownloadTaskManager manager;

    PackageReceiver(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String action = intent.getAction();
        boolean added = Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action);
        DownloadTaskManager.onPackageChanged(manager, intent.getData().getSchemeSpecificPart(), added);
    }
}
