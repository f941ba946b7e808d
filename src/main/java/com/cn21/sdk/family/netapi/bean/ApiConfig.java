/*
 * Holds the settings an API request is built from: three host strings, an access token and three
 * timeouts, each behind a getter and setter. The host and general timeout accessors lock the
 * instance, so a value written by one thread is seen by the next reader. The token and the read
 * and write timeouts are plain fields without that lock.
 */
package com.cn21.sdk.family.netapi.bean;

/**
 * api请求的配置信息
 *
 *
 */
public class ApiConfig {
    private String apiHost = ""; // sdk调用host
    private String uploadHost = ""; // 上传host
    private String downloadHost = ""; // 下载host
    private long timeout = 180; // api请求配置的超时时间
    private String eAccessToken; // api请求携带的TOKEN
    /**
     * -1 stays as the value until setReadTimeout or setWriteTimeout is called; how it is treated
     * is decided wherever it is read.
     */
    private long readTimeout = -1L;  //读超时时间
    private long writeTimeout = -1L; //写超时时间

    public String geteAccessToken() {
        return eAccessToken;
    }

    public void seteAccessToken(String eAccessToken) {
        this.eAccessToken = eAccessToken;
    }

    public synchronized String getApiHost() {
        return apiHost;
    }

    public synchronized void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public synchronized String getUploadHost() {
        return uploadHost;
    }

    public synchronized void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public synchronized String getDownloadHost() {
        return downloadHost;
    }

    public synchronized void setDownloadHost(String downloadHost) {
        this.downloadHost = downloadHost;
    }

    public synchronized long getTimeout() {
        return timeout;
    }

    public synchronized void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
