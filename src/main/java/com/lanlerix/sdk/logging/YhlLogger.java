package com.lanlerix.sdk.logging;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK日志记录器
 * 提供统一的日志记录接口
 */
public class YhlLogger {
    // 日志配置实例
    public static final LogConfig storage = new LogConfig();

    /**
     * 记录错误日志
     * @param message 日志消息内容
     */
    public static void error(Object message) {
        // Uses the same default tag that the other methods put in place of a null or empty tag.
        logError("YHLLog", message);
    }
    
    /**
     * 记录调试日志
     * @param tag 日志标签
     * @param message 日志消息内容
     */
    public static void logDebug(String tag, Object message) {
        // A null or empty tag falls back to "YHLLog", so these methods never pass an empty tag to
        // writeLog.
        if (TextUtils.isEmpty(tag)) {
            tag = "YHLLog";
        }
        LogWriter.writeLog(Log.DEBUG, tag, message);
    }

    /**
     * 记录信息日志
     * @param tag 日志标签
     * @param message 日志消息内容
     */
    public static void logInfo(String tag, Object message) {
        if (TextUtils.isEmpty(tag)) {
            tag = "YHLLog";
        }
        LogWriter.writeLog(Log.INFO, tag, message);
    }

    /**
     * 记录错误日志
     * @param tag 日志标签
     * @param message 日志消息内容
     */
    public static void logError(String tag, Object message) {
        if (TextUtils.isEmpty(tag)) {
            tag = "YHLLog";
        }
        LogWriter.writeLog(Log.ERROR, tag, message);
    }

}
