package com.yj.zbsdk.floating;

/**
 * Ids of what the floating-guide steps report (StepStatus.getId()), in the order a task runs
 * through them: permissions, applying, the app store, the target app, the capture, completion.
 */
public final class AsoStepID {
    public static final int ERROR = 0;
    public static final int REQUEST_USAGE = 1;
    public static final int REQUEST_USAGE_SUCCESS = 2;
    public static final int REQUEST_FLOATING = 3;
    public static final int REQUEST_FLOATING_SUCCESS = 4;
    public static final int REQUEST_EXTERNAL_STORAGE = 5;
    public static final int REQUEST_EXTERNAL_STORAGE_SUCCESS = 6;
    public static final int APPLY_TASK = 7;
    public static final int APPLY_TASK_SUCCESS = 8;
    public static final int PUSH_TASK_STATE_FAILURE = 9;
    public static final int CHECK_TARGET_APP_RUNNING_CONDITION = 10;
    public static final int TARGET_APP_IS_RUNNING = 11;
    public static final int START_PUSH_APP_RUNNING_STEP = 12;
    public static final int PUSH_APP_RUNNING_STEP_SUCCESS = 13;
    public static final int COUNT_APP_RUNNING_TIME = 14;
    public static final int COUNT_APP_RUNNING_TIME1 = 15;
    public static final int APP_RUNNING_COMPLETE = 16;
    public static final int CHECK_APP_STORE_INSTALL_CONDITION = 17;
    public static final int DOWNLOAD_APP_STORE = 18;
    public static final int DOWNLOAD_APP_STORE_SUCCESS = 19;
    public static final int START_INSTALL_APP_STORE = 20;
    public static final int INSTALL_APP_STORE_SUCCESS = 21;
    public static final int CHECK_APP_STORE_RUNNING_CONDITION = 22;
    public static final int LAUNCH_APP_STORE = 23;
    public static final int APP_STORE_RUNNING = 24;
    public static final int START_PUSH_APP_STORE_RUNNING = 25;
    public static final int PUSH_APP_STORE_RUNNING_SUCCESS = 26;
    public static final int CHECK_TARGET_APP_INSTALL_CONDITION = 27;
    public static final int TARGET_APP_INSTALLED = 28;
    public static final int START_PUSH_TARGET_APP_DOWNLOAD_STEP = 29;
    public static final int PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS = 30;
    public static final int START_PUSH_TARGET_APP_INSTALLED = 31;
    public static final int PUSH_TARGET_APP_INSTALLED_SUCCESS = 32;
    public static final int UNINSTALL_TARGET_APP = 33;
    public static final int UNINSTALL_TARGET_APP_SUCCESS = 34;
    public static final int ENABLE_UPLOAD_CAPTURE = 35;
    public static final int DISABLE_UPLOAD_CAPTURE = 36;
    public static final int COMPRESS_CAPTURE = 37;
    public static final int COMPRESS_CAPTURE_SUCCESS = 38;
    public static final int COMPRESS_CAPTURE_FAILURE = 39;
    public static final int START_PUSH_CAPTURE_STEP = 40;
    public static final int PUSH_CAPTURE_STEP_SUCCESS = 41;
    public static final int PUSH_CAPTURE_STEP_FAILURE = 42;
    public static final int UPLOAD_CAPTURE_SUCCESS = 43;
    public static final int UPLOAD_CAPTURE_FAILURE = 44;
    public static final int START_PUSH_COMPLETE = 45;
    public static final int PUSH_COMPLETE_SUCCESS = 46;
    public static final int PUSH_COMPLETE_FAILURE = 47;
    public static final int DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE = 48;

    private AsoStepID() {
    }
}
