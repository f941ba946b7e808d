// Stand-in for Cling's Service: one UPnP service (AVTransport, RenderingControl) of a device.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service {
    private final Device device;
    private final ServiceType serviceType;

    public Service(Device device, ServiceType serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public Device getDevice() {
        return device;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
