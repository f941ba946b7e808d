/*
 * Serializable record of one group member: its id, a role that stays -1 until it is assigned, a
 * selection flag that starts false, and a static nested Receiver that carries the receiver's id,
 * account, nickname and icon.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * 
 * 夹群成员
 *
 */
public class GroupMember implements Serializable {
        
    /**
     * A fixed serialVersionUID keeps already serialized members readable after compatible edits to
     * this class.
     */
    private static final long serialVersionUID = 5982092726532130313L;
    
	public long id;
	@Deprecated
	public String rights;
	/**
	 * 成员角色
	 */
	public int role = -1;
	public Receiver receiver;
	public boolean isSelected = false;
	
	public static class Receiver implements Serializable {
            
        private static final long serialVersionUID = 8007060379590705291L;
        
        public long receiverId;
		public String userAccount;
		public String nickname;
		public String icon;
	}
}
