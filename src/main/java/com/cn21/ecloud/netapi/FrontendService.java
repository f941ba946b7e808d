/*
 * Declares the calls made before or around login. createSession turns credentials and device
 * details into a Session, which ServicePool's obtain methods and PlatformService.setSession then
 * take. logout hands that Session back to the server. getClientVersion takes no Session at all.
 */
package com.cn21.ecloud.netapi;

import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public interface FrontendService extends BaseService<RequestContextValues> {
    /**
     * Ten String parameters in a fixed order, so swapping two of them still compiles. Check
     * callers by position whenever this signature changes.
     */
    Session createSession(String account, String password, String clientType, String version, String model, String deviceId, String imsi, String channelId, String networkType, String extra) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    void logout(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    ClientVersionCheck getClientVersion(String appId, String clientType, String version, String channel, String model, String osVersion, String deviceId, long width, long height) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;
}
