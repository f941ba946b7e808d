// Stand-in for Cling's ControlPoint: searches the (stand-in) LAN for devices and sends actions
// and subscriptions to them. Calls run at once on the caller's thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;

import standin.upnp.MediaRenderer;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    /** Searches for all devices; every renderer on the LAN is added to the registry. */
    public void search() {
        ArrayList<MediaRenderer> found;
        synchronized (MediaRenderer.class) {
            found = new ArrayList<MediaRenderer>(MediaRenderer.ON_LAN);
        }
        for (MediaRenderer r : found) {
            registry.addDevice(new RemoteDevice(r));
        }
    }

    public void execute(ActionCallback callback) {
        callback.run();
    }

    public void execute(SubscriptionCallback callback) {
        callback.run();
    }
}
