package com.cn21.ecloud.device;

import org.fourthline.cling.c.d.c_2;
import org.fourthline.cling.c.h.ae;

public class ServiceIdentity {

    private ae identifier;
    private c_2 service;
    private String[] names;

    public ServiceIdentity(c_2 service, String... names) {
        // The identifier is read once here. Equality and hash use only it, so two instances with
        // different service or names still compare equal.
        this.identifier = service.axA().xC();
        this.service = service;
        this.names = names;
    }

    public ae getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ServiceIdentity that = (ServiceIdentity) o;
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
        // Falls back to axR() when axD().axT() is null.
        String name = (this.service.axD().axT() != null)
                ? this.service.axD().axT() : this.service.axR();
        // A trailing " *" marks instances whose axQ() is false.
        return (this.service.axQ()) ? name : (name + " *");
    }

}
