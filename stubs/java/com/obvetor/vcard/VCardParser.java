// Stand-in for the outside vCard library com.obvetor.vcard: reads UTF-8 vCard text and hands each
// contact to its interpreters.
package com.obvetor.vcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VCardParser {

    private final List<VCardInterpreter> mInterpreters = new ArrayList<VCardInterpreter>();

    public void addInterpreter(VCardInterpreter interpreter) {
        mInterpreters.add(interpreter);
    }

    public void parse(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) > 0) bytes.write(buffer, 0, n);
        List<VCardEntry> entries = VCardText.parse(bytes.toString("UTF-8"));
        for (VCardInterpreter i : mInterpreters) i.onVCardStarted();
        for (VCardEntry e : entries) {
            for (VCardInterpreter i : mInterpreters) i.onEntryParsed(e);
        }
        for (VCardInterpreter i : mInterpreters) i.onVCardEnded();
    }
}
