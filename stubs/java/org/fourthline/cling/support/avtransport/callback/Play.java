// Stand-in for Cling's AVTransport Play action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import standin.upnp.MediaRenderer;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        // No InstanceID input is set in this stub, unlike Cling, which sends InstanceID 0 beside
        // Speed.
        super(new ActionInvocation(service, "Play"));
        actionInvocation.setInput("Speed", "1");
    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        return renderer.play();
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
