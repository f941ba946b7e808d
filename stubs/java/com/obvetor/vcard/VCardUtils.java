// Stand-in for the outside vCard library com.obvetor.vcard: picks the parser for a vCard type
// (one parser reads the vCard 3.0 text the app writes).
package com.obvetor.vcard;

public class VCardUtils {

    private VCardUtils() {
    }

    public static VCardParser getAppropriateParser(int vcardType) {
        return new VCardParser();
    }
}
