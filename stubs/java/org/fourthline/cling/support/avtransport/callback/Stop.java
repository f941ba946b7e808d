// Stand-in for Cling's AVTransport Stop action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import standin.upnp.MediaRenderer;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        // No InstanceID input is set in this stub, unlike Cling, which sends InstanceID 0.
        super(new ActionInvocation(service, "Stop"));

    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        renderer.stop();
        return true;
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
