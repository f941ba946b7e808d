/*
 * Holds one contact data row: ids, display name, phone text, photo link, index label, and the
 * parallel word and pinyin arrays that search matches against.
 */
package com.cn21.ecloud.family.activity.contactmodel;

import java.util.Arrays;

public class ContactSnippet {
	private long id;
	private long contactId;
	private String name;
	/**
	 * Never null once setPhone has run, and it holds no spaces.
	 */
	private String phone;
	private String photoUrl;
	private String phoneBookLabel;
	/**
	 * Same length as pinyins. Entry i is the word spelled by pinyins[i], or the same token when it
	 * has no pair.
	 */
	private String[] words;
	private String[] pinyins;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Removing spaces lets a typed run of digits match, e.g. '010 1234' is kept as '0101234'. Null
	 * becomes an empty string so the contains() test in search can run.
	 */
	public void setPhone(String phone) {
		if (phone != null) {
			phone = phone.replace(" ", "");
			this.phone = phone;
		} else {
			this.phone = "";
		}
	}

	public void setPhotoUrl(String url) {
		this.photoUrl = url;
	}

	public String getPhoneBookLabel() {
		return phoneBookLabel;
	}

	public void setPhoneBookLabel(String phoneBookLabel) {
		this.phoneBookLabel = phoneBookLabel;
	}

	public String[] getWords() {
		return words;
	}

	public void setWords(String[] words) {
		this.words = words;
	}

	public String[] getPinyins() {
		return pinyins;
	}

	public void setPinyins(String[] pinyins) {
		this.pinyins = pinyins;
	}

	@Override
	public String toString() {
		return "ContactSnippet [id=" + id + ", contactId=" + contactId + ", name=" + name + ", phone=" + phone + ", photoUrl="
				+ photoUrl + ", phoneBookLabel=" + phoneBookLabel + ", words=" + Arrays.toString(words) + ", pinyins="
				+ Arrays.toString(pinyins) + "]";
	}

}
