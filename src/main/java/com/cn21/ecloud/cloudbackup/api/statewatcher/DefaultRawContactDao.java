/*
 * Implements RawContactDao over two sources: the system contacts provider, read for each raw
 * contact's id and version, and a SQLite table of snapshot rows (id, version, modified flag, uuid)
 * kept in a file under ApiConstants.API_LOCAL_ROOT. Each database method opens the database and
 * closes it in finally. Writes run inside one transaction, so a failure rolls the whole change
 * back. Errors are logged and swallowed, and readContactVersionSnapshot alone reports a failure,
 * by returning null.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.util.MultiThreadSQLiteOpenHelper;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class DefaultRawContactDao implements RawContactDao {
	private static final Logger LOGGER = LoggerFactory.getLogger();
	private Context mContext;
	/**
	 * Opened through DatabaseContext, so the database file lives under API_LOCAL_ROOT rather than
	 * in the default database folder.
	 */
	private ContactVersionDBOpenHelper mDBOpenHelper;

	public DefaultRawContactDao(Context context) {
		mContext = context;
		mDBOpenHelper = new ContactVersionDBOpenHelper(mContext);
	}

	@Override
	public List<ContactVersionPair> readPhoneContactVersions() {
		// Never null: a missing resolver, a null cursor, no rows or a query error all return this
		// list, holding whatever rows were read before the stop.
		List<ContactVersionPair> pairs = new ArrayList<ContactVersionPair>();
		ContentResolver contentResolver = mContext.getContentResolver();
		if (contentResolver == null) {
			return pairs;
		}
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id", "version" }, null, null, null);
			// On a cursor that has not moved yet, isAfterLast is true only when the cursor has no
			// rows, so this is the empty-result check before moveToFirst.
			if (cursor == null || cursor.isAfterLast()) {
				return pairs;
			}
			cursor.moveToFirst();
			int idColumnIndex = cursor.getColumnIndex("_id");
			int versionIdColumnIndex = cursor.getColumnIndex("version");
			// The do-while is sound because at least one row exists. moveToNext past the last row
			// makes isAfterLast true and ends the loop.
			do {
				ContactVersionPair pair = new ContactVersionPair();
				pair.setId(cursor.getLong(idColumnIndex));
				pair.setVersion(cursor.getInt(versionIdColumnIndex));
				pairs.add(pair);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
		} catch (Exception e) {
			CommonUtils.logException(e);
			return pairs;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return pairs;
	}

	@Override
	public List<ContactVersionPair> readContactVersionSnapshot(boolean modifiedOnly) {
		SQLiteDatabase database = null;
		List<ContactVersionPair> pairs = new ArrayList<ContactVersionPair>();
		// With modifiedOnly set, only rows whose modified column is 1 are read; false reads every
		// row.
		String selection = modifiedOnly ? ContactVersionDBOpenHelper.COLUMN_MODIFIED + " = 1" : null;
		Cursor cursor = null;
		try {
			database = mDBOpenHelper.getReadableDatabase();
			cursor = database.query(ContactVersionDBOpenHelper.TABLE_NAME, new String[] { ContactVersionDBOpenHelper.COLUMN_RAW_CONTACT_ID,
					ContactVersionDBOpenHelper.COLUMN_VERSION, ContactVersionDBOpenHelper.COLUMN_MODIFIED, ContactVersionDBOpenHelper.COLUMN_UUID }, selection, null, null, null, null);
			if (cursor == null || cursor.isAfterLast()) {
				return pairs;
			}
			cursor.moveToFirst();
			int idColumnIndex = cursor.getColumnIndex(ContactVersionDBOpenHelper.COLUMN_RAW_CONTACT_ID);
			int versionIdColumnIndex = cursor.getColumnIndex(ContactVersionDBOpenHelper.COLUMN_VERSION);
			int modifiedColumnIndex = cursor.getColumnIndex(ContactVersionDBOpenHelper.COLUMN_MODIFIED);
			int uuidColumnIndex = cursor.getColumnIndex(ContactVersionDBOpenHelper.COLUMN_UUID);
			do {
				ContactVersionPair pair = new ContactVersionPair();
				pair.setId(cursor.getLong(idColumnIndex));
				pair.setVersion(cursor.getInt(versionIdColumnIndex));
				// Writes store modified as 1 or 0, since ContentValues saves a Boolean that way,
				// so any other value reads as false.
				pair.setModified(cursor.getInt(modifiedColumnIndex) == 1 ? true : false);
				pair.setUuid(cursor.getString(uuidColumnIndex));
				pairs.add(pair);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
		} catch (Exception e) {
			CommonUtils.logException(e);
			// null, not the rows read so far, so that a failed read is not taken for the snapshot.
			return null;
		} finally {
			// The cursor is closed before the database it reads from. Because the database is
			// closed after every call, each method reopens it.
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return pairs;
	}

	@Override
	public void updateAllContactVersionSnapshotsModified(boolean modified) {
		SQLiteDatabase database = null;
		try {
			database = mDBOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Stored as 1 or 0 to match the "= 1" test in readContactVersionSnapshot; the null
			// where clause below updates every row.
			values.put(ContactVersionDBOpenHelper.COLUMN_MODIFIED, modified ? 1 : 0);
			database.beginTransaction();
			try {
				database.update(ContactVersionDBOpenHelper.TABLE_NAME, values, null, null);
				database.setTransactionSuccessful();
			} finally {
				// endTransaction commits only if setTransactionSuccessful ran; an exception from
				// update skips that call and rolls back.
				database.endTransaction();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if (database != null)
				database.close();
		}
	}

	@Override
	public void updateContactVersionSnapshotUuid(Map<Long, String> contactUUIDMap) {
		SQLiteDatabase database = null;
		try {
			database = mDBOpenHelper.getWritableDatabase();
			database.beginTransaction();
			try {
				// Each entry sets the uuid of the row with that raw contact id, and a null value
				// clears the column. A null map throws here, and that error is rolled back and
				// logged.
				Set<Long> contactIds = contactUUIDMap.keySet();
				for (Long id : contactIds) {
					String uuid = contactUUIDMap.get(id);
					ContentValues values = new ContentValues();
					values.put(ContactVersionDBOpenHelper.COLUMN_UUID, uuid);
					database.update(ContactVersionDBOpenHelper.TABLE_NAME, values, ContactVersionDBOpenHelper.COLUMN_RAW_CONTACT_ID + " = ?", new String[] { String.valueOf(id) });
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if (database != null)
				database.close();
		}
	}

	@Override
	public void overwriteContactVersionSnapshot(List<ContactVersionPair> pairs) {
		SQLiteDatabase database = null;
		try {
			database = mDBOpenHelper.getWritableDatabase();
			database.beginTransaction();
			try {
				// Delete and inserts share one transaction, so a failure restores the previous
				// rows instead of leaving the table empty or half filled.
				database.delete(ContactVersionDBOpenHelper.TABLE_NAME, null, null);
				for (ContactVersionPair pair : pairs) {
					ContentValues values = new ContentValues();
					// raw_contact_id is the INTEGER PRIMARY KEY, so a second pair with the same id
					// fails to insert. insert reports this by returning -1 rather than throwing,
					// so the first row is kept and the transaction still commits.
					values.put(ContactVersionDBOpenHelper.COLUMN_RAW_CONTACT_ID, pair.getId());
					values.put(ContactVersionDBOpenHelper.COLUMN_VERSION, pair.getVersion());
					values.put(ContactVersionDBOpenHelper.COLUMN_MODIFIED, pair.isModified());
					values.put(ContactVersionDBOpenHelper.COLUMN_UUID, pair.getUuid());
					database.insert(ContactVersionDBOpenHelper.TABLE_NAME, null, values);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if (database != null)
				database.close();
		}
	}

	@Override
	public void removeAllContactSnapshot() {
		// Deletes the database file at the path DatabaseContext.getDatabasePath builds,
		// API_LOCAL_ROOT followed directly by DB_NAME, so the two paths agree. The result of
		// delete is ignored, so a missing file raises no error.
		File deleteFile = new File(ApiConstants.API_LOCAL_ROOT + ContactVersionDBOpenHelper.DB_NAME);
		deleteFile.delete();
	}

	private static class ContactVersionDBOpenHelper extends MultiThreadSQLiteOpenHelper {
		public static final String DB_NAME = "contact_versions.sqlite";
		public static final String TABLE_NAME = "contact_version";
		public static final String COLUMN_RAW_CONTACT_ID = "raw_contact_id";
		public static final String COLUMN_VERSION = "version";
		public static final String COLUMN_MODIFIED = "modified";
		public static final String COLUMN_UUID = "uuid";

		private static final Logger LOGGER = LoggerFactory.getLogger();

		public ContactVersionDBOpenHelper(Context context) {
			super(new DatabaseContext(context), DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder statementBuilder = new StringBuilder();
			// As the INTEGER PRIMARY KEY, raw_contact_id is the rowid and is unique per row.
			statementBuilder.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
			// 联系人_ID 1
					.append(COLUMN_RAW_CONTACT_ID).append(" INTEGER PRIMARY KEY,")
					// 联系人版本 2
					.append(COLUMN_VERSION).append(" INTEGER,")
					// 联系人是否修改 3
					.append(COLUMN_MODIFIED).append(" INTEGER,")
					// 联系人UUID 4
					.append(COLUMN_UUID).append(" TEXT);");
			String statement = statementBuilder.toString();
			LOGGER.debug("create table sql: %s", statement);
			db.execSQL(statement);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Resolves every database name to API_LOCAL_ROOT + name and creates the folder if it is
	 * absent; mode and errorHandler are not used.
	 */
	private static class DatabaseContext extends ContextWrapper {
        public DatabaseContext(Context base) {
            super(base);
        }
        
        @Override
        public File getDatabasePath(String name) {
        	File file = new File(ApiConstants.API_LOCAL_ROOT);
        	if (!file.exists()) {
				file.mkdirs();
			}
        	file = new File(ApiConstants.API_LOCAL_ROOT + name);
			return file;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // The file is opened by its absolute path with SQLiteDatabase's own defaults, since
            // mode is dropped.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory);
        }

     
        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            return openOrCreateDatabase(name, mode, factory);
        }
    }
}
