// Stand-in for the outside vCard library com.obvetor.vcard: receives each contact built by
// VCardEntryConstructor.
package com.obvetor.vcard;

public interface VCardEntryHandler {

    void onStart();

    void onEntryCreated(VCardEntry entry);

    void onEnd();
}
