package com.lanlerix.sdk.logging;

/**
 * 日志输出入口
 * 目前只读取日志目录，不做实际写入
 */
public class LogWriter {
    /**
     * 输出日志
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志消息内容
     */
    public static void writeLog(final int level, final String tag, final Object message) {
        // 获取日志目录路径
       final String logDir = YhlLogger.storage.logDir;
    }
}
