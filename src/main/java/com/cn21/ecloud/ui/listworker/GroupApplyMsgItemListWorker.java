/*
 * Turns a list of AuditMember objects into one message-type ListItem each and maps that type to a
 * single MsgLineItemWorker. That worker draws the rows using the context and bitmap cache held
 * here. The constructor builds both items and workers. setAuditMembers swaps the data, empties the
 * icon cache and rebuilds the items only.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn21.ecloud.analysis.bean.AuditMember;
import com.cn21.ecloud.common.list.BaseListWorker;
import com.cn21.ecloud.common.list.ItemWorker;
import com.cn21.ecloud.common.list.ListItem;
import com.cn21.lib.cache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupApplyMsgItemListWorker extends BaseListWorker
{
  /**
   * Row workers cast this to BaseActivity when loading icons or starting audits.
   */
  Context mContext;
  private GroupApplyListener listener;
  /**
   * May be null, in which case createItems returns an empty list.
   */
  List<AuditMember> auditMembers;
  MemoryCache<Long, Bitmap> bitmapCache;

  public GroupApplyMsgItemListWorker(Context paramContext, List<AuditMember> paramList, GroupApplyListener paramGroupApplyListener)
  {
    this.mContext = paramContext;
    this.bitmapCache = new MemoryCache<>(50, 20);
    this.listener = paramGroupApplyListener;
    this.auditMembers = paramList;
    refreshItems();
    refreshItemWorkers();
  }

  public void setAuditMembers(List<AuditMember> paramList)
  {
    this.auditMembers = paramList;
    // Icons are cached by row position, which now belongs to other members.
    this.bitmapCache.clear();
    refreshItems();
  }

  @Override
  public List<ListItem> createItems()
  {
    List<ListItem> localArrayList = new ArrayList<>();
    if (this.auditMembers != null)
    {
      Iterator<AuditMember> localIterator = this.auditMembers.iterator();
      while (localIterator.hasNext())
      {
        AuditMember localAuditMember = localIterator.next();
        ListItem localItem = new ListItem(this);
        // Every member gets the same type, the ordinal that createItemWorkers maps to the row
        // worker.
        localItem.type = GroupMsgItemType.MESSAGE_ITEM.ordinal();
        localItem.obj = localAuditMember;
        localArrayList.add(localItem);
      }
    }
    return localArrayList;
  }

  @Override
  public Map<Integer, ItemWorker> createItemWorkers()
  {
    Map<Integer, ItemWorker> localHashMap = new HashMap<>();
    localHashMap.put(GroupMsgItemType.MESSAGE_ITEM.ordinal(), new GroupApplyMsgItemListWorker$MsgLineItemWorker(this));
    return localHashMap;
  }
}
