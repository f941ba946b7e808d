/*
 * Lists the devices a cloud package can be bound to, followed by one extra row for adding a
 * device, and lets the user pick at most one device. The chosen device is tracked both by
 * selectedPos and by each entity's hasSelected flag. Every change is reported to the
 * DeviceSelectListener as a yes or no. A tap on the last row calls onAddClicked instead.
 * setDevices resets the selection index and rebinds the list.
 */
package com.cn21.yj.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.util.CameraIcons;
import com.cn21.yj.cloud.model.AvailableDeviceEntity;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {

    private List<AvailableDeviceEntity> devices;
    private DeviceSelectListener listener;

    /**
     * Index of the chosen device, or -1 when none is chosen.
     */
    private int selectedPos = -1;

    /**
     * Tapping the chosen device clears it. Tapping another device clears the old one, redraws its
     * row, then marks and redraws the new one. Example: with row 0 chosen, tapping row 2 sets row
     * 0 to false, selectedPos to 2 and row 2 to true.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            int viewType = getItemViewType(pos);
            if(viewType == 1) {
                AvailableDeviceEntity entity = devices.get(pos);

                if(entity.hasSelected) {
                    entity.hasSelected = false;
                    notifyItemChanged(pos);

                    selectedPos = -1;
                } else {

                    if(selectedPos == -1) {
                        selectedPos = pos;
                        entity.hasSelected = true;
                    } else {
                        devices.get(selectedPos).hasSelected = false;
                        notifyItemChanged(selectedPos);

                        selectedPos = pos;
                        devices.get(selectedPos).hasSelected = true;
                    }
                    // Redraws the newly chosen row, both for the first pick and for a switch.
                    notifyItemChanged(selectedPos);
                }

                if(listener != null) {
                    // Reports true whenever a device is still chosen after the tap.
                    listener.onSelectionChanged( !(selectedPos == -1) );
                }

            } else {
                if(listener != null) {
                    listener.onAddClicked();
                }
            }
        }
    };

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yj_cloud_package_bind_device_item, parent, false);
        return new DeviceHolder(view);
    }

    public AvailableDeviceEntity getSelectedDevice() {
        if(selectedPos != -1) {
            return devices.get(selectedPos);
        } else {
            return null;
        }
    }

    public void setSelectListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        int viewType = getItemViewType(position);

        if(viewType == 1) {
            AvailableDeviceEntity entity = devices.get(position);

            int resId = CameraIcons.getDrawableRes(entity.deviceCode);
            // Devices whose status is not 1 are shown disabled.
            holder.container.setEnabled(entity.status == 1);
            holder.icon.setImageResource(resId);
            holder.name.setText(entity.cameraNickname);
            holder.container.setSelected(entity.hasSelected);
        } else {
            holder.container.setEnabled(true);
            holder.icon.setImageResource(R.drawable.yj_cloud_package_bind_device_add);
            holder.name.setText("添加设备");

            holder.container.setSelected(false);
        }
        // The tag carries the bound position, which the click handler uses to find the row type
        // and the device.
        holder.container.setTag(position);
        holder.container.setOnClickListener(clickListener);
    }

    public void setDevices(List<AvailableDeviceEntity> devices) {
        this.devices = devices;
        selectedPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra count is the add row. With a null list only that row exists, so binding it
        // never reads devices.
        return devices == null ? 1 : devices.size() + 1;
    }

    // the last item is the add-device entry
    @Override
    public int getItemViewType(int position) {
        // Example: with three devices the count is 4, so position 3 is type 2 (the add row) and
        // positions 0 to 2 are type 1.
        return position == (getItemCount() - 1) ? 2 : 1;
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView name;

        public DeviceHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.cloud_package_bind_device_item);
            icon = (ImageView) view.findViewById(R.id.cloud_package_bind_device_item_img);
            name = (TextView) view.findViewById(R.id.cloud_package_bind_device_item_name);
        }
    }

    public interface DeviceSelectListener {
        void onSelectionChanged(boolean hasSelection);
        void onAddClicked();
    }
}
