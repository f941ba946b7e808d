// Stand-in for Cling's RemoteDevice: a device found on the network (here a stand-in renderer).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;

import standin.upnp.MediaRenderer;

public class RemoteDevice extends Device {
    private final MediaRenderer renderer;

    public RemoteDevice(MediaRenderer renderer) {
        super(new DeviceIdentity(new UDN(renderer.udn)),
                new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
                new DeviceDetails(renderer.friendlyName));
        this.renderer = renderer;
        // Both services are always added; Cling takes the service list from the device
        // description.
        services.add(new Service(this, new UDAServiceType("AVTransport")));
        services.add(new Service(this, new UDAServiceType("RenderingControl")));
    }

    public MediaRenderer getRenderer() {
        return renderer;
    }
}
