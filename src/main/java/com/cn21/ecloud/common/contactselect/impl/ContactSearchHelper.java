/*
 * Loads the device's contacts and keeps those whose phone field fits the mode: all digits, or
 * containing "@". On request it filters that list by a keyword. A shared instance comes from
 * getInstance and is dropped by releaseInstance. Callers run loadContacts or loadAllContacts
 * before getFilteredContacts, and setKeyword changes what later calls return.
 */
package com.cn21.ecloud.common.contactselect.impl;

import android.content.Context;

import com.cn21.ecloud.family.activity.contactmodel.ContactSearcher;
import com.cn21.ecloud.family.activity.contactmodel.ContactSnippet;
import com.cn21.ecloud.family.activity.contactmodel.SystemContactSource;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchHelper {
	
    private static ContactSearchHelper instance;
    
    private List<ContactSnippet> contacts;

    private boolean loaded = false;

	/**
	 * When true, only phones made entirely of digits are kept; when false, only phones containing
	 * "@".
	 */
	private boolean digitsOnly;

	/**
	 * When false, loadContacts stores an empty list and never marks the helper loaded.
	 */
	private boolean enabled;
	
    private String keyword = "";
	
	public interface ContactLoadListener {
		void onContactsReady();
	}

	public ContactSearchHelper(boolean digitsOnly, boolean enabled) {
		super();
		this.digitsOnly = digitsOnly;
		this.enabled = enabled;
	}

	public static ContactSearchHelper getInstance() {
		
		if (instance == null) {
			instance = new ContactSearchHelper(true, true);
		}
		
		return instance;
	}

	public static void releaseInstance() {
		
		if (instance != null) {
	        instance.clear();

			instance = null;
		}
	}
	
	public void loadContacts(Context c, ContactLoadListener listener) {
		
		if (enabled) {
	        SystemContactSource cs = new SystemContactSource(c);
	        List<ContactSnippet> allContacts = cs.loadContacts();
	        List<ContactSnippet> matchedContacts = new ArrayList<ContactSnippet>(allContacts != null ? allContacts.size() : 0);
	        if (allContacts != null) {
	        	for (ContactSnippet p : allContacts) {
	        		boolean accept = false;
	        		if (digitsOnly) {
	            		if (p.getPhone() != null) {
		                	if (p.getPhone().matches("[0-9]+")) {
		                		accept = true;
		                	}
	            		}
	        		} else {
	            		if (p.getPhone() != null) {
		                	if (p.getPhone().contains("@")) {
		                		accept = true;
		                	}
	            		}
	        		}
	        		
	        		if (accept) {
		        		matchedContacts.add(p);
	        		}
	        		
	        		// With a listener, whenever exactly ten matches are held, a copy of them is
	        		// published in contacts and the listener is told, so results can show before
	        		// the scan ends.
	        		if (listener != null && matchedContacts.size() == 10) {
	        			contacts = new ArrayList<ContactSnippet>(matchedContacts.size());
	        			contacts.addAll(matchedContacts);
						listener.onContactsReady();
					}
	        	}
	        }
	    	
	        // The full match list then replaces any early copy.
	        contacts = matchedContacts;
		} else {
			contacts = new ArrayList<ContactSnippet>();
			return;
		}
		
		loaded = true;
	}
	
	public void loadAllContacts(Context c) {
		loadContacts(c,null);
	}
	
	public List<ContactSnippet> getFilteredContacts() {
		if (contacts == null) {
			return new ArrayList<ContactSnippet>();
		}
		
		if (keyword == null || keyword.length() == 0) {
			// Returns the stored list itself, so clear() also empties what callers received here.
			return contacts;
		} else {
	        ContactSearcher searcher = new ContactSearcher();

	        List<ContactSnippet> filteredContacts = searcher.searchContacts(keyword, contacts);
	        
            // 打电话情境,没有联系人,输入框有字符,直接返回点击打电话项
            if (filteredContacts.isEmpty()) {
            	// A dial entry for the typed digits is added only in this mode, which the shared
            	// instance never uses because it is built with enabled set to true.
            	if (digitsOnly && !enabled) {
                	if (keyword.matches("[0-9]+")) {
                        ContactSnippet smartDial = new ContactSnippet();
                        smartDial.setName("");
                        smartDial.setPhone(keyword);
                        filteredContacts.add(smartDial);
                	}
    			}
            }
            
            return filteredContacts;
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
    public boolean isLoaded() {
		return loaded;
	}
	
	private void clear() {
        if (contacts != null) {
            contacts.clear();
        }
		loaded = false;
	}

}
