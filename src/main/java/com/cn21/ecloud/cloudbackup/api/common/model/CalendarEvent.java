/*
 * Moves calendar events between three forms: rows of the system calendar provider, XML text, and
 * provider inserts for restore. readFromLocal and insertToSqlite reach the provider through the
 * app context from ApiEnvironment. toXml, fromXml, writeToXml and readFromXml handle the text
 * form, and toValues builds the row that both restore routes insert. calendarId is the only state
 * set per restore, by writeToLocal before the inherited write runs. It is transient, so it never
 * goes into Java-serialized or Gson output.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.AbstractCustomModel;
import com.cn21.ecloud.cloudbackup.api.data.CalendarHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.google.gson.Gson;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * One calendar event. It is read from and restored to the system calendar, and serialized as
 * CalendarEvent elements under a CalendarEvents root. Times are epoch milliseconds.
 */
public class CalendarEvent extends AbstractCustomModel {

	private static final long serialVersionUID = 1L;

	/**
	 * readFromLocal looks each column up by name, so the order here does not matter for reading;
	 * insertToSqlite reuses the projection only to test whether a matching row exists.
	 */
	public static final String[] PROJECTION = { Events.TITLE, Events.DESCRIPTION,
			Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND, Events.DURATION, Events.ALL_DAY,
			Events.EVENT_TIMEZONE, Events.RRULE };

	private String title;
	private String description;
	private String location;
	/**
	 * dtStart and dtEnd stay 0 when their XML element is empty.
	 */
	private long dtStart;
	private long dtEnd;
	private String duration;
	private int allDay;
	private String timeZone;
	private String rrule;
	/** The local calendar the event is restored into; 0 means the first one found. */
	private transient int calendarId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public long getDtStart() {
		return dtStart;
	}

	public void setDtStart(long dtStart) {
		this.dtStart = dtStart;
	}

	public long getDtEnd() {
		return dtEnd;
	}

	public void setDtEnd(long dtEnd) {
		this.dtEnd = dtEnd;
	}

	/**
	 * 从本地读取全部日历事件
	 */
	public static List<CalendarEvent> readFromLocal() {
		List<CalendarEvent> list = new ArrayList<CalendarEvent>();
		ContentResolver cr = ApiEnvironment.getAppContext().getContentResolver();
		// Rows flagged deleted are left out, and results come back in start-time order; a null
		// cursor gives an empty list.
		Cursor cursor = cr.query(Events.CONTENT_URI, PROJECTION, Events.DELETED + " = 0", null, Events.DTSTART);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					CalendarEvent event = new CalendarEvent();
					event.title = cursor.getString(cursor.getColumnIndex(Events.TITLE));
					event.description = cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION));
					event.location = cursor.getString(cursor.getColumnIndex(Events.EVENT_LOCATION));
					event.dtStart = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
					event.dtEnd = cursor.getLong(cursor.getColumnIndex(Events.DTEND));
					event.duration = cursor.getString(cursor.getColumnIndex(Events.DURATION));
					event.allDay = cursor.getInt(cursor.getColumnIndex(Events.ALL_DAY));
					event.timeZone = cursor.getString(cursor.getColumnIndex(Events.EVENT_TIMEZONE));
					event.rrule = cursor.getString(cursor.getColumnIndex(Events.RRULE));
					list.add(event);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 把日历事件写入本地的日历calendarId
	 */
	public static void writeToLocal(int calendarId, List<CalendarEvent> events) throws Exception {
		for (CalendarEvent event : events) {
			// Sets the same target on every event before the write, changing the caller's event
			// objects in place.
			event.calendarId = calendarId;
		}
		// Passes the calendar provider's authority, along with the events now carrying their
		// calendarId, to the inherited writeToLocal.
		writeToLocal(Events.CONTENT_URI.getAuthority(), events);
	}

	@Override
	public List<ContentProviderOperation> toInsertOperations() {
		List<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Exactly one insert per event, built from the same values insertToSqlite uses.
		operations.add(ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(toValues()).build());
		return operations;
	}

	private ContentValues toValues() {
		// Example: calendarId 0 with a first calendar id of 3 gives 3; with no calendar found
		// (null) it falls back to 1; any non-zero calendarId is used as is.
		int calId = calendarId;
		if (calId == 0) {
			Integer first = CalendarHelper.getFirstCalendarContractId();
			calId = first == null ? 1 : first;
		}
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, calId);
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_LOCATION, location);
		values.put(Events.DTSTART, dtStart);
		// A repeating event is stored with a duration, a single one with its end.
		if (!TextUtils.isEmpty(rrule)) {
			values.put(Events.RRULE, rrule);
			values.put(Events.DURATION, duration);
		} else {
			values.put(Events.DTEND, dtEnd);
		}
		values.put(Events.ALL_DAY, allDay);
		// An empty or null time zone is replaced with the device's current default zone id at
		// restore time, so the same data can restore into different zones on different phones.
		values.put(Events.EVENT_TIMEZONE, TextUtils.isEmpty(timeZone) ? TimeZone.getDefault().getID() : timeZone);
		return values;
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws Exception {
		// Every child element is always written, in a fixed order, including the numbers;
		// readFromXml does not depend on that order.
		serializer.startTag(null, "CalendarEvent");
		writeText(serializer, "Title", title);
		writeText(serializer, "Description", description);
		writeText(serializer, "Location", location);
		writeText(serializer, "StartTime", String.valueOf(dtStart));
		writeText(serializer, "EndTime", String.valueOf(dtEnd));
		writeText(serializer, "Duration", duration);
		writeText(serializer, "AllDay", String.valueOf(allDay));
		writeText(serializer, "TimeZone", timeZone);
		writeText(serializer, "RRule", rrule);
		serializer.endTag(null, "CalendarEvent");
	}

	private static void writeText(XmlSerializer serializer, String tag, String text) throws Exception {
		serializer.startTag(null, tag);
		// A null value becomes an empty element, which readFromXml skips, so null strings come
		// back as null.
		if (text != null) {
			serializer.text(text);
		}
		serializer.endTag(null, tag);
	}

	/**
	 * The parser must sit on a CalendarEvent start tag; it is left on the matching end tag.
	 */
	public static CalendarEvent readFromXml(XmlPullParser parser) throws Exception {
		CalendarEvent event = new CalendarEvent();
		// Moves past the CalendarEvent start tag; otherwise the loop would call nextText on it,
		// which fails on an element that has children.
		parser.next();
		while (parser.getEventType() != XmlPullParser.END_TAG || !"CalendarEvent".equals(parser.getName())) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				// nextText leaves the parser on the child's end tag, so the next() below moves on
				// to the following sibling; a tag with an unknown name is read and dropped.
				String v = parser.nextText();
				// Empty elements keep the field default: null for text, 0 for the times and
				// allDay.
				if (!TextUtils.isEmpty(v)) {
					// A non-numeric StartTime, EndTime or AllDay throws NumberFormatException out
					// of this method.
					if ("Title".equals(tag)) event.title = v;
					else if ("Description".equals(tag)) event.description = v;
					else if ("Location".equals(tag)) event.location = v;
					else if ("StartTime".equals(tag)) event.dtStart = Long.parseLong(v);
					else if ("EndTime".equals(tag)) event.dtEnd = Long.parseLong(v);
					else if ("Duration".equals(tag)) event.duration = v;
					else if ("AllDay".equals(tag)) event.allDay = Integer.parseInt(v);
					else if ("TimeZone".equals(tag)) event.timeZone = v;
					else if ("RRule".equals(tag)) event.rrule = v;
				}
			}
			parser.next();
		}
		return event;
	}

	public static List<CalendarEvent> fromXml(String xml) throws Exception {
		Reader reader = new StringReader(xml);
		try {
			List<CalendarEvent> result = new ArrayList<CalendarEvent>();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			parser.next();
			// The first event after the start of input must be a tag named CalendarEvents, or the
			// method throws IllegalArgumentException; a document whose root is CalendarEvent, for
			// example, is rejected.
			if (!"CalendarEvents".equals(parser.getName())) {
				throw new IllegalArgumentException("Xml root tag must be 'CalendarEvents'");
			}
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// readFromXml consumes each event element and leaves the parser on its end tag, so
				// the outer next() moves past it; elements with other names are skipped.
				if (parser.getEventType() == XmlPullParser.START_TAG && "CalendarEvent".equals(parser.getName())) {
					result.add(readFromXml(parser));
				}
				parser.next();
			}
			return result;
		} finally {
			// The reader is closed on every path, including when parsing throws.
			reader.close();
		}
	}

	public static String toXml(List<CalendarEvent> events) throws Exception {
		// Uses the same root name that fromXml checks for.
		return toXml("CalendarEvents", events);
	}

	/**
	 * Start time then title, e.g. 1000 and "Dinner" give "1000Dinner".
	 */
	@Override
	public String getKey() {
		return String.valueOf(dtStart) + (title == null ? "" : title);
	}

	@Override
	public String mapKey() {
		// Unlike getKey, this also uses end time and location and prints null fields as null:
		// 1000, 2000, "Dinner" and no location give "1000|2000|Dinner|null".
		return dtStart + "|" + dtEnd + "|" + title + "|" + location;
	}

	@Override
	public String toJson() {
		// Gson leaves out the transient calendarId and the static fields, so the JSON holds only
		// the event's own data.
		return new Gson().toJson(this);
	}

	@Override
	public boolean insertToSqlite(boolean overwrite) {
		ContentResolver resolver = ApiEnvironment.getAppContext().getContentResolver();
		// With overwrite true, an existing row with the same start time and title makes the method
		// return false without inserting; with overwrite false it always inserts.
		if (overwrite) {
			Cursor cursor = resolver.query(Events.CONTENT_URI, PROJECTION, Events.DTSTART + " = ? and " + Events.TITLE + " = ?",
					new String[] { String.valueOf(dtStart), String.valueOf(title) }, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return false;
					}
				} finally {
					cursor.close();
				}
			}
		}
		resolver.insert(Events.CONTENT_URI, toValues());
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CalendarEvent))
			return false;
		CalendarEvent other = (CalendarEvent) obj;
		// Description and location count toward equality, while time zone and duration do not;
		// hashCode uses only start time and title, which are both compared here, so equal events
		// always hash alike.
		return dtStart == other.dtStart && dtEnd == other.dtEnd && allDay == other.allDay
				&& TextUtils.equals(title, other.title) && TextUtils.equals(description, other.description)
				&& TextUtils.equals(location, other.location) && TextUtils.equals(rrule, other.rrule);
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public String toString() {
		return "CalendarEvent [title=" + title + ", dtStart=" + dtStart + ", dtEnd=" + dtEnd + "]";
	}
}
