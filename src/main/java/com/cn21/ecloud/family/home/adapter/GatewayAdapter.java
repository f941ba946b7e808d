/*
 * Lists the devices of a DeviceList, one row per device, showing each device's deviceName. getView
 * reuses recycled rows through the holder stored in the view tag. setDeviceResult swaps the
 * backing list without redrawing, so the caller calls notifyDataSetChanged for rows to change.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.DeviceList;

public class GatewayAdapter extends BaseAdapter{

    private BaseActivity mContext;

    private DeviceList deviceResult;

    public GatewayAdapter(BaseActivity context, DeviceList deviceResult) {
        mContext = context;
        this.deviceResult = deviceResult;
    }

    @Override
    public int getCount() {
        // A null DeviceList gives zero rows; when it is not null, its devices list is read as it
        // is.
        return deviceResult != null ? deviceResult.devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deviceResult != null ? deviceResult.devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Replaces the data only. getCount and getView read the new list the next time the widget
     * redraws.
     */
    public void setDeviceResult(DeviceList deviceResult){
        this.deviceResult = deviceResult;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The device is read before the holder is set up, so the position must lie within devices;
        // getCount bounds it.
        DeviceInfo deviceInfo = deviceResult.devices.get(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yueme_gateway_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.yuemeNameTv.setText(deviceInfo.deviceName);
        return convertView;
    }

    /**
     * Holds the name text view; ButterKnife binds it in the constructor.
     */
    class ViewHolder {
        @InjectView(R.id.yueme_name_tv)
        TextView yuemeNameTv;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
