// Stand-in for Cling's AVTransport SetAVTransportURI action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import standin.upnp.MediaRenderer;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        // No InstanceID input is set in this stub, unlike Cling, which sends InstanceID 0 with the
        // URI and metadata.
        super(new ActionInvocation(service, "SetAVTransportURI"));
        actionInvocation.setInput("CurrentURI", uri);
        actionInvocation.setInput("CurrentURIMetaData", metadata);
    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        renderer.setUri((String) actionInvocation.getInput("CurrentURI"),
                (String) actionInvocation.getInput("CurrentURIMetaData"));
        return true;
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
