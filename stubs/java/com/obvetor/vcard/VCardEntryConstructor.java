// Stand-in for the outside vCard library com.obvetor.vcard: passes each parsed contact on to its
// entry handlers.
package com.obvetor.vcard;

import java.util.ArrayList;
import java.util.List;

public class VCardEntryConstructor implements VCardInterpreter {

    private final List<VCardEntryHandler> mHandlers = new ArrayList<VCardEntryHandler>();

    public void addEntryHandler(VCardEntryHandler handler) {
        mHandlers.add(handler);
    }

    @Override
    public void onVCardStarted() {
        for (VCardEntryHandler h : mHandlers) h.onStart();
    }

    @Override
    public void onEntryParsed(VCardEntry entry) {
        for (VCardEntryHandler h : mHandlers) h.onEntryCreated(entry);
    }

    @Override
    public void onVCardEnded() {
        for (VCardEntryHandler h : mHandlers) h.onEnd();
    }
}
