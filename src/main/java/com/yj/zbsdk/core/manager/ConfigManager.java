package com.yj.zbsdk.core.manager;

/** What the host app tells the SDK: who the user is and how the hall is labelled. */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private String token = "";
    private String appId = "";
    private String userId = "";
    private String appTitle = "任务大厅";
    private boolean hasService;

    public static ConfigManager getInstance() {
        return instance;
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getAppTitle() { return appTitle; }
    public boolean getHasService() { return hasService; }
    public void setHasService(boolean hasService) { this.hasService = hasService; }
}
