package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable summary of one group: its ids, counts, name, link, join and notice settings, the
 * caller's role, a GroupSpaceV2 creator, and a member list that starts empty rather than null.
 */
public class GroupSpaceInfoV2 implements Serializable {
    public long maxMemberCount;
    public long hasNew; 
    public long folderId;
    public String groupIconUrl;
    public long groupSpaceId;
    public long memberCount;
    public String groupName;
    public String groupLink; 

    public long rejectGroupNotice; //是否免打扰
    public long publicLevel;
    public long role;
    public long enterLevel;//加群方式
    public String createTime; 
    public String groupNumber;
    public String memo;
    public String lastOpTime;
    public GroupSpaceV2.Creator creator;
    public List<GroupMemberV2> groupMemberList = new ArrayList<GroupMemberV2>();
}
