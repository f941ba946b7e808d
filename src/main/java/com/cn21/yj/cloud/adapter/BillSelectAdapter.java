/*
 * Shows cloud service bills as PackageItemView rows in one of two modes, set together with the
 * list by setBills. In mode 0 a tap on a row's right image hands that bill to the
 * BillSelectClickListener. In mode 1 a tap on the row toggles its selection, with at most two
 * bills chosen. The selection is kept both in the bill's hasSelected flag and in selectedBills.
 * Click handlers find their bill through the position stored as the view's tag during binding.
 */
package com.cn21.yj.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn21.yj.R;
import com.cn21.yj.app.util.BillUtils;
import com.cn21.yj.cloud.model.CloudServiceBill;
import com.cn21.yj.cloud.ui.widget.PackageItemView;

import java.util.ArrayList;
import java.util.List;

public class BillSelectAdapter extends RecyclerView.Adapter<BillSelectAdapter.BillSelectHolder> {

    private Context context;
    private List<CloudServiceBill> bills;

    private int selectionMode; // 0 --- the right image of an item opens the bill
    // 1 --- items can be selected, at most two at a time

    private List<CloudServiceBill> selectedBills = new ArrayList<>();

    private BillSelectClickListener listener;
    /**
     * Used only in mode 0, on the right image. It reads the bound position from the tag and passes
     * that bill on, and does nothing when no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();

            if(listener != null) {
                listener.onBillClick(bills.get(pos));
            }
        }
    };

    /**
     * Toggles selection with a cap of two. Example: tap A (0 chosen, only A's row redrawn); tap B
     * (1 to 2, whole list redrawn so every other row turns disabled); tap C (ignored while two are
     * chosen and C is not one of them); tap A again (2 to 1, whole list redrawn so the rows
     * re-enable).
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            CloudServiceBill bill = bills.get(pos);

            if(selectedBills.size() == 0) {
                bill.hasSelected = true;
                selectedBills.add(bill);
                notifyItemChanged(pos);
            } else if(selectedBills.size() == 1) {
                if(!selectedBills.contains(bill)) {
                    bill.hasSelected = true;
                    selectedBills.add(bill);

                    notifyDataSetChanged();
                } else {
                    // Tapping the single chosen bill again clears it. Only its row changes,
                    // because no other row was disabled.
                    bill.hasSelected = false;
                    selectedBills.remove(bill);

                    notifyItemChanged(pos);
                }
            } else if(selectedBills.size() == 2) {
                if(selectedBills.contains(bill)) {
                    bill.hasSelected = false;
                    selectedBills.remove(bill);

                    notifyDataSetChanged();
                }
            }

        }
    };

    public BillSelectAdapter(Context context) {
        this.context = context;
    }

    public BillSelectHolder createHolder(ViewGroup parent, int viewType) {
        View view = new PackageItemView(parent.getContext());
        return new BillSelectHolder(view);
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps change what the caller holds.
     */
    public List<CloudServiceBill> getSelectedBills() {
        return selectedBills;
    }

    public void setListener(BillSelectClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(BillSelectHolder holder, int position) {
        CloudServiceBill bill = bills.get(position);

        holder.packageView.setPackageName(BillUtils.describeBill(bill));

        // Status -1 rows show the in-hand text and top image 2 instead of a period. Other rows
        // show the formatted period with top image 0.
        if(bill.status != -1) {
            holder.packageView.setPackageDuration(context.getString(R.string.yj_device_cloud_service_item_duration,
                    BillUtils.formatBillPeriod(bill)));
            holder.packageView.setTopImgStatus(0);
        } else {
            holder.packageView.setPackageDuration(context.getString(R.string.yj_device_cloud_service_item_inhand));
            holder.packageView.setTopImgStatus(2);
        }

        // Only status 0 bills get a non-zero right image: 1 in mode 0 and 2 in mode 1.
        if(bill.status == 0) {
            if(selectionMode == 0) {
                holder.packageView.setRightImgStatus(1);
            } else {
                holder.packageView.setRightImgStatus(2);
            }
        } else {
            holder.packageView.setRightImgStatus(0);
        }

        if(selectionMode == 0) {
            holder.rightImage.setTag(position);
            holder.rightImage.setOnClickListener(clickListener);
        } else if(selectionMode == 1){
            holder.packageView.setTag(position);
            holder.packageView.setOnClickListener(selectClickListener);

            if(bill.status != -1) {
                holder.packageView.setSelected(bill.hasSelected);

                // Once two bills are chosen, every other selectable row is disabled. This is why
                // selection changes that cross the cap redraw the whole list.
                if(selectedBills.size() < 2 || selectedBills.contains(bill)) {
                    holder.packageView.setEnabled(true);
                    holder.packageView.setTextAndImgEnabled(true);
                } else {
                    holder.packageView.setEnabled(false);
                    holder.packageView.setTextAndImgEnabled(false);
                }
            } else {
                // In-hand rows are disabled so they cannot be chosen, but they keep normal text
                // and lose the right image.
                holder.packageView.setEnabled(false);
                holder.packageView.setTextAndImgEnabled(true);
                holder.packageView.setRightImgStatus(0);
            }
        }
    }

    /**
     * The mode and the list change together, and every row is rebound.
     */
    public void setBills(List<CloudServiceBill> bills, int selectionMode) {
        this.bills = bills;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public void onBindViewHolder(BillSelectHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BillSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class BillSelectHolder extends RecyclerView.ViewHolder {

        private PackageItemView packageView;
        private ImageView rightImage;

        @SuppressLint("WrongViewCast")
        public BillSelectHolder(View view) {
            super(view);

            packageView = (PackageItemView) view;
            rightImage = (ImageView) packageView.findViewById(R.id.yj_device_cloud_package_item_right_img);
        }
    }

    public interface BillSelectClickListener {

        void onBillClick(CloudServiceBill bill);
    }
}
