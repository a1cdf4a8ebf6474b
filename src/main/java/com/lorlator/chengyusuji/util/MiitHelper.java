/*
 * Obtains the device OAID through MdidSdkHelper and hands it to an AppIdsUpdater callback.
 * getDeviceIds loads a PEM certificate from assets once and starts the SDK with this object as its
 * listener. onSupport forwards the OAID to the callback, and non-success codes are recorded
 * through StatUtil.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {
  private final AppIdsUpdater _appIdsUpdater;
  public static final String ASSET_FILE_NAME_CERT = "com.lorlator.pinyinjielong.cert.pem";
  /**
   * Set only when InitCert succeeds, so a failed certificate init is retried on the next
   * getDeviceIds call.
   */
  private boolean isCertInit = false;
  public boolean isSDKLogOn = true;

  public MiitHelper(AppIdsUpdater callback) {
    _appIdsUpdater = callback;
  }

  public static String loadPemFromAssetFile(Context ctx, String assetsFileName) {
    try (InputStream in = ctx.getAssets().open(assetsFileName);
         BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      StringBuilder sb = new StringBuilder();
      for (String line; (line = reader.readLine()) != null; ) {
        // Every line, including the last, ends with '\n'. A missing or unreadable asset gives "".
        sb.append(line).append('\n');
      }
      return sb.toString();
    } catch (IOException e) {
      return "";
    }
  }

  public void getDeviceIds(Context cxt) {
    if(!isCertInit) {
      isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
    }

    int errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this);
    IdSupplierImpl idSupplier = new IdSupplierImpl();
    // InitSdk 的返回值是错误码，根据错误码决定是否回调 onSupport
    if (errCode == 1008616) {
      onSupport(idSupplier);
    } else if (errCode == 1008612) {
      onSupport(idSupplier);
    } else if (errCode == 1008613) {
      onSupport(idSupplier);
    } else if (errCode == 1008611) {
      onSupport(idSupplier);
    } else if (errCode == 1008615) {
      onSupport(idSupplier);
    }
    if (errCode != 1008610) {
      // Any code other than 1008610 is recorded, so 1008612 becomes the stat "fail1008612".
      StatUtil.insertStat("fail" + errCode);
    }
  }

  @Override
  public void onSupport(IdSupplier idSupplier) {
    // A null supplier, or no registered updater, ends here without a callback.
    if (null == idSupplier) {
      return;
    }

    if(null == _appIdsUpdater)
      return;

    String oaid = idSupplier.getOAID();
    _appIdsUpdater.onIdsValid(oaid);
  }

  public interface AppIdsUpdater {
    void onIdsValid(String ids);
  }
}
