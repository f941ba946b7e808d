/*
 * Feeds a RecyclerView with one row per device, plus an optional footer row after the last device.
 * Binding fills each row from its DeviceInfo and stored settings: status, new-message badge,
 * cloud-unavailable mark, model icon and blurred snapshot background. It also tags the clickable
 * areas with the row position, and four shared listeners pass clicks on to OnDeviceActionListener.
 * A SparseArray remembers which holder was last bound at each position, so refreshStatus can
 * recolour status texts in place without rebinding rows. setDevices swaps the list without
 * notifying the view.
 */
package com.cn21.yj.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.cn21.yj.R;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.app.util.BlurTransformation;
import com.cn21.yj.app.util.CameraIcons;
import com.cn21.yj.app.util.ImageLoader;
import com.cn21.yj.app.util.RoundedCornersTransformation;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.model.DeviceInfo;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnDeviceActionListener actionListener;
    /**
     * When non-null, adds one extra row at the end, and that row's holder wraps this same view.
     */
    private View footView;

    /**
     * Device indexes equal adapter positions because the footer, when present, comes after every
     * device.
     */
    public DeviceInfo getDevice(int pos) {
        return devices.get(pos);
    }

    public interface OnDeviceActionListener {
        void onSettingClick(int position);

        void onCloudClick(int position);

        void onDeviceClick(int position);

        void onMessageClick(int position);
    }

    private final int viewTypeItem = 1;
    private final int viewTypeFoot = 2;
    private ArrayList<DeviceInfo> devices = new ArrayList<>();

    /**
     * Maps an adapter position to the DeviceViewHolder last bound there; onBindViewHolder keeps it
     * current and refreshStatus reads it.
     */
    private SparseArray<DeviceViewHolder> holders = new SparseArray<>();

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void setFootView(View footView) {
        this.footView = footView;
        // Runs after the field is set, so with a footer getItemCount() - 1 is the footer's
        // position; with footView set to null it refreshes the last device row instead.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setOnDeviceActionListener(OnDeviceActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setDevices(ArrayList<DeviceInfo> devices) {
        this.devices = devices;
    }

    public ArrayList<DeviceInfo> getDevices() {
        return devices;
    }

    public ArrayList<String> getDeviceCodes() {
        // Returns null, not an empty list, when there are no devices, so callers must check for
        // null.
        ArrayList<String> deviceCodes = null;
        if (devices != null && devices.size() > 0) {
            deviceCodes = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                deviceCodes.add(devices.get(i).deviceCode);
            }
        }
        return deviceCodes;
    }

    /**
     * Walks the remembered holders and repaints only the status text and colour from the current
     * devices list; an entry whose position now lies past the end of the list is deleted instead.
     */
    public void refreshStatus() {
        for (int i = 0; i < holders.size(); i++) {
            int k = holders.keyAt(i);
            if (k > devices.size() - 1) {
                holders.delete(k);
                continue;
            }
            DeviceViewHolder holder = holders.get(k);
            DeviceInfo deviceInfo = devices.get(k);

            holder.statusText.setText(deviceInfo.getStatusText());
            // deviceStatus 1 gets the same fixed opaque colour as in onBindViewHolder; every other
            // value is grey.
            if (deviceInfo.deviceStatus == 1) {
                holder.statusText.setTextColor(Color.argb(255, 89, 167, 54));
            } else {
                holder.statusText.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 devices and a footer give 4 items, with the footer at position 3.
        return footView == null ? devices.size() : devices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer every position is a device row.
        if (footView == null) return viewTypeItem;
        return position == getItemCount() - 1 ? viewTypeFoot : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case viewTypeItem:
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;

                DeviceInfo deviceInfo = devices.get(position);
                deviceViewHolder.nameText.setText(deviceInfo.cameraNickName);
                deviceViewHolder.statusText.setText(deviceInfo.getStatusText());
                if (deviceInfo.deviceStatus == 1) {
                    deviceViewHolder.statusText.setTextColor(Color.argb(255, 89, 167, 54));
                } else {
                    deviceViewHolder.statusText.setTextColor(Color.GRAY);
                }

                // Whether the badge shows is decided by DeviceSettings from the device code and
                // the latest message time.
                if (DeviceSettings.checkNewMsg(deviceInfo.deviceCode, deviceInfo.latestMsgTime)) {
                    deviceViewHolder.messageNew.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.messageNew.setVisibility(View.GONE);
                }

                // cloudActiveStatus 0 shows the cloud-unavailable mark; any other value hides it.
                if (deviceInfo.cloudActiveStatus == 0) {
                    deviceViewHolder.cloudUnavailable.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.cloudUnavailable.setVisibility(View.GONE);
                }

                // The model icon shows only when CameraIcons maps the device code to something
                // other than the default camera drawable.
                int iconResId = CameraIcons.getDrawableRes(deviceInfo.deviceCode);
                if (iconResId != R.drawable.yj_camera_device_default) {
                    deviceViewHolder.icon.setVisibility(View.VISIBLE);
                    deviceViewHolder.icon.setImageResource(iconResId);
                } else {
                    deviceViewHolder.icon.setVisibility(View.GONE);
                }

                // A non-empty stored snapshot path is loaded into the background with fit-center,
                // blur and rounded-corner transforms, with the corner drawable passed for both
                // drawable arguments; with no path, the corner drawable itself is shown.
                String path = DeviceSettings.getSnapPath(deviceInfo.deviceCode);
                if (!TextUtils.isEmpty(path)) {
                    ImageLoader.loadWithTransforms(YjApplication.app, path,
                            R.drawable.yj_main_device_icon_cornor, R.drawable.yj_main_device_icon_cornor,
                            deviceViewHolder.iconBg,
                            new FitCenter(context), new BlurTransformation(context), new RoundedCornersTransformation(context));
                } else {
                    ImageLoader.loadResource(YjApplication.app, R.drawable.yj_main_device_icon_cornor, deviceViewHolder.iconBg);
                }

                // Each clickable area carries its bound position as an Integer tag, which the
                // shared listeners unbox to find the row. The tags are set on every bind because
                // holders are reused across positions.
                deviceViewHolder.itemLayout.setTag(position);
                deviceViewHolder.settingLayout.setTag(position);
                deviceViewHolder.cloudLayout.setTag(position);
                deviceViewHolder.messageLayout.setTag(position);

                // The shared listeners call actionListener with no null check, so
                // setOnDeviceActionListener must be called before any item can be clicked. The ids
                // do not name what the rows show: device_item holds the settings text,
                // device_setting_layout the cloud text and device_cloud_layout the live preview.
                deviceViewHolder.itemLayout.setOnClickListener(settingClickListener);
                deviceViewHolder.settingLayout.setOnClickListener(cloudClickListener);
                deviceViewHolder.cloudLayout.setOnClickListener(deviceClickListener);
                deviceViewHolder.messageLayout.setOnClickListener(messageClickListener);

                // A recycled holder may still be registered under its previous position. Removing
                // that entry first keeps each holder under its current position only, so
                // refreshStatus never paints a reused holder with another device's status.
                int oldIndex = holders.indexOfValue(deviceViewHolder);
                if (oldIndex >= 0) {
                    holders.removeAt(oldIndex);
                }
                holders.put(position, deviceViewHolder);
                break;
            case viewTypeFoot:
                // The footer view is supplied ready-made and needs no binding.
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets a holder around footView; getItemViewType only returns that
        // type while footView is set.
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yj_main_device_item, parent, false);
            return new DeviceViewHolder(v);
        }
        return new FootViewHolder(footView);
    }

    /**
     * Looks up the row's sub-views once at creation so that binding and refreshStatus can update
     * them directly.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private LinearLayout settingLayout;
        private RelativeLayout cloudLayout;
        private RelativeLayout messageLayout;

        private TextView settingText;
        private TextView cloudText;

        private TextView nameText;
        private TextView statusText;
        private ImageView icon;
        private ImageView iconBg;

        private ImageView messageNew;
        private ImageView cloudUnavailable;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.device_item);
            settingLayout = (LinearLayout) itemView.findViewById(R.id.device_setting_layout);
            cloudLayout = (RelativeLayout) itemView.findViewById(R.id.device_cloud_layout);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.device_message_layout);
            nameText = (TextView) itemView.findViewById(R.id.device_name);
            statusText = (TextView) itemView.findViewById(R.id.device_status);
            iconBg = (ImageView) itemView.findViewById(R.id.device_icon_bg);
            icon = (ImageView) itemView.findViewById(R.id.device_icon);
            settingText = (TextView) itemView.findViewById(R.id.device_setting);
            cloudText = (TextView) itemView.findViewById(R.id.device_cloud);
            cloudUnavailable = (ImageView) itemView.findViewById(R.id.device_cloud_unavailable);
            messageNew = (ImageView) itemView.findViewById(R.id.device_message_new);
        }
    }

    /**
     * Wraps the footer view the caller supplies, with no fields of its own.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each shared listener reads the position from the tag set in onBindViewHolder and forwards
     * it; one instance serves all rows.
     */
    View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            actionListener.onSettingClick(position);
        }
    };

    View.OnClickListener cloudClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            actionListener.onCloudClick(position);
        }
    };

    View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            actionListener.onDeviceClick(position);
        }
    };

    View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            actionListener.onMessageClick(position);
            // Hides the new-message badge found under the clicked view straight away, so the row
            // looks read before any rebind.
            View messageNew = v.findViewById(R.id.device_message_new);
            messageNew.setVisibility(View.GONE);
        }
    };

}
