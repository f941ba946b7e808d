// Stand-in for Cling's RenderingControl SetVolume action callback.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import standin.upnp.MediaRenderer;

public abstract class SetVolume extends ActionCallback {

    public SetVolume(Service service, long newVolume) {
        super(new ActionInvocation(service, "SetVolume"));
        actionInvocation.setInput("Channel", "Master");
        // DesiredVolume stays a Long in this stub, unlike Cling, which wraps it as an unsigned
        // two-byte integer.
        actionInvocation.setInput("DesiredVolume", newVolume);
    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        renderer.setVolume((Long) actionInvocation.getInput("DesiredVolume"));
        return true;
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
