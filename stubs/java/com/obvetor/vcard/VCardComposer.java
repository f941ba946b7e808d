// Stand-in for the outside vCard library com.obvetor.vcard: walks the raw contacts of the phone's
// contacts provider (all, or those of the given id -> server uuid map), hands out each one's data
// rows by mimetype and builds vCard 3.0 text from them.
package com.obvetor.vcard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCardComposer {

    private final Context mContext;
    private final Map<Long, String> mUuidMap;
    private final List<Long> mRawContactIds = new ArrayList<Long>();
    private Map<Long, String> mGroupTitles;
    private int mPosition;
    private Long mCurrentId;
    private String mErrorReason = "";

    public VCardComposer(Context context, int vcardType) {
        this(context, vcardType, null);
    }

    public VCardComposer(Context context, int vcardType, Map<Long, String> uuidMap) {
        mContext = context;
        mUuidMap = uuidMap;
    }

    public boolean init() {
        Cursor cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts._ID }, RawContacts.DELETED + "=0", null, RawContacts._ID);
        if (cursor == null) {
            mErrorReason = "Failed to query the contacts provider";
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (mUuidMap == null || mUuidMap.containsKey(id)) {
                    mRawContactIds.add(id);
                }
            }
        } finally {
            cursor.close();
        }
        mPosition = 0;
        return true;
    }

    public String getErrorReason() {
        return mErrorReason;
    }

    public int getCount() {
        return mRawContactIds.size();
    }

    public boolean isAfterLast() {
        return mPosition >= mRawContactIds.size();
    }

    /** The data rows of the next raw contact, by mimetype; it becomes the current contact. */
    public Map<String, List<ContentValues>> createOneEntry() {
        mCurrentId = mRawContactIds.get(mPosition++);
        Map<String, List<ContentValues>> rows = new HashMap<String, List<ContentValues>>();
        Cursor cursor = mContext.getContentResolver().query(Data.CONTENT_URI, null,
                Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(mCurrentId) }, Data._ID);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, v);
                    String mimeType = v.getAsString(Data.MIMETYPE);
                    List<ContentValues> list = rows.get(mimeType);
                    if (list == null) {
                        list = new ArrayList<ContentValues>();
                        rows.put(mimeType, list);
                    }
                    list.add(v);
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    public String buildVCard(Map<String, List<ContentValues>> rows) {
        List<Long> groupIds = new ArrayList<Long>();
        VCardEntry entry = ContactHolder.entryFromRows(rows, groupIds);
        for (Long id : groupIds) {
            String title = groupTitles().get(id);
            if (title != null) entry.mGroupList.add(new VCardEntry.GroupData(title));
        }
        return VCardText.compose(entry);
    }

    private Map<Long, String> groupTitles() {
        if (mGroupTitles == null) {
            mGroupTitles = new HashMap<Long, String>();
            Cursor cursor = mContext.getContentResolver().query(Groups.CONTENT_URI,
                    new String[] { Groups._ID, Groups.TITLE }, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) mGroupTitles.put(cursor.getLong(0), cursor.getString(1));
                } finally {
                    cursor.close();
                }
            }
        }
        return mGroupTitles;
    }

    public String getCurrentRawContactId() {
        return String.valueOf(mCurrentId);
    }

    /** The contact server's uuid of the current contact, or null. */
    public String getCurrentServerId() {
        return mUuidMap == null ? null : mUuidMap.get(mCurrentId);
    }

    public void terminate() {
        mRawContactIds.clear();
    }
}
