package com.cn21.ecloud.family.service;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * The app's UPnP (DLNA) service: DlnaDevicesFragment and DlnaControllerActivity bind it and use
 * its binder, an AndroidUpnpService, to find renderers and send them commands.
 */
public class EcloudUpnpService extends AndroidUpnpServiceImpl {
}
