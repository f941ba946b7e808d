// Stand-in for Cling's AVTransport Pause action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import standin.upnp.MediaRenderer;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        // No InstanceID input is set in this stub, unlike Cling, which sends InstanceID 0.
        super(new ActionInvocation(service, "Pause"));

    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        return renderer.pause();
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
