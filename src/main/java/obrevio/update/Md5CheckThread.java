/*
 * Runs off the UI thread to build device parameters and hash their string form with MD5. It
 * compares that hash with the one stored under "app_md5s". When forced, or when no hash is stored
 * or the hash differs, it encodes the parameters as JSON, posts them to the UI thread through
 * ShowMessageRunnable, and stores the new hash.
 */
package obrevio.update;

import android.text.TextUtils;

import com.obtaria.sdk.utils.EncodeUtil;
import com.obtaria.sdk.utils.PreferenceUtil;

import java.util.HashMap;

import org.json.JSONObject;

import obrevio.device.DeviceInfoProvider;
import obrevio.util.HashUtil;

final class Md5CheckThread extends Thread {
    final SdkActivityHelper owner;
    final boolean forceCheck;

    Md5CheckThread(SdkActivityHelper owner, boolean forceCheck) {
        super();
        this.owner = owner;
        this.forceCheck = forceCheck;
    }

    @Override
    public final void run() {
        super.run();
        HashMap map = SdkActivityHelper.buildParams(DeviceInfoProvider.getDeviceInfo());
        String md5 = HashUtil.md5(map.toString());
        PreferenceUtil.getInstance();
        String appMd5 = PreferenceUtil.getString(this.owner.activity.getApplicationContext(), "app_md5s", "");
        // Report only when forced or when the parameters changed since the stored hash
        if (forceCheck || TextUtils.isEmpty(appMd5) || !md5.equals(appMd5)) {
            // This check guards only the UI post; the hash is still saved afterwards, so a skipped
            // report is not repeated unless forced or the parameters change.
            if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
                String str = EncodeUtil.encode(new JSONObject(map).toString());
                this.owner.activity.runOnUiThread(new ShowMessageRunnable(this, str));
            }
            PreferenceUtil.getInstance();
            PreferenceUtil.putString(this.owner.activity.getApplicationContext(), "app_md5s", md5);
        }

    }
}
