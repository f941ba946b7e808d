// Stand-in for the picker library's OptionsPickerView: a two-level list dialog.
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lvfq.pickerview.model.PickerItem;

import java.util.ArrayList;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Context context;
    private ArrayList<PickerItem> first;
    private ArrayList<ArrayList<PickerItem>> second;
    private String title;
    private int option1, option2;
    private OnOptionsSelectListener listener;
    private AlertDialog dialog;

    public OptionsPickerView(Context context) { this.context = context; }

    /**
     * Linkage is ignored here; in the library it ties the second wheel to the first wheel's
     * choice.
     */
    public void setPicker(ArrayList<PickerItem> options1, ArrayList<ArrayList<PickerItem>> options2, boolean linkage) {
        first = options1;
        second = options2;
    }

    public void setTitle(String title) { this.title = title; }
    /**
     * Text size and cyclic wheels are ignored here; the library applies both to its wheels.
     */
    public void setTextSize(float size) { }
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) { }
    public void setSelectOptions(int o1, int o2, int o3) { option1 = o1; option2 = o2; }
    public void setOnOptionsSelectListener(OnOptionsSelectListener l) { listener = l; }

    /** The picked options, as the user would leave them (tests call this to pick). */
    public void select(int o1, int o2) {
        option1 = o1;
        option2 = o2;
        if (listener != null) listener.onOptionsSelect(o1, o2, 0);
        if (dialog != null) dialog.dismiss();
    }

    public void show() {
        String[] names = new String[first == null ? 0 : first.size()];
        for (int i = 0; i < names.length; i++) names[i] = first.get(i).getPickerViewText();
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) { select(which, 0); }
                }).create();
        dialog.show();
    }
}
