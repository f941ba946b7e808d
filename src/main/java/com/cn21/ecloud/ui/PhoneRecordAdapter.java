/*
 * A list adapter that shows one phone number string per row, inflating the row layout only when no
 * view is offered for reuse and keeping the row's TextView in a ViewHolder tag.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.ecloud.family.R;

import java.util.List;

public class PhoneRecordAdapter extends BaseAdapter {
    List<String> items;
    Context mContext;

    public PhoneRecordAdapter(List<String> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // items must not be null; getCount, getItem and getView read it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A recycled row brings its holder in the tag, which skips findViewById; only a new row
        // inflates the layout.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.phone_number_record, null);
            viewHolder.phoneNumberText = (TextView) view.findViewById(R.id.phone_number_txt);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String phoneNumber = items.get(position);
        viewHolder.phoneNumberText.setText(phoneNumber);

        return view;
    }

    class ViewHolder {
        TextView phoneNumberText;
    }
}
