package obrevio.data;

/**
 * What to download: the URL, the app it belongs to and the package the download installs.
 */
public class DownloadInfo {
    private String url;
    private String appId;
    private String packageName;
    private String installedPackageName;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The package that was actually installed, once the system reported it.
     */
    public String getInstalledPackageName() {
        return installedPackageName;
    }

    public void setInstalledPackageName(String installedPackageName) {
        this.installedPackageName = installedPackageName;
    }
}
