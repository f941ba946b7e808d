package com.cn21.ecloud.analysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a quota and a GroupSpace creator with a member list that starts empty rather than null.
 */
public class GroupSpaceInfo {
	
	public long quota;
    public GroupSpace.Creater creater;//创建者信息
    public List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
}
