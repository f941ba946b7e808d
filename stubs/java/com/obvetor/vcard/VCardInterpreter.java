// Stand-in for the outside vCard library com.obvetor.vcard: receives what VCardParser reads.
package com.obvetor.vcard;

public interface VCardInterpreter {

    void onVCardStarted();

    void onEntryParsed(VCardEntry entry);

    void onVCardEnded();
}
