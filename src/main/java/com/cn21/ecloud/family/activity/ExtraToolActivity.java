/*
 * Shows a one-row tool list whose only row offers to install or remove a fixed app package, and
 * handles a tap through a confirm dialog. onCreate inflates the content into the common container,
 * sets up the header and configures the list. It builds the adapter last, because setupAdapter
 * attaches it to the list found in initListView. getData reads the install state once to choose
 * the row's hint. The click path checks that state again when the dialog opens and again in
 * openWps, so the action matches the state at that moment even if it changed after the list was
 * built.
 */
package com.cn21.ecloud.family.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraToolActivity extends BaseActivity {
    
    private BaseActivity mContext;
    /**
     * -1 means no override: paddingTop and bottomMargin are applied to the list only when they
     * hold another value.
     */
    private int paddingTop = -1;
    private int bottomMargin = -1;
    private XListView mListView;
    private final int initialValue = 0;
    private HeaderBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonui);
        mContext = this;

        RelativeLayout fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.extra_tools, null);
        fragmentContainer.addView(contentView);

        setupTitleBar();
        initListView(contentView);
        
        if (bottomMargin != -1) {
            mListView.setOutlineBottomMargin(bottomMargin);
        }
        setupAdapter();
        
    }

    SimpleAdapter adapter;
    LoadingDialog loadingDialog = null;

    private void setupAdapter() {
        // from and to pair up by index (icon with R.id.icon, txt with item_txt, hint with
        // add_remove_app). ToolAdapter's getView binds the same keys itself, so this mapping only
        // feeds the SimpleAdapter constructor.
        String[] from = new String[] { "icon", "txt", "hint" };
        int[] to = new int[] { R.id.icon, R.id.item_txt, R.id.add_remove_app };
        adapter = new ToolAdapter(this, getData(),
                R.layout.extra_tools_item, from, to);
        mListView.setAdapter(adapter);
    }
    
    /**
     * Builds one map per row, keyed like setupAdapter's from array. Only one row is added, so row
     * 0 and item id 0 both mean this app entry.
     */
    private List<HashMap<String, Object>> getData(){  
        List<HashMap<String, Object>> list = new ArrayList<>();  
          
        HashMap<String, Object> map = new HashMap<>();  
        map.put("icon", R.drawable.wps_icon);
        map.put("txt", "WPS");  
        // The hint reflects the install state when the list is built: a dash when the package is
        // installed and a plus when it is not, matching the uninstall or download question the
        // dialog later asks.
        if (CommonUtils.isPackageInstalled(this, "cn.wps.moffice_eng")) {
            map.put("hint", " — ");
        } else {
            map.put("hint", " + ");
        }
        list.add(map);  
          
        return list;  
    } 
    
    private class ToolAdapter extends SimpleAdapter {

        public ToolAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
            ItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.extra_tools_item, null);
                holder = new ItemHolder();
                holder.aboveLine = convertView.findViewById(R.id.above_line);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_txt);
                holder.hintText = (TextView) convertView.findViewById(R.id.add_remove_app);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // The separator above the row is switched on for the first row.
            if (position == 0) {
                holder.aboveLine.setVisibility(View.VISIBLE);
            }
            holder.iconView.setImageResource(((Integer)item.get("icon")).intValue());
            holder.titleText.setText((String)item.get("txt"));
            holder.hintText.setText((String)item.get("hint"));
           
            return convertView;
        }
    }
    
    private class ItemHolder {
        View aboveLine;
        ImageView iconView;
        TextView titleText;
        TextView hintText;
    }

    private void setupTitleBar() {
        // Header with only the back area active; tapping it finishes the activity.
        titleBar = new HeaderBar(this);
        titleBar.hTitle.setText("增强工具");
        titleBar.hActionView.setVisibility(View.GONE);
        titleBar.hMenuView.setVisibility(View.GONE);
        titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExtraToolActivity.this.finish();
            }

        });

    }

    private void initListView(View contentView) {
        mListView = (XListView) contentView.findViewById(R.id.listview);

        // Pull-to-refresh, pull-to-load and the footer are all turned off because the list only
        // holds fixed rows.
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setAdapter(null);
        mListView.setFooterDividersEnabled(false);
        mListView.setPullRefreshEnable(false);

        mListView.setOnItemClickListener(mOnItemClickListener);

        if (paddingTop != -1) {
            mListView.setPaddingTop(paddingTop);

        }
        if (bottomMargin != -1) {
            mListView.setOutlineBottomMargin(bottomMargin);
        }
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            //wps
            if (id == 0) {
                // id comes from the adapter's getItemId, which for SimpleAdapter equals the data
                // position, so 0 is the single app row and is not shifted by any header view the
                // list adds. The question asks about uninstalling or downloading according to the
                // install state at tap time.
                final ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.setIconAndText(R.drawable.confirm_dialog_icon,
                        CommonUtils.isPackageInstalled(mContext, "cn.wps.moffice_eng") ?
                                "是否卸载WPS?" : "是否下载WPS?", null);
                dialog.setConfirmButton(null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then openWps checks the install state again and picks
                        // the action.
                        openWps();
                    }

                });
                dialog.setCancelButton(null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });
                dialog.show();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from outliving the activity's
        // window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Installed leads to the system uninstall prompt; not installed opens the download URL taken
     * from resources.
     */
    private void openWps() {
        if (CommonUtils.isPackageInstalled(mContext, "cn.wps.moffice_eng")) {
            uninstallPackage("cn.wps.moffice_eng");
        } else {
            openDownloadUrl(getString(R.string.wps_download_url));
        }
    }
    
    private void openDownloadUrl(String url) {
        // startActivity throws when no app can handle the VIEW intent for this URL; the catch logs
        // it and shows a toast instead of crashing.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "无法下载WPS");
        }
    }

    private void uninstallPackage(String pkgName) {
        // ACTION_DELETE with a package: URI asks the system to show its uninstall confirmation for
        // pkgName; the package is removed only if the user agrees there.
        Uri uninstallUri = Uri.parse("package:" + pkgName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uninstallUri);
        startActivity(intent);
    }

}
