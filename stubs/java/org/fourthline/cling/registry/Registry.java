// Stand-in for Cling's Registry: the devices found so far and the listeners told about them.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {
    private final List<RegistryListener> listeners = new ArrayList<RegistryListener>();
    private final List<RemoteDevice> remoteDevices = new ArrayList<RemoteDevice>();

    public synchronized void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(remoteDevices);
    }

    public synchronized Collection<RemoteDevice> getRemoteDevices() {
        return new ArrayList<RemoteDevice>(remoteDevices);
    }

    public void addDevice(RemoteDevice device) {
        List<RegistryListener> copy;
        synchronized (this) {
            if (remoteDevices.contains(device)) {
                return;
            }
            remoteDevices.add(device);
            copy = new ArrayList<RegistryListener>(listeners);
        }
        for (RegistryListener l : copy) {
            l.remoteDeviceDiscoveryStarted(this, device);
            l.remoteDeviceAdded(this, device);
        }
    }

    public void removeAllRemoteDevices() {
        List<RemoteDevice> gone;
        List<RegistryListener> copy;
        synchronized (this) {
            gone = new ArrayList<RemoteDevice>(remoteDevices);
            remoteDevices.clear();
            copy = new ArrayList<RegistryListener>(listeners);
        }
        for (RemoteDevice d : gone) {
            for (RegistryListener l : copy) {
                l.remoteDeviceRemoved(this, d);
            }
        }
    }

    public synchronized void shutdown() {
        for (RegistryListener l : new ArrayList<RegistryListener>(listeners)) {
            l.beforeShutdown(this);
        }
        // afterShutdown is never called here; Cling's registry calls it on every listener after
        // shutting down.
        listeners.clear();
        remoteDevices.clear();
    }
}
