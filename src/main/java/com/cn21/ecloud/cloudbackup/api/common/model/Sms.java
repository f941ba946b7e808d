/*
 * Sms holds one text message for backup and restore, moving it between the Android SMS content
 * provider, XML and JSON. In the XML path, readFromLocal builds messages from provider rows, toXml
 * wraps them under an SMSRecord root, and fromXml parses them back, calling readFromXml for each
 * SMS element. writeToLocal then hands the list to the shared writeToLocal under the name "sms".
 * The deprecated path instead uses JSON and inserts rows one at a time through insertToSqlite,
 * skipping rows that share a date and address. equals, hashCode and mapKey all identify a message
 * by date, type, address and body.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.data.sms.SmsHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.util.XmlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Sms extends AbstractCustomModel {
	private static final long serialVersionUID = 5465032305576869940L;
	private final static Logger LOGGER = LoggerFactory.getLogger();		
	
	// NOTE: 序列化document里的 date对象时用到这个formatter
	@SuppressLint("SimpleDateFormat")
	private final static DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	
    // 全部短信
    public static final Uri SMS_URI_ALL = Uri.parse("content://sms/");
    /**
     * Columns for the duplicate lookup in insertToSqlite, which only checks whether any row comes
     * back.
     */
    public static final String[] PROJECTION = new String[] {
        "_id", "address", "date", "type", "body"
    };
	
	private int id;
	
	public int type;
	
	public int status;
	
	public int isRead;
	
	public String address;
	
	public long date;
	
	public String subject;
	
	public String body;
	
	/**
	 * setBody uses this pattern to delete every tab, carriage return and line feed, so "a\tb\nc"
	 * becomes "abc". Code that assigns the public body field directly skips this step.
	 */
	final Pattern pattern = Pattern.compile("\\t|\r|\n");
	
	public Sms() {
	}

	@Deprecated
	public Sms(int id, int type, long date, String address, String body) {
		this.id = id;
		this.type = type;
		this.date = date;
		this.address = address;
		this.body = body;
	}
	
	@Deprecated
	public  String getAddress() {
			// Returns "" for a null address. A leading "+86" is removed from the stored field
			// itself, not just from the returned value, so "+86123" becomes "123" for every later
			// reader, getKey included.
			if (address == null) return "";
			if(address.startsWith("+86")){
				address = address.substring(3, address.length());
			}
			return address;
	}

	@Deprecated
	public  void setAddress(String address) {
		this.address = address;
	}

	@Deprecated
	public String getBody() {
		return body;
	}

	@Deprecated
	public void setBody(String body) {
		if(body == null)
			this.body = null;
		else
			this.body = pattern.matcher(body).replaceAll("");
	}

	@Deprecated
	public long getDate() {
		return date;
	}

	@Deprecated
	public void setDate(long date) {
		this.date = date;
	}

	@Deprecated
	public int getType() {
		return type;
	}

	@Deprecated
	public void setType(int type) {
		this.type = type;
	}
	
	@Deprecated
	public int getId() {
		return id;
	}

	@Deprecated
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	@Deprecated
	public boolean insertToSqlite(boolean isDuplicated) {
		
		// A row that matches both date and address counts as a duplicate. The insert is skipped
		// and false is returned, so insertSmss does not count it.
		if (isDuplicated) {
			Cursor cursor = ApiEnvironment.getAppContext().getContentResolver()
					.query(SMS_URI_ALL,
							PROJECTION,
							"date = ? and address = ?",
							new String[] { Long.toString(this.date), String.valueOf(this.address) },
							null);
			
			if (cursor != null && cursor.moveToFirst()){
				cursor.close();
				return false;
			}
			
			if (cursor != null)
				cursor.close();
		}
			
		
		ContentValues values = new ContentValues();
		values.put("address", this.address);
		values.put("body", this.body);
		values.put("date", this.date);
		values.put("type", this.type);
		// The row is always marked read, whatever isRead holds. status and subject are not written
		// on this path.
		values.put("read", 1);
		ApiEnvironment.getAppContext().getContentResolver().insert(Uri.parse("content://sms/"), values);

		return true;
	}

	@Deprecated
	public static ArrayList<Sms> querySms() {
		ArrayList<Sms> list = new ArrayList<Sms>();
		list.clear();
		ContentResolver cr = ApiEnvironment.getAppContext().getContentResolver();
		String[] projection = new String[] { "_id", "address", "person","body", "date", "type" };
		String selection = null;
		String[] selectionArgs = null;
		// Only address is descending; date sorts ascending.
		String sortOrder = "date,address desc";
		Cursor cusor = cr.query(SMS_URI_ALL, projection, selection, selectionArgs, sortOrder);
		if (null != cusor && cusor.moveToFirst()) {
			do {
				int _id = cusor.getInt(cusor.getColumnIndex("_id"));
				int type = cusor.getInt(cusor.getColumnIndex("type"));
				// The date column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException.
				long date = Long.parseLong(cusor.getString(cusor.getColumnIndex("date")));
				String phoneNumber = cusor.getString(cusor.getColumnIndex("address"));
				String smsbody = cusor.getString(cusor.getColumnIndex("body"));
				list.add(new Sms(_id, type, date, phoneNumber, smsbody));
			} while (cusor.moveToNext());
			cusor.close();
		}
		return list;
	}
	
	@Deprecated
	public static int insertSmss(ArrayList<Sms> smss) {

		// Counts only the rows actually inserted. Duplicates rejected by insertToSqlite(true) are
		// skipped silently.
		int cnt = 0;
		for (Sms sms : smss) {
			if (sms.insertToSqlite(true))
				cnt++;
		}

		return cnt;
	}
	
	@Deprecated
	public static String sms2Json(ArrayList<Sms> smsls) throws Exception{
		// The TypeToken keeps the List<Sms> element type, which Gson cannot recover from the
		// erased runtime class.
		Type listType = new TypeToken<List<Sms>>(){}.getType();
		return new Gson().toJson(smsls, listType);
	}
	
	@Deprecated
	public static List<Sms> json2Sms(String json) throws Exception{
		ArrayList<Sms> list = new ArrayList<Sms>();
		JSONArray jsonArray = new JSONArray(json);
		JSONObject tmp;
		for (int i = 0; i < jsonArray.length(); i++) {
			// Every entry must carry id, type, date, address and body. JSONObject's getters throw
			// for a missing key, and that aborts the whole parse.
			tmp = (JSONObject) jsonArray.get(i);
			int id = tmp.getInt("id");
			int type = tmp.getInt("type");
			long date = tmp.getLong("date");
			String address = tmp.getString("address");
			String body = tmp.getString("body");
			list.add(new Sms(id, type, date, address, body));
		}
		return list;
	}

	@Override
	@Deprecated
	public String getKey() {
		// date and address are joined with no separator, so date 1234 with address "5678" gives
		// "12345678".
		return String.valueOf(date) + address;
	}
	
	@Override
	@Deprecated
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	/**
	 * The parser must sit on an SMS start tag, otherwise null is returned and the parser does not
	 * move. nextText consumes each child up to its end tag, and the loop stops at the matching SMS
	 * end tag. Unknown tags are ignored. Empty values leave the defaults in place: 0 for numbers
	 * and null for strings.
	 */
	public static Sms readFromXml(XmlPullParser parser) throws Exception {
		if ("SMS".equals(parser.getName())) {
			Sms entity = new Sms();
			parser.next();
			
			while (parser.getEventType() != XmlPullParser.END_TAG || !"SMS".equals(parser.getName())) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String k = parser.getName();
					String v = parser.nextText();
					if (!TextUtils.isEmpty(v)) {
						if ("Type".equals(k))
							entity.type = Integer.valueOf(v);
						else if ("Status".equals(k))
							entity.status = Integer.valueOf(v);
						else if ("IsRead".equals(k))
							entity.isRead = Integer.valueOf(v);
						else if ("Address".equals(k))
							entity.address = v;
						else if ("Date".equals(k))
							entity.date = FORMATTER.parse(v).getTime();
						else if ("Subject".equals(k))
							entity.subject = v;
						else if ("Body".equals(k))
							entity.body = v;	
					}
				} 
				parser.next();
			}
			
			return entity;
		} else {
			return null;
		}
	}
	
	@Override
	public void writeToXml(XmlSerializer serializer) throws Exception {
		// Every child element is always written. Subject and Body go out as CDATA, or as empty
		// elements when null. A null address is written as "", which readFromXml reads back as
		// null, so null and "" both come back as null.
		serializer.startTag(null, "SMS");
		serializer.startTag(null, "Type");
		serializer.text(String.valueOf(this.type));
		serializer.endTag(null, "Type");
		serializer.startTag(null, "Status");
		serializer.text(String.valueOf(this.status));
		serializer.endTag(null, "Status");
		serializer.startTag(null, "IsRead");
		serializer.text(String.valueOf(this.isRead));
		serializer.endTag(null, "IsRead");
		serializer.startTag(null, "Address");
		if (this.address != null)
			serializer.text(this.address);
		else
			serializer.text("");
		serializer.endTag(null, "Address");
		serializer.startTag(null, "Date");
		serializer.text(FORMATTER.format(new Date(this.date)));
		serializer.endTag(null, "Date");
		serializer.startTag(null, "Subject");
		if (this.subject != null)
			serializer.cdsect(this.subject);
		serializer.endTag(null, "Subject");
		serializer.startTag(null, "Body");
		if (this.body != null)
			serializer.cdsect(this.body);
		serializer.endTag(null, "Body");
		serializer.endTag(null, "SMS");
	}
	
	/**
	 * The first event after setInput must be the SMSRecord start tag, otherwise
	 * IllegalArgumentException is thrown. Each SMS start tag is passed to readFromXml, which
	 * returns on that element's end tag. The following next() then moves past it, and the scan
	 * continues to the end of the document.
	 */
	public static List<Sms> fromXml(String xml) throws Exception {
		Reader reader = new StringReader(xml);
		try {
			List<Sms> result = new ArrayList<Sms>();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			parser.next();
			
			if("SMSRecord".equals(parser.getName())) {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG && "SMS".equals(parser.getName())) {
						result.add(Sms.readFromXml(parser));
					} 
					parser.next();
				}
			} else {
				throw new IllegalArgumentException("Xml root tag must be 'SMSRecord'");
			}
			return result;
		} finally {
			reader.close();
		}
		
	}
	public static String toXml(List<Sms> items) throws Exception {
		// The root name SMSRecord matches the one fromXml requires.
		return toXml("SMSRecord", items);
	}

	@Override
	public String mapKey() {
		// Example: date 1000, type 1, address "10086" and a null body give "1000|1|10086|0". A
		// non-null body contributes its hashCode instead of the full text.
		return String.valueOf(date) + "|" + type + "|" + address + "|" + ((body == null) ? 0 : body.hashCode());
	}
	
	@Override
	public List<ContentProviderOperation> toInsertOperations() {
		// Builds a single insert that carries all seven fields as stored, including isRead, status
		// and subject. insertToSqlite, by contrast, forces read to 1.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SMS_URI_ALL);
		builder.withValue("address", address);
		builder.withValue("date", date);
		builder.withValue("read", isRead);
		builder.withValue("status", status);
		builder.withValue("type", type);
		builder.withValue("subject", subject);
		builder.withValue("body", body);

		List<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		operations.add(builder.build());
		return operations;
	}

	/**
	 * 从手机存储中读取短信
	 * @return
	 */
	public static List<Sms> readFromLocal() {
		List<Sms> list = new ArrayList<Sms>();
		final ContentResolver cr = ApiEnvironment.getAppContext().getContentResolver();
		String[] projection = new String[] { "address", "date", "read", "status", "type", "subject", "body" };
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = "date,address desc";
		Cursor cusor = cr.query(SMS_URI_ALL, projection, selection, selectionArgs, sortOrder);
		// Column indexes are looked up once, before the loop. The cursor is closed in finally even
		// if reading a row throws.
		if (null != cusor) {
			try {
				if (cusor.moveToFirst()) {
					final int addressIndex = cusor.getColumnIndex("address");
					final int dateIndex = cusor.getColumnIndex("date");
					final int readIndex = cusor.getColumnIndex("read");
					final int statusIndex = cusor.getColumnIndex("status");
					final int typeIndex = cusor.getColumnIndex("type");
					final int subjectIndex = cusor.getColumnIndex("subject");
					final int bodyIndex = cusor.getColumnIndex("body");
					do {
						Sms sms = new Sms();
						sms.address = cusor.getString(addressIndex);
						sms.date = cusor.getLong(dateIndex);
						sms.isRead = cusor.getInt(readIndex);
						sms.status = cusor.getInt(statusIndex);
						sms.type = cusor.getInt(typeIndex); 
						sms.subject = cusor.getString(subjectIndex);
						// Characters that are not valid in XML are stripped from the body here, so
						// writeToXml can later emit it as CDATA.
						sms.body = XmlUtils.stripNonValidXMLCharacters(cusor.getString(bodyIndex));	
						list.add(sms);
					} while (cusor.moveToNext());
				}
			} finally {
				cusor.close();
			}
		}
		return list;
	}
	
	/**
	 * 把短信写到手机存储中
	 * @param smsLs
	 */
	public static boolean writeToLocal(List<Sms> smsLs){
		// Returns false without writing anything when SmsHelper does not allow writes to the SMS
		// database.
		if (!SmsHelper.allowWriteSmsDatabaseAfterKitKat()) return false;
		
		try {
			AbstractCustomModel.writeToLocal("sms", smsLs);
			
			// insert and then delete a placeholder message
			Uri uri = Uri.parse("content://sms/");
			String[] projection = new String[] {"_id", "address", "date", "type", "body" };
			ContentValues values = new ContentValues();
			values.put("address", "blank_addr");
			values.put("body", "blank_msg");
			values.put("date", System.currentTimeMillis());
			values.put("type", 1);
			values.put("read", 1);
			
			ApiEnvironment.getAppContext().getContentResolver().insert(uri,values);  
			
			Cursor cursor = ApiEnvironment.getAppContext().getContentResolver()
					.query(uri,
							projection,
							"address = 'blank_addr' and body = 'blank_msg'",
							null, null);
			
			// Only the first row matching the placeholder address and body is deleted, by its _id.
			// If no row is found, nothing is deleted and true is still returned.
			if (cursor != null && cursor.moveToFirst()){
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				ApiEnvironment.getAppContext().getContentResolver().delete(Uri.parse("content://sms/"), "_id = " + id, null);
			}
			
			if (cursor != null)
				cursor.close();
			
			return true;
		} catch (Exception e) {
			// Any exception from the write or the placeholder step is logged, and the method falls
			// through to return false.
			LOGGER.error(e);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals (address, body, date and type), so equal messages
		// hash alike. status, isRead and subject are ignored. The long date is folded by XOR-ing
		// its high and low 32 bits.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((body == null) ? 0 : body.hashCode());
		result = prime * result + (int) (date ^ (date >>> 32));
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Sms other = (Sms) obj;
		if (date != other.date)
			return false;
		if (type != other.type)
			return false;
		// TextUtils.equals treats two nulls as equal, so two messages with null addresses can
		// still match.
		if (!TextUtils.equals(address, other.address))
			return false;
		if (!TextUtils.equals(body, other.body))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "Sms [date=" + date + ", type=" + type + ", address=" + address + ", status=" + status + ", isRead=" + isRead
				+ ", subject=" + subject + ", body=" + body + "]";
	}
	
}
