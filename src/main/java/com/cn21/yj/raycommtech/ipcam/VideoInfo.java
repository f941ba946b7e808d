/*
 * A plain Serializable holder of connection settings, so it can travel in an Intent extra or
 * Bundle. Setters store values as given, with no checks. connectMode and linkTypeId are separate
 * fields, and GetDistributeType looks only at linkTypeId.
 */
package com.cn21.yj.raycommtech.ipcam;

import java.io.Serializable;

/**
 * How to reach one camera: its DDNS server and name, the login, the stream key and IV, the
 * channel, and whether it is reached by DDNS (connectMode true) or by distribution.
 */
public class VideoInfo implements Serializable {
    private String title;
    private String ddnsServer;
    private String ddnsname;
    private String username;
    private String password;
    /**
     * The key and IV arrays are stored and returned as the same array objects, so changing a
     * returned array changes this info.
     */
    private byte[] encryptKey;
    private byte[] encryptIV;
    /**
     * False by default, until setConnectMode is called.
     */
    private boolean connectMode;
    private int channelId;
    private int linkTypeId;
    private int factoryTypeId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDdnsServer() {
        return ddnsServer;
    }

    public void setDdnsServer(String ddnsServer) {
        this.ddnsServer = ddnsServer;
    }

    public String getDdnsname() {
        return ddnsname;
    }

    public void setDdnsname(String ddnsname) {
        this.ddnsname = ddnsname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }

    public byte[] getEncryptIV() {
        return encryptIV;
    }

    public void setEncryptIV(byte[] encryptIV) {
        this.encryptIV = encryptIV;
    }

    public boolean getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(boolean connectMode) {
        this.connectMode = connectMode;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getLinkTypeId() {
        return linkTypeId;
    }

    public void setLinkTypeId(int linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public int getFactoryTypeId() {
        return factoryTypeId;
    }

    public void setFactoryTypeId(int factoryTypeId) {
        this.factoryTypeId = factoryTypeId;
    }

    /** True when the camera is reached through a distribution server (link type 1). */
    public boolean GetDistributeType() {
        // Any other link type, including the default 0, gives false.
        return linkTypeId == 1;
    }

    @Override
    public String toString() {
        // Prints only title, DDNS server and name, mode and channel; username, password, key, IV,
        // link type and factory type are left out. For example: VideoInfo{title='a',
        // ddnsServer='s', ddnsname='n', connectMode=true, channelId=0}.
        return "VideoInfo{title='" + title + "', ddnsServer='" + ddnsServer + "', ddnsname='" + ddnsname
                + "', connectMode=" + connectMode + ", channelId=" + channelId + "}";
    }
}
