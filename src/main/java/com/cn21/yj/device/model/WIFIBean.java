/*
 * Mutable Wi-Fi row of the pairing list; the capitalised public field names are kept as they are.
 */
package com.cn21.yj.device.model;

/**
 * A Wi-Fi entry of the pairing list. type 0 is a network, 1 the "change Wi-Fi" entry, 2 the
 * placeholder shown when no Wi-Fi is connected.
 */
public class WIFIBean {
    public String SSID;
    public String Password;
    public int type;

    /**
     * Leaves SSID and Password null and type 0.
     */
    public WIFIBean() {
    }

    public WIFIBean(String ssid, String password) {
        // The two-argument form always makes a type 0 network entry.
        this(ssid, password, 0);
    }

    public WIFIBean(String ssid, String password, int type) {
        this.SSID = ssid;
        this.Password = password;
        this.type = type;
    }
}
