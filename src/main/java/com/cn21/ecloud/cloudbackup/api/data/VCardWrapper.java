/*
 * Serializable holder that pairs one contact's vCard text with the raw contact id it was read from
 * and a server-side id, all replaceable through setters.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import java.io.Serializable;

/**
 * 
 * 一条联系人信息的封装。<br>目前包含VCard信息、客户端ID、服务器端ID
 */
public class VCardWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Local raw contact id, as parsed in readContactsToVCards.
	 */
	private long mClientId;
	private String mVCard;
	private String mUuid;

	public VCardWrapper(long clientId, String vcard, String uuid) {
		super();
		this.mClientId = clientId;
		this.mVCard = vcard;
		this.mUuid = uuid;
	}
	
	public long getClientId() {
		return mClientId;
	}
	public void setClientId(long clientId) {
		this.mClientId = clientId;
	}
	public String getVCard() {
		return mVCard;
	}
	public void setVCard(String vcard) {
		this.mVCard = vcard;
	}
	public String getUuid() {
		return mUuid;
	}
	public void setUuid(String uuid) {
		this.mUuid = uuid;
	}
	
	@Override
	public String toString() {
		return "VCardWrapper [mClientId=" + mClientId + ", mVCard=" + mVCard
				+ ", mUuid=" + mUuid + "]";
	}
	
}
