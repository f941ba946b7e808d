// Stand-in for Cling's SubscriptionCallback: a GENA event subscription to a service. The stand-in
// renderer sends its current LastChange value once the subscription is established.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;

import standin.upnp.MediaRenderer;

public abstract class SubscriptionCallback implements Runnable {
    protected final Service service;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public void run() {
        GENASubscription sub = new GENASubscription(service, "uuid:sub-" + System.identityHashCode(this));
        MediaRenderer renderer = service.getDevice() instanceof RemoteDevice
                ? ((RemoteDevice) service.getDevice()).getRenderer() : null;
        if (renderer == null || !MediaRenderer.ON_LAN.contains(renderer)) {
            failed(sub, null, null, "Device is unreachable");
            return;
        }
        established(sub);
        // Only LastChange is filled in; Cling's first event carries every evented variable of the
        // service.
        sub.getCurrentValues().put("LastChange", new StateVariableValue("LastChange", renderer.lastChange()));
        // The only event: ended, eventsMissed and renewals never happen here, unlike Cling.
        eventReceived(sub);
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus,
                                   Exception exception, String defaultMsg);

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason,
                                  UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
