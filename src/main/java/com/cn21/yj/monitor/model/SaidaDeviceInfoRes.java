/*
 * A plain reply model with public fields. device stays null unless the reply fills it, and
 * getStatus returns the same field as status.
 */
package com.cn21.yj.monitor.model;

/**
 * Reply of the DDNS service's device query: result 1 when the device is known, then
 * device.status 1 online, 0 offline.
 */
public class SaidaDeviceInfoRes {
    public int result;
    public Device device;

    public static class Device {
        public int status;

        public int getStatus() {
            return status;
        }
    }
}
