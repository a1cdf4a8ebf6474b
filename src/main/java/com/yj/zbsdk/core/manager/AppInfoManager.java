package com.yj.zbsdk.core.manager;

/** Host switches about the SDK's own prompts. */
public class AppInfoManager {
    private static boolean asoSubmitHint = true;

    /** Whether the ASO details screen asks for confirmation before it submits. */
    public static boolean isAsoSubmitHint() {
        return asoSubmitHint;
    }
}
