/*
 * A BaseAdapter that builds one row per TabItem for a "more" tab and routes row clicks to feature
 * actions. getView inflates a row, fills its title, icon background and badge, then tags the row
 * with the item's background resource id. One shared click listener turns that tag back into a
 * string and picks one of eight handlers. Each handler records a tracking event and then starts an
 * activity, opens a module or shows a popup. The host can call handleBackPressed to close the
 * recommend popup, which is the only state kept between clicks.
 */
package com.cn21.ecloud.family.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.FamilyGuide;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.MusicPlayActivity2;
import com.cn21.ecloud.family.activity.OrderFlowPackActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.ui.RecommendToFriendPopup;
import com.cn21.ecloud.ui.widget.TabItem;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.yj.app.base.YjApplication;

import java.util.List;

import org.simple.eventbus.EventBus;

public class MoreTabItemAdapter extends BaseAdapter implements BackPressHandler {
    /**
     * The list reference given to the constructor or to setData is stored as is, so getCount,
     * getItem and getView always read the caller's current list.
     */
    private List<TabItem> items = null;
    private Context mContext;
    /**
     * Only onRecommendClicked assigns this and only handleBackPressed reads it, so it stays null
     * until the first recommend click.
     */
    private RecommendToFriendPopup popupDialog;
    // Items are tagged with their icon resource id
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView, so toString gives its decimal digits; an item
            // whose background is 2130838327 yields "2130838327" and goes to onQosClicked, while
            // any background not listed falls to default and the click does nothing.
            switch (v.getTag().toString()) {
                case "2130838327":
                    onQosClicked();
                    break;
                case "2130838299":
                    onFlowClicked();
                    break;
                case "2130838304":
                    onVipClicked();
                    break;
                case "2130838321":
                    onRecommendClicked();
                    break;
                case "2130838295":
                    onBackupClicked();
                    break;
                case "2130838324":
                    onSmartDeviceClicked();
                    break;
                case "2130838311":
                    onMusicClicked();
                    break;
                case "2130838315":
                    onMemberCloudClicked();
                    break;
                default:
                    break;
            }
        }
    };


    public MoreTabItemAdapter(Context context, List<TabItem> items) {

        this.items = items;
        this.mContext = context;

    }

    /**
     * Only swaps the list reference; rows already on screen change only when the list view asks
     * for them again.
     */
    public void setData(List<TabItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item that moves within the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; with a null root,
        // LayoutInflater ignores the root layout params from the XML.
        View view = LayoutInflater.from(mContext).inflate(R.layout.more_tab_items, null);
        ViewHolder holder = new ViewHolder(view);
        holder.name.setText(items.get(position).getTitle());
        holder.currentIcon.setBackgroundResource(items.get(position).getBackground());
        // The badge is only ever made visible here, never hidden, so an item that is not selected
        // keeps the visibility set in the layout.
        if (items.get(position).isSelected()) {
            holder.newView.setVisibility(View.VISIBLE);
        }
        // The click dispatch reads this tag, so two items with the same background resource would
        // run the same handler.
        view.setTag(Integer.valueOf(items.get(position).getBackground()));
        view.setOnClickListener(itemClickListener);
        return view;
    }

    @Override
    public boolean handleBackPressed() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     *
     * 网络加速事件
     */
    private void onQosClicked() {
        CommonUtils.trackEventWithParams(mContext, "manager_click_qos", null);
        CommonUtils.openSpeedUpPackage(mContext);
        // Posts an empty FamilyGuide on the default EventBus after the speed-up package is opened,
        // for any subscriber that reacts to it.
        EventBus.getDefault().post(new FamilyGuide());
    }

    /**
     * 定向流量
     */
    private void onFlowClicked() {
        CommonUtils.trackEventWithParams(mContext, "manager_click_flow", null);
        Intent flowpackintent = new Intent(mContext, OrderFlowPackActivity.class);
        mContext.startActivity(flowpackintent);
    }

    /**
     * VIP特权
     */
    private void onVipClicked() {
        CommonUtils.trackEventWithParams(mContext, "manager_click_vip", null);
        Intent intent = new Intent(mContext, SelectLocationActivity.class);
        mContext.startActivity(intent);
    }

    private void onRecommendClicked() {
        // Each click builds a new popup and overwrites the field, so only the newest popup can be
        // closed by handleBackPressed.
        popupDialog = new RecommendToFriendPopup(mContext);
        popupDialog.show();
        CommonUtils.trackEvent("manager_click_recommend");
    }


    /**
     * 手机备份
     */
    private void onBackupClicked() {

        // This handler records no tracking event, unlike most of the others.
        Intent intent = new Intent(mContext, BackupImagesActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 智能硬件
     */
    private void onSmartDeviceClicked() {

        String name = FamilySessionManager.getInstance().getRemarkName();
        Long userID = Long.valueOf(FamilySessionManager.getInstance().getFamilyId());
        String userName = FamilySessionManager.getInstance().getSession().getLoginName();
        // Falls back to the user name saved in preferences when the session has no login name.
        if (userName == null) {
            userName = AppPreferences.getUserName(ApplicationEx.app);
        }
        // Keeps only the text before the first '@', so a login written as an email address is
        // reduced to its local part.
        if (userName.contains("@")) {
            String[] strs = userName.split("@");
            userName = strs[0];
        }
        // The access token and user name are registered before openDeviceList, so the device list
        // opens with this user already set.
        YjApplication.setUser(AccessTokenManager.getInstance().getAccessToken(), userName);
        YjApplication.openDeviceList(mContext);
        CommonUtils.trackEventWithParams(mContext, "family_smart_device", null);

    }

    /**
     * 移动音乐电台
     */
    private void onMusicClicked() {
        CommonUtils.trackEventWithParams(mContext, "manager_click_music", null);
        Intent intent = new Intent(mContext, MusicPlayActivity2.class);
        mContext.startActivity(intent);
    }

    /**
     * 成员云盘
     */
    private void onMemberCloudClicked() {

        CommonUtils.trackEventWithParams(mContext, "manager_click_membercloud", null);
        Folder mCurrentFolder = new Folder();
        mCurrentFolder.name = "云盘";
        // The same -11 id is copied into the query's folderId below, so the folder extra and the
        // request point to the same folder.
        mCurrentFolder.id = -11L;

        FileListQuery request = new FileListQuery();
        request.folderId = mCurrentFolder.id;
        request.sortKey = "云盘";
        request.mediaType = 0;
        request.sortField = 0;
        request.sortOrder = 15;
        // Sort field and direction come from the user's saved file sort preferences; the other
        // query fields are fixed values.
        request.orderBy = AppPreferences.getFileSortField(mContext);
        request.descending = AppPreferences.isFileSortDescending(mContext);
        request.listType = 1;
        request.pageSize = 30;
        request.isHomeSpace = false;
        request.fromNetwork = false;
        request.useCache = true;

        // CloudFileActivity receives the folder and query under the "folder" and "request_param"
        // keys, along with three flag extras.
        Intent intent = new Intent(mContext, CloudFileActivity.class);
        intent.putExtra("isFromPrivateZoon", false);
        intent.putExtra("from_share", 0);
        intent.putExtra("isFromBackup", true);
        intent.putExtra("folder", mCurrentFolder);
        intent.putExtra("request_param", request);
        mContext.startActivity(intent);

    }

    /**
     * Its constructor fills the fields by injection, and getView builds a new holder for each row
     * without attaching it to the view.
     */
    class ViewHolder {

        @InjectView(R.id.moretab_item_text)
        TextView name;

        @InjectView(R.id.moretab_item)
        ImageView currentIcon;
        @InjectView(R.id.moretab_item_new)
        ImageView newView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);

        }

    }
}
