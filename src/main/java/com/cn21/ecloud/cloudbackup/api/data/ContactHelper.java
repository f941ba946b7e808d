/*
 * Moves device contacts between the Android contacts provider and vCard text for backup and
 * restore. Reading runs a VCardComposer loop that yields one raw contact per createOneEntry call.
 * Each contact becomes either a vCard string or a ContactHolder linked to the visible contact
 * groups. Restoring parses vCard text into ContactHolders bound to the local contact account,
 * creates any groups they name that are not yet on the device, then applies insert operations in
 * batches through pushIntoContentResolver. The local account comes from a bundled asset, parsed
 * once and cached in a static field that every caller shares.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.common.model.ContactAccount;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.obvetor.vcard.ContactHolder;
import com.obvetor.vcard.GroupEntity;
import com.obvetor.vcard.VCardComposer;
import com.obvetor.vcard.VCardEntry;
import com.obvetor.vcard.VCardEntryConstructor;
import com.obvetor.vcard.VCardEntryTranslator;
import com.obvetor.vcard.VCardParser;
import com.obvetor.vcard.VCardUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ContactHelper {

    /**
     * Account table parsed from the asset; it is filled on the first successful call to
     * getLocalContactAccount and reused afterwards.
     */
    private static ContactAccountBag contactAccountBag;
    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Looks up the account entry for this device's manufacturer and model as reported by Build.
     * The asset is parsed only while the cache is still null, so a load that threw IOException is
     * tried again on the next call.
     */
    public static ContactAccount getLocalContactAccount() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (contactAccountBag == null) {
            try {
                InputStream inputStream = ApiEnvironment.getAppContext().getAssets().open("localaccounts.xml");
                contactAccountBag = ContactAccountBag.fromXml(inputStream);
            } catch (IOException e) {
                CommonUtils.logException(e);
            }
        }

        return contactAccountBag.get(manufacturer, model);
    }

    /**
     * Counts the contacts the composer would export without building any vCard. It returns 0 both
     * when init fails and when anything throws, so zero does not tell an empty address book apart
     * from an error.
     */
    public static int getContactCount() {
        Context context = ApiEnvironment.getAppContext();
        VCardComposer composer = null;

        try {
            composer = new VCardComposer(context, -1073741823);
            if (!composer.init()) {
                LOGGER.debug(composer.getErrorReason());
                return 0;
            }

            return composer.getCount();
        } catch (Exception e) {
            LOGGER.error(e);
            return 0;
        } finally {
            // composer is still null if its constructor threw. terminate releases it on every
            // return path.
            if (composer != null) {
                composer.terminate();
            }
        }
    }

    public static List<VCardWrapper> readContactsToVCards() {
        return readContactsToVCards(null);
    }

    /**
     * uuidMap is handed to the composer, which then reports a server id for each raw contact
     * through getCurrentServerId. The no-argument overload passes null.
     */
    public static List<VCardWrapper> readContactsToVCards(Map<Long, String> uuidMap) {
        Context context = ApiEnvironment.getAppContext();
        List<VCardWrapper> vcards = new ArrayList<VCardWrapper>();
        VCardComposer composer = null;

        try {
            composer = new VCardComposer(context, -1073741823, uuidMap);
            if (!composer.init()) {
                LOGGER.debug(composer.getErrorReason());
                return vcards;
            }
            // Each createOneEntry call moves the composer on by one raw contact, and isAfterLast
            // ends the loop. Reading the id and server id after createOneEntry pairs them with the
            // entry just built.
            while (!composer.isAfterLast()) {
                Map<String, List<ContentValues>> map = composer.createOneEntry();
                String vcard = composer.buildVCard(map);
                LOGGER.debug("1条联系人转为VCard");
                // The raw contact id arrives as a string and is parsed to long here. A non-numeric
                // id throws and ends in the catch below.
                vcards.add(new VCardWrapper(Long.valueOf(composer.getCurrentRawContactId()).longValue(), vcard,
                        composer.getCurrentServerId()));
            }
        } catch (Exception e) {
            // On an exception the cards built so far are returned, so callers can get a partial
            // list instead of an error.
            LOGGER.debug(e.getLocalizedMessage());
            return vcards;
        } finally {
            if (composer != null) {
                composer.terminate();
            }
        }
        LOGGER.debug("完成，一共将" + vcards.size() + "条联系人转为VCard");
        return vcards;
    }

    /**
     * Results are keyed by display name, so two contacts with the same name collapse into the one
     * read last. On an exception the map holds whatever was read before it.
     */
    public static Map<String, ContactHolder> readContactsToContactHolders() {
        Context context = ApiEnvironment.getAppContext();
        Map<String, ContactHolder> contacts = new HashMap<>();
        VCardComposer composer = null;

        try {
            composer = new VCardComposer(context, -1073741823);
            if (!composer.init()) {
                LOGGER.debug(composer.getErrorReason());
                return contacts;
            }

            // Groups are read once and shared by every holder's assembleGroupData call, rather
            // than queried once per contact.
            List<GroupEntity> contactGroups = readContactGroups();

            while (!composer.isAfterLast()) {
                Map<String, List<ContentValues>> map = composer.createOneEntry();
                String contactId = composer.getCurrentRawContactId();
                ContactHolder contactHolder = new ContactHolder(contactId, map);
                contactHolder.init();
                contactHolder.assembleGroupData(contactGroups);
                contacts.put(contactHolder.getDisplayName(), contactHolder);
            }
        } catch (Exception e) {
            LOGGER.debug(e.getLocalizedMessage());
        } finally {
            if (composer != null) {
                composer.terminate();
            }
        }
        return contacts;
    }

    /**
     * The translator gets the local account's type and name and appends each finished entry to
     * contactHolders while the parser runs. The method returns null, not an empty list, on any
     * exception. The string is encoded with the platform default charset.
     */
    public static List<ContactHolder> parseVCardsToContactHolders(String vcardsStr) {
        InputStream inputStream = new ByteArrayInputStream(vcardsStr.getBytes());
        ArrayList<ContactHolder> contactHolders = new ArrayList<>();

        try {
            VCardParser vCardParser = VCardUtils.getAppropriateParser(-1073741823);
            VCardEntryConstructor constructor = new VCardEntryConstructor();
            ContactAccount contactAccount = getLocalContactAccount();
            VCardEntryTranslator handler = new VCardEntryTranslator(contactAccount.type,
                    contactAccount.name, contactHolders);
            constructor.addEntryHandler(handler);
            vCardParser.addInterpreter(constructor);
            vCardParser.parse(inputStream);
            return contactHolders;
        } catch (Exception e) {
            LOGGER.error(e);
            return null;
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Lists groups that are not deleted and are visible, sorted by _ID. On an exception it returns
     * the groups read so far, which is an empty list if the query itself failed.
     */
    public static List<GroupEntity> readContactGroups() {
        ContentResolver cr = ApiEnvironment.getAppContext().getContentResolver();
        List<GroupEntity> contactGroups = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = cr.query(ContactsContract.Groups.CONTENT_URI, null, "deleted=? and group_visible=?",
                    new String[]{"0", "1"}, ContactsContract.Groups._ID);

            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long groupId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String accountName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME));
                String accountType = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));
                String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                GroupEntity contactGroup = new GroupEntity(groupId, title);
                contactGroup.mAccountName = accountName;
                contactGroup.mAccountType = accountType;
                contactGroups.add(contactGroup);
                cursor.moveToNext();
            }
            LOGGER.debug("读取联系人分组完成");
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactGroups;
    }

    /**
     * Gathers every group name the holders carry and drops names already present among the visible
     * groups. It inserts the rest under the local account, then reads the groups table again so
     * the returned list includes the new rows with their ids. Example: holders naming "A", "B",
     * "B" with "A" already on the device give one insert for "B".
     */
    public static List<GroupEntity> createContactGroups(List<ContactHolder> contactHolders) throws Exception {
        Set<String> groupTitles = new HashSet<>();
        for (ContactHolder contactHolder : contactHolders) {
            List<VCardEntry.GroupData> contactGroups = contactHolder.getGroupList();
            // Holders with no group list add no names.
            if (contactGroups == null) {
                continue;
            }
            for (VCardEntry.GroupData groupData : contactGroups) {
                groupTitles.add(groupData.mGroupName);
            }
        }

        List<GroupEntity> groups = readContactGroups();
        GroupEntity tempGroup;
        for (int i = 0; i < groups.size(); ++i) {
            tempGroup = groups.get(i);
            String title = tempGroup.mTitle;
            // Matching is by exact title, so names that differ only in case are both kept.
            if (groupTitles.contains(title)) {
                groupTitles.remove(title);
            }
        }

        // create group
        if (!groupTitles.isEmpty()) {
            Context context = ApiEnvironment.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            ContentProviderOperation.Builder builder;

            ContactAccount account = getLocalContactAccount();

            for (String title : groupTitles) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI);
                builder.withValue(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
                builder.withValue(ContactsContract.Groups.ACCOUNT_NAME, account.name);
                builder.withValue(ContactsContract.Groups.TITLE, title);
                builder.withValue(ContactsContract.Groups.GROUP_VISIBLE, 1);
                operations.add(builder.build());
            }
            // All new groups go in a single batch. A failure there propagates out of this method
            // before any contact is written.
            pushIntoContentResolver(resolver, operations);
        }

        return readContactGroups();
    }


    /**
     * Groups are created first so that copyGroupIds can give each holder ids of rows that exist.
     * One operation list is passed into each constructOperations call and the list it returns is
     * reused. It is flushed and cleared every 20 holders. Example: 45 holders give batches after
     * holders 20 and 40, then a final batch of 5.
     */
    public static void writeToLocalFromContactHolders(List<ContactHolder> contactHolders) throws Exception {
        Context context = ApiEnvironment.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        List<GroupEntity> groups = createContactGroups(contactHolders);

        int count = 0;
        for (ContactHolder contactHolder : contactHolders) {
            contactHolder.copyGroupIds(groups);
            operations = contactHolder.constructOperations(resolver, operations);
            ++count;

            // The limit counts holders, not operations; one holder can add several operations.
            final int MAX = 20;
            if (count == MAX) {
                Logger2.writeToFile("ContactHelper", "准备写入本地通信录" + MAX + "条记录", Logger2.backupLogPath);

                pushIntoContentResolver(resolver, operations);
                operations.clear();
                count = 0;
            }
        }

        // Here count is the number of holders left over, for example 5 of 45.
        if (!operations.isEmpty()) {
            Logger2.writeToFile("ContactHelper", "准备写入本地通信录" + count + "条记录", Logger2.backupLogPath);
            pushIntoContentResolver(resolver, operations);
        }
    }

    /**
     * Applies the whole list as one batch against the contacts authority. It returns the uri of
     * the first result only, or null when there is no result. Failures are logged to both loggers
     * and rethrown.
     */
    public static Uri pushIntoContentResolver(ContentResolver resolver, ArrayList<ContentProviderOperation> operations)
            throws Exception {
        Uri uri = null;
        ContentProviderResult[] results;

        try {
            results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);

            Logger2.writeToFile("ContactHelper", "写入本地通信录成功", Logger2.backupLogPath);

            // only the first result's uri is returned
            if (results != null && results.length != 0) {
                uri = results[0] == null ? null : results[0].uri;
            }

        } catch (Exception e) {
            LOGGER.error(String.format("%s: %s", e.toString(), e.getMessage()));
            Logger2.writeToFile("ContactHelper", "写入本地通信录异常" + e.toString() + ":"
                    + e.getMessage(), Logger2.backupLogPath);
            throw e;
        }

        return uri;
    }

    /**
     * Deletes all data rows first, then all raw contacts. With caller_is_syncadapter=true the
     * provider removes raw contacts outright instead of only marking them deleted.
     */
    public static void removeAllContacts() {

        Context context = ApiEnvironment.getAppContext();
        ContentResolver resolver = context.getContentResolver();

        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        resolver.delete(Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true"),
                null, null);
    }
}
