// Stand-in for Cling's Device: a UPnP device with its identity, type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

public abstract class Device {
    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    protected final List<Service> services = new ArrayList<Service>();

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type;
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details.getFriendlyName() != null ? details.getFriendlyName() : type.getDisplayString();
    }

    /**
     * Always true here; Cling answers false until every service's description has been read.
     */
    public boolean isFullyHydrated() {
        return true;
    }

    public Service findService(ServiceType serviceType) {
        for (Service s : services) {
            if (s.getServiceType().equals(serviceType)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && identity.getUdn().equals(((Device) o).identity.getUdn());
    }

    @Override
    public int hashCode() {
        return identity.getUdn().hashCode();
    }
}
