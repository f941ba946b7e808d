// Stand-in for Cling's AVTransport Seek action callback.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import standin.upnp.MediaRenderer;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String relativeTimeTarget) {
        super(new ActionInvocation(service, "Seek"));
        actionInvocation.setInput("Unit", "REL_TIME");
        actionInvocation.setInput("Target", relativeTimeTarget);
    }

    @Override
    protected boolean perform(MediaRenderer renderer) {
        // The target is parsed here: "0:01:30" gives 90 seconds, and a fractional part such as
        // "0:01:30.5" throws NumberFormatException.
        String[] p = ((String) actionInvocation.getInput("Target")).split(":");
        long seconds = 0;
        for (String part : p) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return renderer.seek(seconds);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
