/*
 * Feeds a device list into a list view, one row per device, each row showing the device name and a
 * bind button. getView recycles rows through a ViewHolder kept in the view tag. It records a
 * device flagged with bind == 1 in bindPosition, and labels and enables the button from that
 * position and the device's self flag. Button taps go to the BindClickListener with the row
 * position.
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

public class GatewayBindAdapter extends BaseAdapter {

    private BaseActivity mContext = null;

    private DeviceList deviceList = null;

    // 绑定回调接口
    private BindClickListener listener;

    // 当前已绑定的设备位置
    private int bindPosition = -1;

    public GatewayBindAdapter(BaseActivity context,DeviceList deviceList,BindClickListener listener){
        this.mContext = context;
        this.deviceList = deviceList;
        this.listener = listener;
    }

    /**
     * Lets the caller mark a row as bound; getView overwrites this whenever it draws a row whose
     * device has bind == 1.
     */
    public void setBindPosition(int bindPosition){
        this.bindPosition = bindPosition;
    }

    @Override
    public Object getItem(int position) {
        return (deviceList == null)? null : deviceList.devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return (deviceList == null)? 0 : deviceList.devices.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 从deviceList中获取出当前设备
        final DeviceInfo deviceInfo = deviceList.devices.get(position);

        // 如果是已经绑定的设备，则设置bindPosition
        if(deviceInfo.bind == 1){
            // bindPosition is set while a row is drawn, so the bound label follows the flagged row
            // that was drawn most recently.
            bindPosition = position;
        }

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_yueme_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 具体设置页面展示信息
        if(deviceInfo.deviceName != null){
            holder.mBindNameTv.setText(deviceInfo.deviceName);
        }

        // Example: if row 2 has bind == 1 and self == 1, it reads as already bound; if self is
        // anything else, it reads as bound by someone else. Both cases disable the button. Every
        // other row shows the bind label and is enabled.
        if(bindPosition == position){
            if(deviceInfo.self == 1){
                holder.mBindBtn.setText("已绑定");
            }else{
                holder.mBindBtn.setText("已被他人绑定");
            }
            holder.mBindBtn.setEnabled(false);
        }else{
            holder.mBindBtn.setText("绑定");
            holder.mBindBtn.setEnabled(true);
        }

        // The listener is replaced on each pass so a recycled button reports the position it now
        // shows, not the one it was inflated for.
        holder.mBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBindClick(position);
            }
        });

        return convertView;
    }

    /**
     * Its two fields are filled by ButterKnife.inject from the inflated row view in the
     * constructor.
     */
    class ViewHolder {

        @InjectView(R.id.bind_yueme_btn)
        TextView mBindBtn;
        @InjectView(R.id.bind_yueme_name_tv)
        TextView mBindNameTv;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Receives the adapter position of the row whose bind button was tapped.
     */
    public interface BindClickListener{
        void onBindClick(int position);
    }
}
