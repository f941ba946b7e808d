/*
 * Loads contact snippets from the Android contacts provider and derives, from each row's sort key,
 * the index letter and word/pinyin arrays that search uses. loadContacts reads phone and email
 * data rows in sort-key order and reuses the derived arrays for consecutive rows of the same
 * contact. It returns an empty list when the contacts permission is missing. The static helpers
 * split a sort key into paired pinyin and Chinese character parts.
 */
package com.cn21.ecloud.family.activity.contactmodel;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.cn21.ecloud.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemContactSource implements ContactSource {

    private Context mContext;

    public SystemContactSource(Context context) {
        mContext = context;
    }

    @Override
    public List<ContactSnippet> loadContacts() {
        // Phone.NUMBER and Email.ADDRESS both name the DATA1 column, so for email rows the address
        // lands in the phone field.
        String[] projection = new String[]{Data._ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY,
                Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI,StructuredName.CONTACT_ID};
        String where = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?" + " or "
                + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?";
        // Rows are ordered by sort key, primary entries first within equal keys.
        String sortOrder = Phone.SORT_KEY_PRIMARY + "," + Phone.IS_PRIMARY + " desc";
        String selectionArgs[] = new String[]{Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};
        List<ContactSnippet> contacts = new ArrayList<ContactSnippet>();
        //没有权限不去获取通讯录
        if(!PermissionUtils.hasPermission(mContext,Manifest.permission.READ_CONTACTS)){
            return contacts;
        }
        Cursor cursor = null;
        // Any exception ends loading and returns the rows already added; the cursor is still
        // closed.
        try {
            cursor = mContext.getContentResolver().query(Data.CONTENT_URI, projection, where, selectionArgs,
                    sortOrder);
            if (null != cursor && cursor.getCount() > 100) {
                contacts = new ArrayList<ContactSnippet>(cursor.getCount());
            }
            ContactSnippet snippet, lastSnippet = null;
            if (null != cursor && cursor.moveToFirst()) {
                while (true) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String sortKey = cursor.getString(2);
                    String phone = cursor.getString(3);
                    String url = cursor.getString(4);
                    long ContactId = cursor.getLong(5);
                    snippet = new ContactSnippet();
                    snippet.setId(id);
                    snippet.setName(name);
                    snippet.setPhone(phone);
                    if (!TextUtils.isEmpty(url))
                        snippet.setPhotoUrl(url);
                    
                    snippet.setContactId(ContactId);
                    // 同一联系人的多条数据沿用上一条的索引字母和拼音
                    if(lastSnippet != null && ContactId == lastSnippet.getContactId()){
                    	snippet.setPhoneBookLabel(lastSnippet.getPhoneBookLabel());
                        snippet.setPinyins(lastSnippet.getPinyins());
                        snippet.setWords(lastSnippet.getWords());
                    }else{
                    	// A null or empty sort key gets label '#'. fillNameParts then sees an
                    	// empty string, which yields one empty word and one empty pinyin.
                    	snippet.setPhoneBookLabel(TextUtils.isEmpty(sortKey) ? "#" : getFirstLetter(sortKey));
                        fillNameParts(sortKey == null ? "" : sortKey, snippet);
                    }
                    contacts.add(snippet);
                    lastSnippet = snippet;
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Requires a non-empty key: 'zhang 张' gives 'Z', '张三' gives '#'.
     */
    public static String getFirstLetter(String key) {
        String sub = key.substring(0, 1);
        String sub2 = sub.toUpperCase(Locale.US);
        if (sub2.matches("[A-Z]")) {
            return sub2;
        } else {
            return "#";
        }
    }

    /**
     * Splits on single whitespace characters and pairs each Latin token with a following single
     * Chinese character. 'ZHANG 张 SAN 三' gives pinyins ['zhang','san'] and words ['张','三']. An
     * unpaired token like 'Tom' goes lowercase into both arrays, so the two arrays stay equal in
     * length.
     */
    public static void fillNameParts(String key, ContactSnippet contact) {
        String[] parts = key.split("[\\s]");
        int count = parts.length;

        List<String> wordslist = new ArrayList<String>();
        List<String> pinyinlist = new ArrayList<String>();

        String pinyin = null;
        for (int i = 0; i < count; i++) {
            pinyin = parts[i].toLowerCase(Locale.US);
            if (isLatinWord(pinyin) && i < count - 1 && isChineseChar(parts[i + 1])) {
                wordslist.add(parts[i + 1]);
                pinyinlist.add(pinyin);
                // Skips the Chinese character already consumed as this pair's word.
                i++;
            } else {
                wordslist.add(pinyin);
                pinyinlist.add(pinyin);
            }
        }
        contact.setWords(wordslist.toArray(new String[wordslist.size()]));
        contact.setPinyins(pinyinlist.toArray(new String[pinyinlist.size()]));
    }

    private static boolean isLatinWord(String s) {
        return s.matches("^[A-Za-z]+$");
    }

    private static boolean isChineseChar(String s) {
        // True only for exactly one character in the range U+4E00 to U+9FA5.
        return s.matches("^[\u4e00-\u9fa5]$");
    }
}
