/*
 * Shows a list of message texts in a RecyclerView, followed by one footer row from the footview
 * layout; the footer appears only when there is at least one message. View type 0 marks message
 * rows and type 1 the footer, and one holder class serves both.
 */
package com.cn21.yj.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.device.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessageInfo> messages = new ArrayList<>();

    public MessageAdapter(List<MessageInfo> messages) {
        this.messages = messages;
    }

    public void setMessages(List<MessageInfo> messages) {
        this.messages = messages;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so no footer shows alone; otherwise one row is added.
        // Example: 3 messages give 4 rows, and position 3 is the footer.
        return messages == null ? 0 : messages.size() == 0 ? 0 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to messages.size() is the footer.
        return position < messages.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have nothing to bind.
        if (position < messages.size()) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            messageViewHolder.contentText.setText(messages.get(position).content);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yj_message_list_item, parent, false);
            return new MessageViewHolder(v, 0);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.yj_recyclerview_footview, parent, false);
            return new MessageViewHolder(v1, 1);
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        public MessageViewHolder(View itemView, int type) {
            super(itemView);
            // Only message rows look up the text view; for the footer, contentText stays null.
            if (type == 0) {
                contentText = (TextView) itemView.findViewById(R.id.msg_detail);
            }
        }
    }

}
