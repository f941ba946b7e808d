/*
 * Shows a dropdown popup anchored to a view, with two entries: one opens the add-device screen and
 * one opens the cloud service order list. The menu view is built on the first show and reused
 * after that. Each show wraps it in a new PopupWindow and dims the activity window to 70% alpha,
 * and the window returns to full alpha when the popup is dismissed.
 */
package com.cn21.yj.device.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cn21.yj.R;
import com.cn21.yj.cloud.ui.activity.CloudServiceOrderListActivity;
import com.cn21.yj.device.ui.activity.AddDeviceActivity;

import java.util.ArrayList;

public class RightMenuWindow {

    private ArrayList<String> items;

    private RightMenuView2 menuView;

    private PopupWindow popupWindow;

    public RightMenuWindow(ArrayList<String> items) {
        this.items = items;
    }

    /**
     * Dismisses the most recent popup; both item clicks call this before navigating.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    /**
     * The listeners capture the activity passed to the first show, because later shows reuse this
     * menu.
     */
    private void buildMenu(final Activity activity) {
        menuView = new RightMenuView2(activity);

        menuView.addItem(R.drawable.yj_main_menu_device, "添加设备", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                Intent intent = new Intent(activity, AddDeviceActivity.class);
                activity.startActivity(intent);
            }
        }).addItem(R.drawable.yj_main_menu_cloud, "云存储服务", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                CloudServiceOrderListActivity.start(activity);
            }
        });
    }

    /**
     * Sets the window alpha back to 1; a null activity or window is ignored.
     */
    public void resetWindowAlpha(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    public void show(final Activity activity, View view) {
        if (menuView == null) {
            buildMenu(activity);
        }
        // A focusable popup (last argument true) is built on every show; getContentView first
        // detaches the menu from the previous popup.
        popupWindow = new PopupWindow(menuView.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        // Undoes the dimming set above, however the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetWindowAlpha(activity);
            }
        });
        // 弹出窗口出现的位置
        int xoff = - activity.getResources().getDimensionPixelSize(R.dimen.yj_main_menu_width)
                + activity.getResources().getDimensionPixelSize(R.dimen.yj_main_menu_corner_edge)
                + view.getWidth() / 2;
        int  yoff = -activity.getResources().getDimensionPixelSize(R.dimen.yj_main_menu_yoff);
        Log.i("RightMenuWindow", "xoff --> "+ xoff +" , yoff --> " + yoff);
        // xoff moves the popup left by the menu width, then right by the corner edge and half the
        // anchor width. For a popup as wide as that dimension, the point corner-edge pixels in
        // from its right edge then sits under the anchor's centre. Example: width 150, edge 20 and
        // anchor 48 give -150 + 20 + 24 = -106.
        popupWindow.showAsDropDown(view, xoff, 0);
    }
}
