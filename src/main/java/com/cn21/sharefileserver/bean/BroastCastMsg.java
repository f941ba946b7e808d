/*
 * A field holder with no logic; whatever builds or sends the message reads and writes the fields
 * directly.
 */
package com.cn21.sharefileserver.bean;

/**
 * The discovery message the server sends over UDP (on start and in reply to a client's probe).
 */
public class BroastCastMsg {
    public String deviceId;
    public String IP;
    public String deviceType;
    /** The HTTP port, less the code of the secret's second character. */
    public int httpPort;
    public String deviceName;
    /** 1 when the probing client is paired with this device. */
    public int bind;
    public int self;
    public String secret;
}
