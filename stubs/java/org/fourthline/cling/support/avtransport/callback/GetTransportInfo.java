// Stand-in for Cling's AVTransport GetTransportInfo action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

import standin.upnp.MediaRenderer;

public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        super(new ActionInvocation(service, "GetTransportInfo"));
    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        actionInvocation.setOutput("CurrentTransportState", renderer.transportState);
        return true;
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Only the transport state is filled in here, unlike Cling, which builds TransportInfo
        // from all the action's outputs.
        received(invocation, new TransportInfo(TransportState.valueOrCustomOf(
                (String) invocation.getOutput("CurrentTransportState"))));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
