// Stand-in for Cling's ActionCallback: a UPnP action sent through the control point, answered
// with success or failure. Here the action runs on the stand-in renderer of the service's device.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.RemoteDevice;

import standin.upnp.MediaRenderer;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    /** Performs the action on the renderer; false when the renderer refuses it. */
    protected abstract boolean perform(MediaRenderer renderer);

    public void run() {
        MediaRenderer renderer = null;
        if (actionInvocation.getService() != null
                && actionInvocation.getService().getDevice() instanceof RemoteDevice) {
            renderer = ((RemoteDevice) actionInvocation.getService().getDevice()).getRenderer();
        }
        if (renderer == null || !MediaRenderer.ON_LAN.contains(renderer)) {
            failure(actionInvocation, null, "Device is unreachable");
            return;
        }
        if (perform(renderer)) {
            success(actionInvocation);
        } else {
            failure(actionInvocation, new UpnpResponse(500, "Transition not available"),
                    "Error: Transition not available (701)");
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
