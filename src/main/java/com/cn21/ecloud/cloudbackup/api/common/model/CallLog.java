/*
 * Represents one call-history entry and moves it between the Android call log provider, XML, JSON
 * and single or batched inserts. A local backup reads all rows with queryCallLog. A restore passes
 * records to the base class batching, which asks each record for the single insert built by
 * toInsertOperations. toXml and writeToXml produce a CallLogs document of CallLog elements, which
 * fromXml and readFromXml parse back, with the start time written as text through FORMATTER.
 * mapKey, getKey, equals and hashCode give the different identities a record is matched by.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.utils.PermissionUtils;
import com.google.gson.Gson;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class CallLog extends AbstractCustomModel {
	
	private static final Logger LOGGER = LoggerFactory.getLogger();
	
	@SuppressLint("SimpleDateFormat")
	private static final DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Columns returned by the duplicate check in insertToSqlite; queryCallLog uses its own
	 * projection.
	 */
	public static final String[] PROJECTIONS = {
		Calls._ID,
		Calls.CACHED_NAME,
		Calls.NUMBER,
		Calls.TYPE,
		Calls.DATE
	};
	/**
	 * 通话时长
	 */
	private long duration;
	/**
	 * 联系人
	 */
	private String name;
	/**
	 * 号码
	 */
	private String number;
	/**
	 * 通话类型
	 */
	private int type;
	/**
	 * 日期
	 */
	private long date;
	
	public CallLog() {
	}
	
	public CallLog(long duration, String name, String number, int type,
			long date) {
		super();
		this.duration = duration;
		this.name = name;
		this.number = number;
		this.type = type;
		this.date = date;
	}



	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Returns an empty list, not null, when READ_CALL_LOG is not granted or the provider returns
	 * no cursor. Otherwise it returns one record per row in cursor order, and the cursor is closed
	 * even if reading a column throws.
	 */
	public static ArrayList<CallLog> queryCallLog(){
		ArrayList<CallLog> calllogs = new ArrayList<CallLog>();
		if(PermissionUtils.hasPermissionLegacy(ApiEnvironment.getAppContext(), Manifest.permission.READ_CALL_LOG)){
			// These strings are the Calls column names for duration, cached name, number, type and
			// date, and each is read back by name below.
			String[] projection =
					new String[] { "duration", "name", "number", "type", "date" };
			Cursor cur = ApiEnvironment.getAppContext().getContentResolver().query(Calls.CONTENT_URI, projection, null, null, null);
			if(cur != null){
				try {
					if(cur.moveToFirst()){
						do {
							long duration = cur.getLong(cur.getColumnIndex("duration"));
							String name = cur.getString(cur.getColumnIndex("name"));
							String number = cur.getString(cur.getColumnIndex("number"));
							int type = cur.getInt(cur.getColumnIndex("type"));
							long date = cur.getLong(cur.getColumnIndex("date"));
							CallLog callLog = new CallLog(duration, name, number, type, date);
							calllogs.add(callLog);
						}while (cur.moveToNext());
					}
				}finally{
					cur.close();
				}
			}
		}
		return calllogs;
	}
	
	/**
	 * 从本地获取全部通话记录
	 * 
	 * @return
	 */
	public static List<CallLog> readFromLocal() {
		return queryCallLog();
	}
	
	/**
	 * 恢复到本地
	 * 
	 * @param list
	 */
	public static void writeToLocal(List<CallLog> list) {
		try {
			// Uses "call_log" as the provider authority. Any failure in the batched insert is
			// logged and swallowed, so batches applied before the failure stay in place and the
			// caller gets no signal.
			writeToLocal("call_log", list);
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}
	
	@Override
	public List<ContentProviderOperation> toInsertOperations() {
		android.content.ContentProviderOperation.Builder builder = android.content.ContentProviderOperation.newInsert(Calls.CONTENT_URI);
		builder.withValue(Calls.NUMBER, number);
		builder.withValue(Calls.DATE, date);
		builder.withValue(Calls.DURATION, duration);
		
		// Type values up to 3 are written unchanged, and any larger value is stored as a missed
		// call; for example, type 5 becomes Calls.MISSED_TYPE.
		if (type <= 3) {
			builder.withValue(Calls.TYPE, type);
		} else {
			builder.withValue(Calls.TYPE, Calls.MISSED_TYPE);
		}
	
		builder.withValue(Calls.CACHED_NAME, name);
		
		// A single-element list, so each record adds exactly one operation to a batch.
		List<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(builder.build());
		return operations;
	}

	/**
	 * 反序列化xml
	 * 
	 * @param parser
	 * @return
	 * @throws Exception 
	 */
	public static CallLog readFromXml(XmlPullParser parser) throws Exception {
		// Expects the parser on a CallLog start tag and returns null otherwise. On return the
		// parser sits on the matching CallLog end tag.
		if ("CallLog".equals(parser.getName())) {
			CallLog callLog = new CallLog();
			
			parser.next();
			
			while (parser.getEventType() != XmlPullParser.END_TAG || !"CallLog".equals(parser.getName())) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					// nextText leaves the parser on this child's end tag, so the next() at the
					// bottom of the loop moves past it. A child with empty text is skipped and its
					// field keeps its default, and unknown tags are ignored.
					String content = parser.nextText();
					
					if (!TextUtils.isEmpty(content)) {
						if ("Flags".equals(tagName)) {
							callLog.setType(Integer.valueOf(content));
						} else if ("Duration".equals(tagName)) {
							callLog.setDuration(Long.valueOf(content));
						} else if ("StartTime".equals(tagName)) {
							// 转换关键日期
							callLog.setDate(FORMATTER.parse(content).getTime());
						} else if ("ContactName".equals(tagName)) {
							callLog.setName(content);
						} else if ("PhoneNumber".equals(tagName)) {
							callLog.setNumber(content);
						}
					}
				} 
				
				parser.next();
			}
			
			return callLog;
		} else {
			return null;
		}
	}

	/**
	 * 序列化为xml
	 * 
	 * @param serializer
	 * @throws Exception 
	 */
	@Override
	public void writeToXml(XmlSerializer serializer) throws Exception {
		serializer.startTag(null, "CallLog");
		
		serializer.startTag(null, "Flags");
		serializer.text(String.valueOf(type));
		serializer.endTag(null, "Flags");
		
		serializer.startTag(null, "Duration");
		serializer.text(String.valueOf(duration));
		serializer.endTag(null, "Duration");
		
		serializer.startTag(null, "StartTime");
		serializer.text(FORMATTER.format(new Date(date)));
		serializer.endTag(null, "StartTime");
		
		serializer.startTag(null, "ContactName");
		// A null name produces an empty ContactName element, which readFromXml skips, so name is
		// null again after a round trip.
		if (name != null) {
			serializer.text(name);
		}
		serializer.endTag(null, "ContactName");
		
		serializer.startTag(null, "PhoneNumber");
		serializer.text(number);
		serializer.endTag(null, "PhoneNumber");
		
		serializer.endTag(null, "CallLog");
	}
	
	/**
	 * 解析json
	 * 
	 * @param json
	 * @return
	 * @throws Exception 
	 */
	public static List<CallLog> json2Calllog(String json) throws Exception {
		List<CallLog> result = new ArrayList<CallLog>();
		
		JSONArray jj = new JSONArray(json);
		for (int i = 0; i < jj.length(); i++) {
			JSONObject oj = (JSONObject) jj.get(i);
			// Each key is required: a missing duration, number, type or date throws JSONException.
			long duration = oj.getLong("duration");
			String number = oj.getString("number");
			int type = oj.getInt("type");
			long date = oj.getLong("date");
			
			// The name is not read from JSON, so every parsed record gets an empty string.
			result.add(new CallLog(duration, "", number, type, date));
		}
		
		return result;
	}
	
	public static List<CallLog> fromXml(String xml) throws Exception  {
		Reader reader = new StringReader(xml);
		
		try {
			List<CallLog> list = new ArrayList<CallLog>();
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(reader);
			// Moves from the document start to the first tag, which must be the CallLogs root.
			parser.next();
			
			if (!"CallLogs".equals(parser.getName())) {
        		throw new IllegalArgumentException("Xml root tag must be 'CallLogs'");
        	}
			
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// readFromXml consumes everything up to the record's end tag, so the following
				// next() continues after that record. Other tags between records are passed over.
				if (parser.getEventType() == XmlPullParser.START_TAG && "CallLog".equals(parser.getName())) {
					CallLog callLog = readFromXml(parser);
					list.add(callLog);
				}
				
				parser.next();
			}
			
			return list;
		} finally {
			reader.close();
		}
	}
	
	public static String toXml(List<CallLog> callLogs) throws Exception {
		// Wraps the records in a CallLogs root, the tag that fromXml requires.
		return AbstractCustomModel.toXml("CallLogs", callLogs);
	}

	@Override
	public String mapKey() {
		// Joins number, type and date with '|', so number "12345", type 2 and date 1000 give
		// "12345|2|1000". Duration and name are not part of this key.
		return new StringBuilder()
				.append(number).append("|")
				.append(type).append("|")
				.append(date)
				.toString();
	}

	@Override
	public String toString() {
		return "CallLog [duration=" + duration + ", name=" + name
				+ ", number=" + number + ", type=" + type + ", date=" + date
				+ "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high and low 32 bits of each long together. All five fields feed the hash, the
		// same fields that equals compares.
		result = prime * result + (int) (date ^ (date >>> 32));
		result = prime * result + (int) (duration ^ (duration >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((number == null) ? 0 : number.hashCode());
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
		CallLog other = (CallLog) obj;
		// TextUtils.equals treats two null strings as equal, which matches the null handling in
		// hashCode.
		return type == other.type && duration == other.duration
				&& date == other.date && TextUtils.equals(name, other.name) &&
				TextUtils.equals(number, other.number);
	}
	@Override
	public String getKey() {
		// Concatenates date and number with no separator, so date 1000 and number "12345" give
		// "100012345". Unlike mapKey, it ignores type.
		return String.valueOf(date) + number;
	}
	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	@Override
	public boolean insertToSqlite(boolean overwrite) {
		ContentResolver resolver = ApiEnvironment.getAppContext().getContentResolver();
		
		// With overwrite set, a row already in the provider with the same date and number makes
		// the method return false without inserting. With overwrite unset, it always inserts and
		// returns true.
		if(overwrite){
			Cursor cursor = resolver.query(Calls.CONTENT_URI,PROJECTIONS, "date = ? and number = ?",
					new String[] { String.valueOf(date), String.valueOf(number) }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				cursor.close();
				return false;
			}else{
				if(cursor != null)
					cursor.close();
			}
		}
		
		// Unlike toInsertOperations, this writes type as is, with no mapping of values above 3.
		ContentValues values = new ContentValues();
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.NUMBER, number);
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, date);
		values.put(Calls.DURATION, duration);
		resolver.insert(Calls.CONTENT_URI, values);
		return true;
	}
	
}
