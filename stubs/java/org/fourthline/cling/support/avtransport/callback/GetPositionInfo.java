// Stand-in for Cling's AVTransport GetPositionInfo action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

import standin.upnp.MediaRenderer;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service, "GetPositionInfo"));
    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        // Outputs are Long seconds here, where a Cling device answers with H:MM:SS strings.
        actionInvocation.setOutput("TrackDuration", renderer.uri == null ? 0L : renderer.durationSeconds);
        actionInvocation.setOutput("RelTime", renderer.elapsedSeconds);
        return true;
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo((Long) invocation.getOutput("TrackDuration"),
                (Long) invocation.getOutput("RelTime")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
