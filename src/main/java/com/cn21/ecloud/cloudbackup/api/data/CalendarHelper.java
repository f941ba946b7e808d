/*
 * Moves calendar events between the device calendar provider and XML files for backup and restore.
 * Reading from the device uses CalendarEvent.readFromLocal, and XML parsing and building use
 * CalendarEvent.fromXml and toXml. A local restore first looks up the first calendar's id, then
 * deletes the events of every calendar, then writes the given events with that id. Provider access
 * goes through the content resolver of the ApiEnvironment application context. Failures in these
 * steps are logged and rethrown to the caller.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.EntityIterator;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.cn21.ecloud.cloudbackup.api.common.model.CalendarEvent;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SystemUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * Lint's NewApi check is suppressed for the whole class, so CalendarContract calls are not flagged
 * against the minimum API level.
 */
@SuppressLint("NewApi")
public class CalendarHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * The class holds only static methods and cannot be instantiated.
     */
    private CalendarHelper() {
    }

    /**
     * 从本地读取日历事件
     */
    public static List<CalendarEvent> readLocalCalendarEvents() throws Exception {
        try {
            List<CalendarEvent> result = CalendarEvent.readFromLocal();
            // A null result becomes an immutable empty list, so callers can iterate without a null
            // check but cannot add to it.
            if (result == null) {
                result = Collections.emptyList();
            }
            LOGGER.debug("读取本地日历事件成功");
            return result;
        } catch (Exception e) {
            LOGGER.debug("读取本地日历事件失败：" + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * 用日历事件覆盖本地日历事件
     */
    public static void overwriteLocalCalendarEvents(List<CalendarEvent> events) throws Exception {
    	// When calendar use is disabled, the method returns without touching local events and
    	// without an exception.
    	if (!SystemUtils.isCalendarEnable())
    		return;

        // The id is fetched before anything is deleted, so a device with no calendar throws here
        // and keeps its existing events.
        Integer cccid = getFirstCalendarContractId();
        if (cccid == null) {
        	LOGGER.warn("覆盖本地日历事件失败：无法获取本地日历账号的Id");
            throw new Exception("覆盖本地日历事件失败：无法获取本地日历账号的Id");
        } else {
            // 删除当前手机中所有日历事件
            removeAllCalendarEvents();
            // By this point the deletion has already run, and an exception from writeToLocal is
            // logged and rethrown without restoring the deleted events.
            try {
                CalendarEvent.writeToLocal(cccid, events);
                LOGGER.debug("覆盖本地日历事件成功");
            } catch (Exception e) {
                LOGGER.warn("覆盖本地日历事件失败：" + e.getLocalizedMessage());
                throw e;
            }
        }
    }

    /**
     * 从Xml文件中读取日历事件
     */
    public static List<CalendarEvent> readCalendarEventsFromXmlFile(String xmlFilePath) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(xmlFilePath);
            // The buffer is sized from available() and filled with one read, then decoded as
            // UTF-8, so the file must be UTF-8 XML in the form fromXml accepts.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String caXml = new String(buffer, "UTF-8");
            List<CalendarEvent> result = CalendarEvent.fromXml(caXml);
            return result;
        } catch (Exception e) {
            LOGGER.warn("无法读取日历事件文件：" + e.getLocalizedMessage());
            throw e;
        } finally {
            // Runs on success and failure, and fis is still null if opening the file threw.
            FileUtils.closeQuietly(fis);
        }
    }

    /**
     * 将日历事件写入xml文件
     */
    public static void writeCalendarEventsToXmlFile(String xmlFilePath, List<CalendarEvent> localCEs) throws Exception {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing file at this path.
            fos = new FileOutputStream(xmlFilePath);
            // getBytes() uses the platform default charset, which is UTF-8 on Android and so
            // matches the UTF-8 decoding in the reader.
            fos.write(CalendarEvent.toXml(localCEs).getBytes());
            fos.flush();
            // Syncing the descriptor forces the bytes to storage before the stream is closed.
            fos.getFD().sync();
        } catch (Exception e) {
            LOGGER.warn("无法将日历事件写入文件：" + e.getLocalizedMessage());
            throw e;
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * 获取系统中首个日历账号的Id，
     * 如果不存在日历账号，则返回为null
     */
    public static Integer getFirstCalendarContractId() {
        // Stays null when the provider returns no cursor or no calendar rows.
        Integer result = null;
        ContentResolver cr = ApiEnvironment.getAppContext().getContentResolver();

        Cursor cursor = null;
        try {
            // With no selection or sort order, "first" is the first row in the provider's default
            // order. For example, rows with ids 3 then 7 give 3.
            cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                result = cursor.getInt(idCol);
            }
        } finally {
            // The cursor is closed even if reading the id column throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        if (result != null) {
            LOGGER.debug("获取首个本地日历账号Id：" + result);
        } else {
            LOGGER.debug("无法获取本地日历账号的Id，默认日历账号不存在");
        }
        return result;
    }

    /**
     * 删除本地所有日历账号下的日历事件
     */
    public static void removeAllCalendarEvents() {
        ContentResolver cr = ApiEnvironment.getAppContext().getContentResolver();
        Cursor calendarPersonCursor = null;
        EntityIterator calendarEventIterator = null;

        try {
            // Queries every calendar row, with no selection, so events are removed from all
            // calendars and not only the first one.
            calendarPersonCursor = cr.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            if (calendarPersonCursor != null && calendarPersonCursor.getCount() > 0) {
                // The entity iterator wraps the calendar cursor and yields one entity per
                // calendar, whose values carry that calendar's _ID.
                calendarEventIterator = CalendarContract.CalendarEntity.newEntityIterator(calendarPersonCursor);
                if (calendarEventIterator != null && calendarEventIterator.hasNext()) {
                    while (calendarEventIterator.hasNext()) {
                        ContentValues values = calendarEventIterator.next().getEntityValues();
                        String calendarId = values.getAsString(CalendarContract.Calendars._ID);
                        String selection = CalendarContract.Events.CALENDAR_ID + "=?";
                        String[] selectionArgs = new String[]{calendarId};
                        // Issues one delete per calendar, matching events by calendar id. For
                        // example, calendars 1 and 2 lead to two delete calls.
                        cr.delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
                    }
                }
            }
        } finally {
            // Both the cursor and the iterator that wraps it are closed, including when a delete
            // throws.
            if (calendarPersonCursor != null) {
                calendarPersonCursor.close();
            }
            if (calendarEventIterator != null) {
                calendarEventIterator.close();
            }
        }
    }
}
