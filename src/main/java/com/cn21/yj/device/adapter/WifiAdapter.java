/*
 * Adapts a list of WIFIBean entries for a spinner-style widget, drawing both the collapsed
 * selection (getView) and each drop-down row (getDropDownView) from one item layout. Both reuse
 * the convert view through a WifiViewHolder kept in its tag. They then pick the background by
 * position and the text colour by the entry's type before writing the SSID. setWifis swaps the
 * list and notifies the widget, and getCount reports 0 for a null list.
 */
package com.cn21.yj.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.device.model.WIFIBean;

import java.util.List;

public class WifiAdapter extends BaseAdapter {
    public Context context;
    public List<WIFIBean> wifis;
    private LayoutInflater inflater;

    public WifiAdapter(Context context, List<WIFIBean> wifis) {
        this.context = context;
        this.wifis = wifis;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns 0 for an empty list instead of reading an entry.
     */
    public int getWifiType(int position) {
        if (this.wifis.size() == 0) return 0;
        return this.wifis.get(position).type;
    }

    public void setWifis(List<WIFIBean> wifis) {
        this.wifis = wifis;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.wifis == null ? 0 : this.wifis.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.wifis.get(position);
    }

    @Override
    public View getDropDownView(final int position, View v, ViewGroup parent) {

        final WifiViewHolder holder;
        if (v == null) {
            v = inflater.inflate(
                    R.layout.yj_add_device_wifi_spinner_item, null);
            holder = new WifiViewHolder();

            holder.textView = (TextView) v.findViewById(R.id.text);
            holder.background = (RelativeLayout) v.findViewById(R.id.bg);
            holder.arrow = (ImageView) v.findViewById(R.id.arrow);
            holder.divider = v.findViewById(R.id.view);

            v.setTag(holder);
        } else {
            holder = (WifiViewHolder) v.getTag();
        }

        // The size check skips all styling when the list is empty.
        if (this.wifis.size() != 0) {

            // Middle-row defaults are set first, because a recycled view may still carry the first
            // or last row's background, divider or arrow.
            holder.background.setBackground(context.getResources().getDrawable(R.drawable.yj_add_device_wifi_other_item_bg));
            holder.divider.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
            // Position 0 is checked before the last-row case, so a list with one entry gets the
            // first-row look.
            if (position==0){

                holder.background.setBackground(context.getResources().getDrawable(R.drawable.yj_add_device_wifi_first_item_bg));
                holder.divider.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                // The arrow on the first drop-down row is turned 180 degrees, while getView shows
                // it unrotated.
                holder.arrow.setRotation(180);
            } else if (position==this.wifis.size()-1){
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.yj_add_device_wifi_last_item_bg));
            }

            //设置颜色
            if (this.wifis.get(position).type == 1){
                holder.divider.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(context.getResources().getColor(R.color.yj_blue_light));
            }else if (this.wifis.get(position).type == 2){
                holder.textView.setTextColor(context.getResources().getColor(R.color.yj_wificonfig_text_gray));
            }else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.yj_black));
            }

            holder.textView.setText(this.wifis.get(position).SSID);
        }

        return v;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        WifiViewHolder holder;
        if (v == null) {
            v = inflater.inflate(
                    R.layout.yj_add_device_wifi_spinner_item, null);
            holder = new WifiViewHolder();
            holder.textView = (TextView) v.findViewById(R.id.text);
            holder.background = (RelativeLayout) v.findViewById(R.id.bg);
            holder.arrow = (ImageView) v.findViewById(R.id.arrow);
            v.setTag(holder);
        } else {
            holder = (WifiViewHolder) v.getTag();
        }

        if (this.wifis.size() != 0) {

            // In the collapsed view only position 0 shows the arrow and the first-row background;
            // every other position gets the middle-row background.
            if (position == 0) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.yj_add_device_wifi_first_item_bg));
            }else{
                holder.arrow.setVisibility(View.GONE);
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.yj_add_device_wifi_other_item_bg));
            }

            // Only type 2 is greyed here; type 1 is drawn black, unlike in the drop-down.
            if (this.wifis.get(position).type == 2){
                holder.textView.setTextColor(context.getResources().getColor(R.color.yj_wificonfig_text_gray));
            }else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.yj_black));
            }
            holder.textView.setText(this.wifis.get(position).SSID);
        }

        return v;

    }

    /**
     * Caches a row's sub-views in the convert view's tag so they are not looked up again when the
     * view is reused.
     */
    public class WifiViewHolder {

        public RelativeLayout background;
        public TextView textView;
        public ImageView arrow;
        public View divider;

    }

}
