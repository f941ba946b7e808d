/*
 * Asks a device's DDNS server for the device's status and returns it. An AES key and IV are built
 * from decoded constants, and the domain is derived from the decrypted server field. That domain
 * is queried over HTTPS with the device's DDNS name.
 */
package com.cn21.yj.monitor.ddns;

import android.text.TextUtils;

import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.monitor.model.SaidaDeviceInfoRes;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusChecker {
    public static final String SOURCE_TAG = "a";


    public static int queryDeviceStatus(final DeviceInfo deviceInfo) {
        String token = StringDecoder.decode("T2xKZGxO");
        String ivv = StringDecoder.decode("RkpqbEZh");
        token = DeviceUtils.deriveKey(DeviceUtils.keyPrefix(0) + token);
        ivv = DeviceUtils.deriveKey(DeviceUtils.keyPrefix(1) + ivv);
        // The DDNS server address is stored encrypted; decrypt it with the derived key and IV.
        String srcDomain = deviceInfo.getDdnsServer();
        srcDomain = AesDecryptor.decryptAes(srcDomain, token, ivv);
        String domain = DeviceUtils.decodeDomain(srcDomain);

        final String ddns = deviceInfo.getDdnsName();
        // Status 0 is returned when the domain is empty, when the request throws, or when the
        // response is null or its result is not 1.
        int status = 0;
        if (!TextUtils.isEmpty(domain)) {
            final String url = "https://" + domain + "/ddns/Device!toGetDevice.action";
            final Map<String, String> params = new HashMap<>();
            // Only the host part of the DDNS name is sent, without any port.
            params.put("bean.ddns", stripPort(ddns));
            params.put("bean.userId", "2");
            params.put("oper", "1");
            try {
                SaidaDeviceInfoRes infoRes = NetClient.get(url, params, SaidaDeviceInfoRes.class);
                if (infoRes != null && infoRes.result == 1) {
                    status = infoRes.device.getStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return status;
    }

    private static String stripPort(String ddns) {
        // The name is split on an ASCII or full-width colon, so "cam:8080" gives "cam". A trailing
        // colon leaves only one piece, so "cam:" comes back unchanged.
        String[] temp = ddns.split(":|\uff1a");
        return temp.length > 1 ? temp[0] : ddns;

    }
}
