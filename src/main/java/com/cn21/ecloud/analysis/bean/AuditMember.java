/*
 * Holds a member record with account, user id, nickname, group space id, task id, join message and
 * icon, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must use the same field order and types.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuditMember implements Parcelable {
	public String userAccount;
	public long userId;
	public String nickName;
	public long groupSpaceId;
	public String taskId;
	public String joinMsg;
	public String icon;

	@Override
	public String toString() {
		// Gives a readable dump of every field; null strings print as "null".
		return "AuditMember [userAccount=" + userAccount + ", userId="
				+ userId + ", nickName=" + nickName + ", groupSpaceId="
				+ groupSpaceId + ", taskId=" + taskId + ","
						+ "joinMsg=" + joinMsg + "," + "icon=" + icon + "]";
	}

	public static final Parcelable.Creator<AuditMember> CREATOR = new Parcelable.Creator<AuditMember>() {

		// Reads in the exact order writeToParcel writes: string, long, string, long, then three
		// strings. Changing one side without the other shifts every later field.
		public AuditMember createFromParcel(Parcel source) {
			AuditMember member = new AuditMember();
			member.userAccount = source.readString();
			member.userId = source.readLong();
			member.nickName = source.readString();
			member.groupSpaceId = source.readLong();
			member.taskId = source.readString();
			member.joinMsg = source.readString();
			member.icon = source.readString();
			return member;
		}

		public AuditMember[] newArray(int size) {
			return new AuditMember[size];
		}
	};

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userAccount);
		dest.writeLong(userId);
		dest.writeString(nickName);
		dest.writeLong(groupSpaceId);
		dest.writeString(taskId);
		dest.writeString(joinMsg);
		dest.writeString(icon);
	}

}
