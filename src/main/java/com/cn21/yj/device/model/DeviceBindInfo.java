/*
 * Reply model pairing a bind status with a device record. The nested Data keeps the server's field
 * names as received; apart from status, every field, flags and dates included, arrives as a
 * string.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.app.base.BaseEntity;

/**
 * Reply of CheckBindStatusApi: bindStatus 0 unbound, 1 bound to another user, 2 bound to this
 * user (then data holds the device).
 */
public class DeviceBindInfo extends BaseEntity {
    /**
     * Callers must check this value before reading data.
     */
    public int bindStatus;
    public Data data;

    public static class Data {
        public String deviceCode;
        public String cameraServerUrl;
        public String cameraType;
        public String cameraNickName;
        public String linkedType;
        public String supportService;
        public String accessCode;
        public String inPassword;
        public String equipAdmin;
        public String equipPass;
        /**
         * The only numeric field of the device record.
         */
        public int status;
        public String activeDate;
        public String deactiveDate;
        public String wanIp;
        public String saccesCode;
        public String isForward;
    }
}
