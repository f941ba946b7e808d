/*
 * Turns a list of user messages into list items of a single type and renders each as a row with a
 * source icon, a read indicator and the message text. The constructor and setData store the list
 * and call reloadData. createDataList wraps each message in an Item tagged with the MESSAGE_ITEM
 * ordinal, and createRenderers maps that same ordinal to MessageItemFactory, so the two keys must
 * stay equal. Each row view carries a ViewHolder in its tag, created once in createView and read
 * back in bindItemView. bindView hands the message to the MessageClickListener given at
 * construction.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.family.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgItemListWorker extends AbstractListWorker {
    List<UserMessage.UserMsg> messages;

    public MsgItemListWorker(Context context, List<UserMessage.UserMsg> messageList,
                             MessageClickListener listener) {
        // The context and listener are assigned before the reload calls, since the renderer
        // factory uses both.
        mContext = context;
        this.listener = listener;
        this.messages = messageList;
        reloadData();
        reloadRenderers();
    }

    public static enum MessageItemType {
        MESSAGE_ITEM
    }

    public void setData(List<UserMessage.UserMsg> messages) {
        this.messages = messages;
        reloadData();
    }

    @Override
    public List<Item> createDataList() {
        List<Item> items = new ArrayList<Item>();

        // A null list yields an empty item list instead of failing.
        if (messages == null) {
            return items;
        }
        for (UserMessage.UserMsg message : messages) {
            Item item = new Item();
            // Every item has type 0, the ordinal of the enum's only constant.
            item.type = MessageItemType.MESSAGE_ITEM.ordinal();
            item.obj = message;
            items.add(item);
        }
        return items;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> rendererHashMap = new HashMap<Integer, ItemRenderer>();

        ItemRenderer messageItemRenderer = new MessageItemFactory();
        rendererHashMap.put(MessageItemType.MESSAGE_ITEM.ordinal(), messageItemRenderer);
        return rendererHashMap;
    }


    class MessageItemFactory implements ItemRenderer {

        @Override
        public View createView(int viewType, ViewGroup parent) {
            LayoutInflater inflate = LayoutInflater.from(mContext);
            // The row is inflated without a parent and not attached. The holder is stored as the
            // view's tag so bindItemView can reach the child views without looking them up again.
            View view = inflate.inflate(R.layout.msg_center_item_show, null, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object item, ViewGroup parent, int position) {
            final UserMessage.UserMsg msg = (UserMessage.UserMsg) item;
            final ViewHolder holder = (ViewHolder) view.getTag();
            // readStatus 1 gets a white background and a visible status icon. Any other value only
            // hides the icon.
            if (msg.readStatus == 1) {
                holder.llMsgCenterItem.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.ivMsgCenterItemPicStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ivMsgCenterItemPicStatus.setVisibility(View.GONE);
            }
            // source 2 picks the share icon, 4 picks the group icon, and every other value picks
            // the system icon.
            if (msg.source == 2) {
                holder.ivMsgCenterItemPic.setImageResource(R.drawable.icon_msg_center_share);
            } else if (msg.source == 4) {
                holder.ivMsgCenterItemPic.setImageResource(R.drawable.icon_msg_center_group);
            } else {
                holder.ivMsgCenterItemPic.setImageResource(R.drawable.icon_msg_center_sys);
            }
            holder.tvMsgCenterItemContent.setText(msg.content);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object item) {
            UserMessage.UserMsg msg = (UserMessage.UserMsg) item;
            // Forwards the message to the listener. With no listener, this does nothing.
            if (listener != null) {
                listener.onItemClick(msg);
            }
        }
    }

    public static interface MessageClickListener {
        public void onItemClick(UserMessage.UserMsg msg);
    }

    private Context mContext;
    private MessageClickListener listener;

    class ViewHolder {
        @InjectView(R.id.iv_msg_center_item_pic)
        ImageView ivMsgCenterItemPic;
        @InjectView(R.id.iv_msg_center_item_pic_status)
        ImageView ivMsgCenterItemPicStatus;
        @InjectView(R.id.rl_msg_center_item_pic)
        RelativeLayout rlMsgCenterItemPic;
        @InjectView(R.id.tv_msg_center_item_content)
        TextView tvMsgCenterItemContent;
        @InjectView(R.id.ll_msg_center_item)
        LinearLayout llMsgCenterItem;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
