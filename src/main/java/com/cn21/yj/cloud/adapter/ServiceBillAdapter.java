/*
 * Shows the user's cloud service bills as rows with an icon, a description from BillUtils, a
 * period line and an optional bound-device line. A bill's status decides the row: -1 shows the
 * in-hand tip, 0 shows an arrow and is tappable, and 1 shows the bound camera's nickname. Taps
 * send the bill to the ServiceBillClickListener, found through the position stored as the row's
 * tag. setBills replaces the list and rebinds every row.
 */
package com.cn21.yj.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.util.BillUtils;
import com.cn21.yj.cloud.model.CloudServiceBill;

import java.util.List;

public class ServiceBillAdapter extends RecyclerView.Adapter<ServiceBillAdapter.ServiceBillHolder> {

    private Context context;
    private List<CloudServiceBill> bills;

    private ServiceBillClickListener listener;
    /**
     * Reads the tag only when a listener is set. The tag is an Integer, which the cast unboxes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener != null) {
                int pos = (int)v.getTag();
                listener.onBillClick(bills.get(pos));
            }
        }
    };

    /**
     * No bills are shown until setBills is called, since getItemCount reports 0 for a null list.
     */
    public ServiceBillAdapter(Context context) {
        this.context = context;
    }

    public ServiceBillHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yj_cloud_server_item, parent, false);
        return new ServiceBillHolder(view);
    }

    public void setListener(ServiceBillClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(ServiceBillHolder holder, int position) {
        CloudServiceBill bill = bills.get(position);

        holder.icon.setImageResource(BillUtils.getBillIconRes(bill));
        holder.title.setText(BillUtils.describeBill(bill));

        // Any status other than -1 shows the formatted period; -1 shows a fixed tip instead.
        if(bill.status != -1) {
            holder.duration.setText(context.getString(R.string.yj_device_cloud_service_item_duration,
                    BillUtils.formatBillPeriod(bill)));
        } else {
            holder.duration.setText(context.getString(R.string.yj_cloud_service_item_inhand_tip));
        }

        // Both branches set visibility and the click listener because holders are reused. A row
        // that last showed a status 0 bill would otherwise keep its arrow and its listener.
        if(bill.status == 0) {
            holder.arrow.setVisibility(View.VISIBLE);

            holder.root.setTag(position);
            holder.root.setOnClickListener(clickListener);
        } else {
            holder.arrow.setVisibility(View.GONE);
            holder.root.setOnClickListener(null);
        }

        // The device line is hidden for every other status, for the same reuse reason.
        if(bill.status == 1) {
            holder.deviceName.setText(context.getString(R.string.yj_device_cloud_service_item_device, bill.cameraNickName));
            holder.deviceName.setVisibility(View.VISIBLE);
        } else {
            holder.deviceName.setVisibility(View.GONE);
        }
    }

    public void setBills(List<CloudServiceBill> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public void onBindViewHolder(ServiceBillHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ServiceBillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ServiceBillHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;

        private ImageView icon;
        private TextView title;
        private TextView deviceName;
        private TextView duration;

        private ImageView arrow;

        public ServiceBillHolder(View view) {
            super(view);

            // The inflated item's root view is expected to be a RelativeLayout; any other root
            // makes this cast throw ClassCastException.
            root = (RelativeLayout) view;

            icon = (ImageView) view.findViewById(R.id.yj_cloud_package_icon);
            title = (TextView) view.findViewById(R.id.yj_cloud_package_name);
            deviceName = (TextView) view.findViewById(R.id.yj_cloud_package_device);
            duration = (TextView) view.findViewById(R.id.yj_cloud_package_duration);

            arrow = (ImageView) view.findViewById(R.id.yj_cloud_package_item_right_icon);
        }
    }

    public interface ServiceBillClickListener {

        void onBillClick(CloudServiceBill bill);
    }
}
