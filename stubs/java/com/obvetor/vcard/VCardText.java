// Stand-in for the outside vCard library com.obvetor.vcard: writes and reads vCard 3.0 text
// (N, FN, TEL, EMAIL, X-SIP, ADR, BDAY, NOTE, ORG, TITLE, CATEGORIES) with the 3.0 escapes,
// unfolding folded lines on input.
package com.obvetor.vcard;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class VCardText {

    private VCardText() {
    }

    // ---------------------------------------------------------------- writing

    static String escape(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case ';': b.append("\\;"); break;
                case ',': b.append("\\,"); break;
                case '\n': b.append("\\n"); break;
                case '\r': break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static String joined(String... parts) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) b.append(';');
            b.append(escape(parts[i]));
        }
        return b.toString();
    }

    private static void line(StringBuilder out, String name, String types, String value) {
        out.append(name);
        if (!TextUtils.isEmpty(types)) out.append(";TYPE=").append(types);
        out.append(':').append(value).append("\r\n");
    }

    private static final String[] PHONE_TYPES = { null, "HOME", "CELL", "WORK", "WORK,FAX", "HOME,FAX", "PAGER", "VOICE" };
    private static final String[] EMAIL_TYPES = { null, "HOME", "WORK", "INTERNET", "CELL" };
    private static final String[] PLACE_TYPES = { null, "HOME", "WORK", "POSTAL" };

    private static String typeName(String[] names, int type, String label, String fallback) {
        if (type == 0 && !TextUtils.isEmpty(label)) return "X-" + label.replaceAll("[;:,\"\\s]", "_");
        return type > 0 && type < names.length ? names[type] : fallback;
    }

    static String compose(VCardEntry e) {
        StringBuilder out = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        VCardEntry.NameData n = e.mNameData;
        if (n != null) {
            line(out, "N", null, joined(n.mFamily, n.mGiven, n.mMiddle, n.mPrefix, n.mSuffix));
            line(out, "FN", null, escape(n.getDisplayName()));
        } else {
            line(out, "N", null, ";;;;");
            line(out, "FN", null, "");
        }
        for (VCardEntry.PhoneData d : e.mPhoneList) line(out, "TEL", typeName(PHONE_TYPES, d.mType, d.mLabel, "VOICE"), escape(d.mData));
        for (VCardEntry.EmailData d : e.mEmailList) line(out, "EMAIL", typeName(EMAIL_TYPES, d.mType, d.mLabel, "INTERNET"), escape(d.mData));
        for (VCardEntry.SipData d : e.mSipList) line(out, "X-SIP", typeName(PLACE_TYPES, d.mType, d.mLabel, "POSTAL"), escape(d.mData));
        for (VCardEntry.PostalData d : e.mPostalList) line(out, "ADR", typeName(PLACE_TYPES, d.mType, null, "POSTAL"), joined(d.parts()));
        if (e.mBirthday != null) line(out, "BDAY", null, escape(e.mBirthday.mBirthday));
        for (VCardEntry.NoteData d : e.mNoteList) line(out, "NOTE", null, escape(d.mNote));
        for (VCardEntry.OrganizationData d : e.mOrganizationList) {
            line(out, "ORG", null, joined(d.mCompany, d.mDepartment));
            if (d.mTitle != null) line(out, "TITLE", null, escape(d.mTitle));
        }
        if (!e.mGroupList.isEmpty()) {
            StringBuilder cats = new StringBuilder();
            for (VCardEntry.GroupData g : e.mGroupList) {
                if (cats.length() > 0) cats.append(',');
                cats.append(escape(g.mGroupName));
            }
            line(out, "CATEGORIES", null, cats.toString());
        }
        return out.append("END:VCARD\r\n").toString();
    }

    // ---------------------------------------------------------------- reading

    /** Splits on unescaped sep and unescapes each part. */
    static List<String> split(String value, char sep) {
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                b.append(next == 'n' || next == 'N' ? '\n' : next);
            } else if (c == sep) {
                parts.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        parts.add(b.toString());
        return parts;
    }

    private static String part(List<String> parts, int i) {
        return i < parts.size() ? VCardEntry.emptyToNull(parts.get(i)) : null;
    }

    private static boolean custom(Set<String> types) {
        for (String t : types) {
            if (t.startsWith("X-")) return true;
        }
        return false;
    }

    private static int phoneType(Set<String> t) {
        if (custom(t)) return 0;
        if (t.contains("FAX")) return t.contains("HOME") ? 5 : 4;
        if (t.contains("CELL")) return 2;
        if (t.contains("PAGER")) return 6;
        if (t.contains("WORK")) return 3;
        if (t.contains("HOME")) return 1;
        return 7;
    }

    private static int emailType(Set<String> t) {
        if (custom(t)) return 0;
        if (t.contains("HOME")) return 1;
        if (t.contains("WORK")) return 2;
        if (t.contains("CELL")) return 4;
        return 3;
    }

    private static int placeType(Set<String> t) {
        if (t.contains("HOME")) return 1;
        if (t.contains("WORK")) return 2;
        return 3;
    }

    /** Parses every BEGIN:VCARD ... END:VCARD block of the text. */
    static List<VCardEntry> parse(String text) {
        List<VCardEntry> entries = new ArrayList<VCardEntry>();
        String unfolded = text.replace("\r\n", "\n").replace("\r", "\n").replaceAll("\n[ \t]", "");
        VCardEntry e = null;
        String orgTitle = null;
        for (String raw : unfolded.split("\n")) {
            int colon = raw.indexOf(':');
            if (colon < 0) continue;
            String[] head = raw.substring(0, colon).split(";");
            String name = head[0].toUpperCase(Locale.US);
            if (name.indexOf('.') >= 0) name = name.substring(name.indexOf('.') + 1);
            String value = raw.substring(colon + 1);
            Set<String> types = new HashSet<String>();
            String label = null;
            for (int i = 1; i < head.length; i++) {
                String p = head[i];
                if (p.toUpperCase(Locale.US).startsWith("TYPE=")) p = p.substring(5);
                if (p.contains("=")) continue;
                for (String t : p.split(",")) {
                    types.add(t.toUpperCase(Locale.US));
                    if (t.toUpperCase(Locale.US).startsWith("X-")) label = t.substring(2);
                }
            }
            if ("BEGIN".equals(name)) {
                e = new VCardEntry();
                orgTitle = null;
                continue;
            }
            if (e == null) continue;
            if ("END".equals(name)) {
                if (orgTitle != null) {
                    if (e.mOrganizationList.isEmpty()) {
                        e.mOrganizationList.add(new VCardEntry.OrganizationData(null, null, orgTitle, 1));
                    } else {
                        VCardEntry.OrganizationData o = e.mOrganizationList.remove(0);
                        e.mOrganizationList.add(0, new VCardEntry.OrganizationData(o.mCompany, o.mDepartment, orgTitle, o.mType));
                    }
                }
                entries.add(e);
                e = null;
            } else if ("N".equals(name)) {
                List<String> p = split(value, ';');
                if (e.mNameData == null) e.mNameData = new VCardEntry.NameData();
                e.mNameData.mFamily = part(p, 0);
                e.mNameData.mGiven = part(p, 1);
                e.mNameData.mMiddle = part(p, 2);
                e.mNameData.mPrefix = part(p, 3);
                e.mNameData.mSuffix = part(p, 4);
            } else if ("FN".equals(name)) {
                if (e.mNameData == null) e.mNameData = new VCardEntry.NameData();
                e.mNameData.mFormatted = VCardEntry.emptyToNull(split(value, '\u0000').get(0));
            } else if ("TEL".equals(name)) {
                e.mPhoneList.add(new VCardEntry.PhoneData(split(value, '\u0000').get(0), phoneType(types), label));
            } else if ("EMAIL".equals(name)) {
                e.mEmailList.add(new VCardEntry.EmailData(split(value, '\u0000').get(0), emailType(types), label));
            } else if ("X-SIP".equals(name)) {
                e.mSipList.add(new VCardEntry.SipData(split(value, '\u0000').get(0), placeType(types), null));
            } else if ("ADR".equals(name)) {
                List<String> p = split(value, ';');
                e.mPostalList.add(new VCardEntry.PostalData(placeType(types), part(p, 0), part(p, 1), part(p, 2),
                        part(p, 3), part(p, 4), part(p, 5), part(p, 6)));
            } else if ("BDAY".equals(name)) {
                e.mBirthday = new VCardEntry.BirthdayData(split(value, '\u0000').get(0));
            } else if ("NOTE".equals(name)) {
                e.mNoteList.add(new VCardEntry.NoteData(split(value, '\u0000').get(0)));
            } else if ("ORG".equals(name)) {
                List<String> p = split(value, ';');
                e.mOrganizationList.add(new VCardEntry.OrganizationData(part(p, 0), part(p, 1), null, 1));
            } else if ("TITLE".equals(name)) {
                orgTitle = VCardEntry.emptyToNull(split(value, '\u0000').get(0));
            } else if ("CATEGORIES".equals(name)) {
                for (String g : split(value, ',')) {
                    if (!TextUtils.isEmpty(g)) e.mGroupList.add(new VCardEntry.GroupData(g));
                }
            }
        }
        return entries;
    }
}
