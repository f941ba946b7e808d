// Stand-in for Cling's ControlPoint: searches the (stand-in) LAN for devices and sends actions
// and subscriptions to them. Actions and subscriptions run one at a time on the control point's
// own thread, as in Cling; a search reports what it finds at once.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import standin.upnp.MediaRenderer;

public class ControlPoint {
    private final Registry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "upnp-control-point");
        t.setDaemon(true);
        return t;
    });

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

    public Future<?> execute(ActionCallback callback) {
        return executor.submit(callback);
    }

    public void execute(SubscriptionCallback callback) {
        executor.submit(callback);
    }
}
