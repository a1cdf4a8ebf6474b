/*
 * Builds the logging settings by resolving a "log" folder under the app's external "yhllib" files
 * directory and creating one single-thread executor for log work.
 */
package com.lanlerix.sdk.logging;

import com.lanlerix.sdk.app.AppContext;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志配置类
 * 管理日志的存储路径和配置信息
 */
public class LogConfig {
    // 日志文件存储目录路径
    public String logDir;
    
    // 单线程执行器
    public ExecutorService executor;

    /**
     * 构造函数，初始化日志配置
     * 设置日志目录路径和创建单线程执行器
     */
    public LogConfig() {
        try {
            // 使用外部文件目录下的 yhllib/log
            this.logDir = AppContext.getContext().getExternalFilesDir("yhllib").getAbsolutePath() + File.separator + "log";
        } catch (Exception e) {
            // If resolving the directory throws, for example because the external files directory
            // is null, the trace is printed and logDir stays null while the executor is still
            // created.
            e.printStackTrace();
        }
        this.executor = Executors.newSingleThreadExecutor();
    }
}
