// Stand-in for the outside vCard library com.obvetor.vcard: turns each parsed contact into a
// ContactHolder that will be written under the given account.
package com.obvetor.vcard;

import java.util.List;

public class VCardEntryTranslator implements VCardEntryHandler {

    private final String mAccountType;
    private final String mAccountName;
    private final List<ContactHolder> mOut;

    public VCardEntryTranslator(String accountType, String accountName, List<ContactHolder> out) {
        mAccountType = accountType;
        mAccountName = accountName;
        mOut = out;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEntryCreated(VCardEntry entry) {
        mOut.add(new ContactHolder(entry, mAccountType, mAccountName));
    }

    @Override
    public void onEnd() {
    }
}
