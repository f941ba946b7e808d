// Stand-in for the outside vCard library com.obvetor.vcard: one contact as parsed from vCard 3.0
// text, split into the data kinds the app compares and writes (name, phones, emails, SIP, postal
// addresses, birthday, notes, organizations, groups).
package com.obvetor.vcard;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VCardEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One piece of contact data; equal elements are the same data. */
    public interface EntryElement extends Serializable {
        /** The data row of this element (mimetype included), without the raw contact id. */
        ContentValues toValues();
    }

    static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    public static class NameData implements EntryElement {
        private static final long serialVersionUID = 1L;
        public String mFamily, mGiven, mMiddle, mPrefix, mSuffix, mFormatted;

        public String getDisplayName() {
            if (!TextUtils.isEmpty(mFormatted)) {
                return mFormatted;
            }
            StringBuilder b = new StringBuilder();
            for (String s : new String[] { mPrefix, mGiven, mMiddle, mFamily, mSuffix }) {
                if (!TextUtils.isEmpty(s)) {
                    if (b.length() > 0) b.append(' ');
                    b.append(s);
                }
            }
            return b.length() == 0 ? null : b.toString();
        }

        public boolean isEmpty() {
            return getDisplayName() == null;
        }

        @Override
        public ContentValues toValues() {
            ContentValues v = new ContentValues();
            v.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            v.put(StructuredName.DISPLAY_NAME, getDisplayName());
            v.put(StructuredName.FAMILY_NAME, mFamily);
            v.put(StructuredName.GIVEN_NAME, mGiven);
            v.put(StructuredName.MIDDLE_NAME, mMiddle);
            v.put(StructuredName.PREFIX, mPrefix);
            v.put(StructuredName.SUFFIX, mSuffix);
            return v;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NameData)) return false;
            NameData n = (NameData) o;
            return same(getDisplayName(), n.getDisplayName()) && same(mFamily, n.mFamily)
                    && same(mGiven, n.mGiven) && same(mMiddle, n.mMiddle);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] { getDisplayName(), mFamily, mGiven, mMiddle });
        }
    }

    /** Data with a type and, for the custom type 0, a label. */
    abstract static class TypedData implements EntryElement {
        private static final long serialVersionUID = 1L;
        public final String mData;
        public final int mType;
        public final String mLabel;
        private final String mMimeType;

        TypedData(String mimeType, String data, int type, String label) {
            mMimeType = mimeType;
            mData = data;
            mType = type;
            mLabel = type == 0 ? emptyToNull(label) : null;
        }

        @Override
        public ContentValues toValues() {
            ContentValues v = new ContentValues();
            v.put(Phone.MIMETYPE, mMimeType);
            v.put("data1", mData);
            v.put("data2", mType);
            v.put("data3", mLabel);
            return v;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || o.getClass() != getClass()) return false;
            TypedData t = (TypedData) o;
            return same(mData, t.mData) && mType == t.mType && same(mLabel, t.mLabel);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] { getClass(), mData, mType, mLabel });
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[" + mData + "," + mType + "," + mLabel + "]";
        }
    }

    public static class PhoneData extends TypedData {
        private static final long serialVersionUID = 1L;

        public PhoneData(String number, int type, String label) {
            super(Phone.CONTENT_ITEM_TYPE, number, type, label);
        }
    }

    public static class EmailData extends TypedData {
        private static final long serialVersionUID = 1L;

        public EmailData(String address, int type, String label) {
            super(Email.CONTENT_ITEM_TYPE, address, type, label);
        }
    }

    public static class SipData extends TypedData {
        private static final long serialVersionUID = 1L;

        public SipData(String address, int type, String label) {
            super(SipAddress.CONTENT_ITEM_TYPE, address, type, label);
        }
    }

    public static class PostalData implements EntryElement {
        private static final long serialVersionUID = 1L;
        public final int mType;
        public final String mPobox, mExtended, mStreet, mLocality, mRegion, mPostalCode, mCountry;

        public PostalData(int type, String pobox, String extended, String street, String locality,
                String region, String postalCode, String country) {
            mType = type;
            mPobox = emptyToNull(pobox);
            mExtended = emptyToNull(extended);
            mStreet = emptyToNull(street);
            mLocality = emptyToNull(locality);
            mRegion = emptyToNull(region);
            mPostalCode = emptyToNull(postalCode);
            mCountry = emptyToNull(country);
        }

        String[] parts() {
            return new String[] { mPobox, mExtended, mStreet, mLocality, mRegion, mPostalCode, mCountry };
        }

        @Override
        public ContentValues toValues() {
            ContentValues v = new ContentValues();
            v.put(StructuredPostal.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
            v.put(StructuredPostal.TYPE, mType);
            v.put(StructuredPostal.POBOX, mPobox);
            v.put(StructuredPostal.NEIGHBORHOOD, mExtended);
            v.put(StructuredPostal.STREET, mStreet);
            v.put(StructuredPostal.CITY, mLocality);
            v.put(StructuredPostal.REGION, mRegion);
            v.put(StructuredPostal.POSTCODE, mPostalCode);
            v.put(StructuredPostal.COUNTRY, mCountry);
            return v;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PostalData && ((PostalData) o).mType == mType
                    && Arrays.equals(((PostalData) o).parts(), parts());
        }

        @Override
        public int hashCode() {
            return 31 * mType + Arrays.hashCode(parts());
        }
    }

    public static class OrganizationData implements EntryElement {
        private static final long serialVersionUID = 1L;
        public final String mCompany, mDepartment, mTitle;
        public final int mType;

        public OrganizationData(String company, String department, String title, int type) {
            mCompany = emptyToNull(company);
            mDepartment = emptyToNull(department);
            mTitle = emptyToNull(title);
            mType = type;
        }

        @Override
        public ContentValues toValues() {
            ContentValues v = new ContentValues();
            v.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            v.put(Organization.COMPANY, mCompany);
            v.put(Organization.DEPARTMENT, mDepartment);
            v.put(Organization.TITLE, mTitle);
            v.put(Organization.TYPE, mType);
            return v;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof OrganizationData)) return false;
            OrganizationData d = (OrganizationData) o;
            return same(mCompany, d.mCompany) && same(mDepartment, d.mDepartment) && same(mTitle, d.mTitle);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] { mCompany, mDepartment, mTitle });
        }
    }

    /** Data of one value; equal when of the same kind with the same value. */
    abstract static class OneValueData implements EntryElement {
        private static final long serialVersionUID = 1L;

        abstract String value();

        @Override
        public boolean equals(Object o) {
            return o != null && o.getClass() == getClass() && same(value(), ((OneValueData) o).value());
        }

        @Override
        public int hashCode() {
            return value() == null ? 0 : value().hashCode();
        }
    }

    public static class NoteData extends OneValueData {
        private static final long serialVersionUID = 1L;
        public final String mNote;

        public NoteData(String note) {
            mNote = note;
        }

        @Override
        public ContentValues toValues() {
            ContentValues v = new ContentValues();
            v.put(Note.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            v.put(Note.NOTE, mNote);
            return v;
        }

        @Override
        String value() {
            return mNote;
        }
    }

    public static class BirthdayData extends OneValueData {
        private static final long serialVersionUID = 1L;
        public final String mBirthday;

        public BirthdayData(String birthday) {
            mBirthday = birthday;
        }

        @Override
        public ContentValues toValues() {
            ContentValues v = new ContentValues();
            v.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            v.put(Event.START_DATE, mBirthday);
            v.put(Event.TYPE, Event.TYPE_BIRTHDAY);
            return v;
        }

        @Override
        String value() {
            return mBirthday;
        }
    }

    /** A group the contact belongs to, by title; written as a group membership row. */
    public static class GroupData extends OneValueData {
        private static final long serialVersionUID = 1L;
        public final String mGroupName;

        public GroupData(String groupName) {
            mGroupName = groupName;
        }

        @Override
        public ContentValues toValues() {
            return null;
        }

        @Override
        String value() {
            return mGroupName;
        }
    }

    NameData mNameData;
    final List<PhoneData> mPhoneList = new ArrayList<PhoneData>();
    final List<EmailData> mEmailList = new ArrayList<EmailData>();
    final List<SipData> mSipList = new ArrayList<SipData>();
    final List<PostalData> mPostalList = new ArrayList<PostalData>();
    BirthdayData mBirthday;
    final List<NoteData> mNoteList = new ArrayList<NoteData>();
    final List<OrganizationData> mOrganizationList = new ArrayList<OrganizationData>();
    final List<GroupData> mGroupList = new ArrayList<GroupData>();
}
