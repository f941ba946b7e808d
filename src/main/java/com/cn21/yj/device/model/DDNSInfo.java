/*
 * Reply model holding a device code and its camera server address.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.app.base.BaseEntity;

/**
 * Reply of DdnsApi.getDdns: the server a device reports to.
 */
public class DDNSInfo extends BaseEntity {
    public String deviceCode;
    public String cameraServerUri;

    @Override
    public String toString() {
        // Lists code, deviceCode and cameraServerUri but not msg.
        return "DDNSInfo{code=" + code + ", deviceCode='" + deviceCode + "', cameraServerUri='" + cameraServerUri + "'}";
    }
}
