package com.lanlerix.sdk.net;

/**
 * 网络请求配置类
 * 用于配置 HTTP 请求的参数，包括 URL、超时时间等
 */
public class RequestConfig {
    /**
     * 请求 URL
     */
    public String url;
    
    /**
     * 请求超时时间（毫秒），默认 10 秒
     */
    public int timeoutMillis = 10 * 1000;
    
    /**
     * 请求开始时间，-1 表示未设置
     */
    public long startTime = -1;
    
    /**
     * 请求结束时间，-1 表示未设置
     */
    public long endTime = -1;

    /**
     * 构造函数
     * 
     * @param url 请求的 URL 地址
     */
    public RequestConfig(String url) {
        // Only the URL is set here. The timeout defaults to 10,000 ms, and both times default to
        // -1.
        this.url = url;
    }
}
