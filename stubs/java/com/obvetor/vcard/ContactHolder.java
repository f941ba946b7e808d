// Stand-in for the outside vCard library com.obvetor.vcard: one contact, read either from the
// phone's data rows (by raw contact id) or from a parsed vCard, that can be compared field by field
// and written back to the contacts provider as a batch of operations.
package com.obvetor.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContactHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mRawContactId;
    private transient Map<String, List<ContentValues>> mRows;
    private String mAccountType;
    private String mAccountName;
    private VCardEntry mEntry = new VCardEntry();
    /** Group row ids the local contact belongs to. */
    private final List<Long> mGroupRowIds = new ArrayList<Long>();
    /** Group row ids to write, matched from the group titles by copyGroupIds. */
    private final List<Long> mGroupIds = new ArrayList<Long>();

    public ContactHolder(String rawContactId, Map<String, List<ContentValues>> rows) {
        mRawContactId = rawContactId;
        mRows = rows;
    }

    ContactHolder(VCardEntry entry, String accountType, String accountName) {
        mEntry = entry;
        mAccountType = accountType;
        mAccountName = accountName;
    }

    /** Reads the data rows given to the constructor. */
    public void init() {
        mEntry = entryFromRows(mRows, mGroupRowIds);
    }

    static List<ContentValues> rows(Map<String, List<ContentValues>> rows, String mimeType) {
        List<ContentValues> list = rows == null ? null : rows.get(mimeType);
        return list == null ? Collections.<ContentValues>emptyList() : list;
    }

    private static int type(ContentValues v, String key) {
        Integer t = v.getAsInteger(key);
        return t == null ? 0 : t;
    }

    /** Turns the data rows of one raw contact (by mimetype) into a VCardEntry. */
    static VCardEntry entryFromRows(Map<String, List<ContentValues>> rows, List<Long> groupRowIds) {
        VCardEntry e = new VCardEntry();
        for (ContentValues v : rows(rows, StructuredName.CONTENT_ITEM_TYPE)) {
            VCardEntry.NameData n = new VCardEntry.NameData();
            n.mFormatted = VCardEntry.emptyToNull(v.getAsString(StructuredName.DISPLAY_NAME));
            n.mFamily = VCardEntry.emptyToNull(v.getAsString(StructuredName.FAMILY_NAME));
            n.mGiven = VCardEntry.emptyToNull(v.getAsString(StructuredName.GIVEN_NAME));
            n.mMiddle = VCardEntry.emptyToNull(v.getAsString(StructuredName.MIDDLE_NAME));
            n.mPrefix = VCardEntry.emptyToNull(v.getAsString(StructuredName.PREFIX));
            n.mSuffix = VCardEntry.emptyToNull(v.getAsString(StructuredName.SUFFIX));
            e.mNameData = n;
        }
        for (ContentValues v : rows(rows, Phone.CONTENT_ITEM_TYPE)) {
            e.mPhoneList.add(new VCardEntry.PhoneData(v.getAsString(Phone.NUMBER), type(v, Phone.TYPE), v.getAsString(Phone.LABEL)));
        }
        for (ContentValues v : rows(rows, Email.CONTENT_ITEM_TYPE)) {
            e.mEmailList.add(new VCardEntry.EmailData(v.getAsString(Email.ADDRESS), type(v, Email.TYPE), v.getAsString(Email.LABEL)));
        }
        for (ContentValues v : rows(rows, SipAddress.CONTENT_ITEM_TYPE)) {
            e.mSipList.add(new VCardEntry.SipData(v.getAsString(SipAddress.SIP_ADDRESS), type(v, SipAddress.TYPE), v.getAsString(SipAddress.LABEL)));
        }
        for (ContentValues v : rows(rows, StructuredPostal.CONTENT_ITEM_TYPE)) {
            e.mPostalList.add(new VCardEntry.PostalData(type(v, StructuredPostal.TYPE), v.getAsString(StructuredPostal.POBOX),
                    v.getAsString(StructuredPostal.NEIGHBORHOOD), v.getAsString(StructuredPostal.STREET),
                    v.getAsString(StructuredPostal.CITY), v.getAsString(StructuredPostal.REGION),
                    v.getAsString(StructuredPostal.POSTCODE), v.getAsString(StructuredPostal.COUNTRY)));
        }
        for (ContentValues v : rows(rows, Event.CONTENT_ITEM_TYPE)) {
            if (type(v, Event.TYPE) == Event.TYPE_BIRTHDAY) {
                e.mBirthday = new VCardEntry.BirthdayData(v.getAsString(Event.START_DATE));
            }
        }
        for (ContentValues v : rows(rows, Note.CONTENT_ITEM_TYPE)) {
            if (!TextUtils.isEmpty(v.getAsString(Note.NOTE))) {
                e.mNoteList.add(new VCardEntry.NoteData(v.getAsString(Note.NOTE)));
            }
        }
        for (ContentValues v : rows(rows, Organization.CONTENT_ITEM_TYPE)) {
            e.mOrganizationList.add(new VCardEntry.OrganizationData(v.getAsString(Organization.COMPANY),
                    v.getAsString(Organization.DEPARTMENT), v.getAsString(Organization.TITLE), type(v, Organization.TYPE)));
        }
        for (ContentValues v : rows(rows, GroupMembership.CONTENT_ITEM_TYPE)) {
            Long id = v.getAsLong(GroupMembership.GROUP_ROW_ID);
            if (id != null && groupRowIds != null) {
                groupRowIds.add(id);
            }
        }
        return e;
    }

    /** Names the groups of a local contact from the phone's group list. */
    public void assembleGroupData(List<GroupEntity> groups) {
        mEntry.mGroupList.clear();
        for (Long id : mGroupRowIds) {
            for (GroupEntity group : groups) {
                if (id.equals(group.mId)) {
                    mEntry.mGroupList.add(new VCardEntry.GroupData(group.mTitle));
                }
            }
        }
    }

    /** Picks the row ids of the phone's groups whose titles this contact's groups carry. */
    public void copyGroupIds(List<GroupEntity> groups) {
        mGroupIds.clear();
        for (VCardEntry.GroupData data : mEntry.mGroupList) {
            for (GroupEntity group : groups) {
                if (TextUtils.equals(data.mGroupName, group.mTitle)) {
                    mGroupIds.add(group.mId);
                    break;
                }
            }
        }
    }

    /**
     * Adds the operations that write this contact: a new raw contact (under the account given to
     * the translator) with all its data, or, when a raw contact id is set, the data rows alone
     * added to that contact.
     */
    public ArrayList<ContentProviderOperation> constructOperations(ContentResolver resolver,
            ArrayList<ContentProviderOperation> operations) {
        int backReference = operations.size();
        Long rawId = TextUtils.isEmpty(mRawContactId) ? null : Long.valueOf(mRawContactId);
        if (rawId == null) {
            operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, mAccountType)
                    .withValue(RawContacts.ACCOUNT_NAME, mAccountName).build());
        }
        List<ContentValues> rows = new ArrayList<ContentValues>();
        if (mEntry.mNameData != null && !mEntry.mNameData.isEmpty()) rows.add(mEntry.mNameData.toValues());
        for (VCardEntry.EntryElement d : mEntry.mPhoneList) rows.add(d.toValues());
        for (VCardEntry.EntryElement d : mEntry.mEmailList) rows.add(d.toValues());
        for (VCardEntry.EntryElement d : mEntry.mSipList) rows.add(d.toValues());
        for (VCardEntry.EntryElement d : mEntry.mPostalList) rows.add(d.toValues());
        if (mEntry.mBirthday != null) rows.add(mEntry.mBirthday.toValues());
        for (VCardEntry.EntryElement d : mEntry.mNoteList) rows.add(d.toValues());
        for (VCardEntry.EntryElement d : mEntry.mOrganizationList) rows.add(d.toValues());
        for (Long groupId : mGroupIds) {
            ContentValues v = new ContentValues();
            v.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            v.put(GroupMembership.GROUP_ROW_ID, groupId);
            rows.add(v);
        }
        for (ContentValues v : rows) {
            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(v);
            if (rawId == null) {
                b.withValueBackReference(Data.RAW_CONTACT_ID, backReference);
            } else {
                b.withValue(Data.RAW_CONTACT_ID, rawId);
            }
            operations.add(b.build());
        }
        return operations;
    }

    /** The name shown for the contact, else its first number or email, else "". */
    public String getDisplayName() {
        String name = mEntry.mNameData == null ? null : mEntry.mNameData.getDisplayName();
        if (name == null && !mEntry.mPhoneList.isEmpty()) name = mEntry.mPhoneList.get(0).mData;
        if (name == null && !mEntry.mEmailList.isEmpty()) name = mEntry.mEmailList.get(0).mData;
        return name == null ? "" : name;
    }

    public VCardEntry.NameData getNameData() {
        return mEntry.mNameData;
    }

    public void setNameData(VCardEntry.NameData nameData) {
        mEntry.mNameData = nameData;
    }

    public List<VCardEntry.PhoneData> getPhoneList() {
        return mEntry.mPhoneList;
    }

    public List<VCardEntry.EmailData> geEmailList() {
        return mEntry.mEmailList;
    }

    public List<VCardEntry.SipData> getSipList() {
        return mEntry.mSipList;
    }

    public List<VCardEntry.PostalData> getPostalList() {
        return mEntry.mPostalList;
    }

    public VCardEntry.BirthdayData getBirthdayData() {
        return mEntry.mBirthday;
    }

    public List<VCardEntry.NoteData> getNoteList() {
        return mEntry.mNoteList;
    }

    public List<VCardEntry.OrganizationData> getOrganizationList() {
        return mEntry.mOrganizationList;
    }

    public List<VCardEntry.GroupData> getGroupList() {
        return mEntry.mGroupList;
    }

    public String getRawContactId() {
        return mRawContactId;
    }

    public void setRawContactId(String rawContactId) {
        mRawContactId = rawContactId;
    }

    @Override
    public String toString() {
        return "ContactHolder[" + mRawContactId + "," + getDisplayName() + "]";
    }
}
