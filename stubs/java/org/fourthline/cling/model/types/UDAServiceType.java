// Stand-in for Cling's UDAServiceType: a service type of the schemas-upnp-org namespace.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        super("schemas-upnp-org", type);
    }
}
