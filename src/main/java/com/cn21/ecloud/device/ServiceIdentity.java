/*
 * Wraps a discovered Cling device so that it can be kept in sets or maps by its unique device
 * name. Equality and hashing use only the UDN read at construction, while toString builds a label
 * from the live device details.
 */
package com.cn21.ecloud.device;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDN;

public class ServiceIdentity {

    private UDN identifier;
    private Device service;
    private String[] names;

    public ServiceIdentity(Device service, String... names) {
        // The UDN is read once here, so a null service fails at construction rather than later in
        // equals.
        this.identifier = service.getIdentity().getUdn();
        this.service = service;
        this.names = names;
    }

    public UDN getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ServiceIdentity that = (ServiceIdentity) o;
        // Two wrappers with the same UDN are equal even if they hold different device objects or
        // names.
        if (!identifier.equals(that.identifier))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        // Falls back to getDisplayString() when the friendly name is null.
        String name = (this.service.getDetails().getFriendlyName() != null)
                ? this.service.getDetails().getFriendlyName() : this.service.getDisplayString();
        // A trailing " *" marks devices that are not fully hydrated.
        return (this.service.isFullyHydrated()) ? name : (name + " *");
    }

}
