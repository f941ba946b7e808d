/*
 * Keeps the current family cloud session and family in memory and mirrors them to two private app
 * files through Java serialization. The eager singleton reads both files in its constructor, and
 * setSession, setFamily and setSessionTime write them back. The family file holds the Family
 * object followed by a long session time, so reads and writes must keep that order. Read and write
 * failures are printed and delete the affected file. The static helpers classify Family lists by
 * userRole and type.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.Family;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

public class FamilySessionManager {
	
	/**
	 * Created at class load, which runs both file restores immediately.
	 */
	private static FamilySessionManager instance = new FamilySessionManager();

	private volatile SessionInfo session;

	private volatile Family family;

	private volatile long sessionTime = -1L;

	// 禁用new
	private FamilySessionManager() {
		restoreSession();

		restoreFamilyInfo();
	}

	public static FamilySessionManager getInstance() {
		return instance;
	}

	public final SessionInfo getSession() {
		return session;
	}

	public final void setSession(SessionInfo session) {
		// Compares by reference, so passing the current session again writes nothing; a replaced
		// session is marked closed before the new one is stored.
		if (this.session != session) {
			// Close previous session
			if (this.session != null) {
				this.session.markClosed();
			}
			this.session = session;
			saveSession(session);
		}
	}

	private void restoreSession() {
		try {
			// At construction the session is still null, so a missing or unreadable file yields
			// null and no write; a restored session is written back to the same file.
			setSession(readSessionFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSession(SessionInfo session) {
		if (session == null) {
			// Clearing the session also deletes the family file.
			ApplicationEx.app.deleteFile("family_current_session.obj");
			
			saveFamilyInfo(null, -1L);
			return;
		}

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(ApplicationEx.app.openFileOutput("family_current_session.obj", Context.MODE_PRIVATE));
			oos.writeObject(session);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted, so the next read finds no file instead of a
			// corrupt one.
			ApplicationEx.app.deleteFile("family_current_session.obj");
		} finally {
			closeQuietly(oos);
		}
	}

	private SessionInfo readSessionFile() throws Exception {
		SessionInfo session = null;
		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(ApplicationEx.app.openFileInput("family_current_session.obj"));

			session = (SessionInfo) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A corrupt or missing file is removed and null is returned.
			ApplicationEx.app.deleteFile("family_current_session.obj");
		} finally {
			closeQuietly(ois);
		}

		return session;

	}

	/**
	 * Reads the current family's info again from its saved copy.
	 */
	public final void refreshFamilyInfo() {
		restoreFamilyInfo();
	}

	private void restoreFamilyInfo() {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(ApplicationEx.app.openFileInput("family_current_info.obj"));
			family = (Family) ois.readObject();
			// Read after the Family object, matching the write order in saveFamilyInfo. If only
			// this read fails, family keeps the value just read and sessionTime keeps its old one.
			sessionTime = ois.readLong();

		} catch (Exception e) {
			e.printStackTrace();
			ApplicationEx.app.deleteFile("family_current_info.obj");
		} finally {
			closeQuietly(ois);
		}
	}

	private void saveFamilyInfo(Family f, long time) {
		if (f == null) {
			ApplicationEx.app.deleteFile("family_current_info.obj");
			return;
		}
		ObjectOutputStream oos = null;
		try {
			FileOutputStream op = ApplicationEx.app.openFileOutput("family_current_info.obj", Context.MODE_PRIVATE);

			oos = new ObjectOutputStream(op);
			oos.writeObject(f);
			oos.writeLong(time);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationEx.app.deleteFile("family_current_info.obj");
		} finally {
			closeQuietly(oos);
		}
	}

	private void closeQuietly(Closeable closeAble) {
		try {
			if (closeAble != null)
				closeAble.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Null clears the field and deletes the file; otherwise the current sessionTime is written
	 * alongside the family.
	 */
	public final void setFamily(Family f) {
		family = f;
		saveFamilyInfo(f, sessionTime);
	}

	public final Family getFamily() {
		// Never returns null: a blank Family is created and kept, so getFamilyId and getRemarkName
		// read its default fields when none is set.
		if (family == null) {
			family = new Family();
		}
		return family;
	}

	public final long getFamilyId() {
		return getFamily().id;
	}

	public final void setSessionTime(long sessionTime) {
		this.sessionTime = sessionTime;
		// Persists through getFamily, so with no family set a blank Family is created and written
		// together with the time.
		saveFamilyInfo(getFamily(), this.sessionTime);
	}

	public final long getSessionTime() {
		return sessionTime;
	}

	public final String getRemarkName() {
		return getFamily().remarkName;
	}

	public final void clearCache() {
		// Resets the time, then setSession(null) deletes both files only if a session was set;
		// setFamily(null) deletes the family file either way.
		sessionTime = -1L;
		setSession(null);
		setFamily(null);
	}

	/**
	 * 根据创建时间和过期时间判断家庭云状态 <br/>
	 *
	 * @param family
	 */
	public static boolean isFamilyActive(Family family) {
		// Type 2 and missing dates are inactive outright. Otherwise the result is true only for
		// type 1 when DateUtil.compareDates(expireTime, createTime) returns 0 or less.
		if (family == null || TextUtils.isEmpty(family.createTime)
				|| TextUtils.isEmpty(family.expireTime) || family.type == 2) {
			return false;
		}
		Date createTime = DateUtil.parseDateTime(family.createTime);
		Date expireTime = DateUtil.parseDateTime(family.expireTime);
		boolean result = DateUtil.compareDates(expireTime, createTime) <= 0
				&& family.type == 1;
		return result;
	}

	/**
	 * 判断是否有管理的家庭云 <br/>
	 *
	 * @param familyInfoList
	 */
	public static boolean hasManagedFamily(List<Family> familyInfoList) {
		if (familyInfoList == null || familyInfoList.size() <= 0) {
			return false;
		}
		for (Family family : familyInfoList) {
			// Matches the first entry with userRole 1 and type 1. findManagedFamily uses the same
			// test, and findManagedGroup requires type 2 instead.
			if (family.userRole == 1 && family.type == 1) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 从列表中找到自己管理的那个家庭云 <br/>
	 *
	 * @param familyInfoList
	 */
	public static Family findManagedFamily(List<Family> familyInfoList) {
		if (familyInfoList == null || familyInfoList.isEmpty()) {
			return null;
		}
		for (Family family : familyInfoList) {
			if (family.userRole == 1 && family.type == 1) {
				return family;
			}
		}
		return null;
	}

	/**
	 * 从列表中找到自己管理的那个群组空间 <br/>
	 *
	 * @param familyInfoList
	 */
	public static Family findManagedGroup(List<Family> familyInfoList) {
		if (familyInfoList == null || familyInfoList.isEmpty()) {
			return null;
		}
		for (Family family : familyInfoList) {
			if (family.userRole == 1 && family.type == 2) {
				return family;
			}
		}
		return null;
	}
}
