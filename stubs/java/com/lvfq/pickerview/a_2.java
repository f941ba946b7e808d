// Stand-in for the picker library's OptionsPickerView (shrunk name a): a two-level list dialog.
// a(l1,l2,linkage) = setPicker, b = setCyclic, z = setSelectOptions, a(a_3) = setOnOptionsSelectListener.
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class a_2 {
    /** OnOptionsSelectListener: m = onOptionsSelect. */
    public interface a_3 {
        void m(int options1, int options2, int options3);
    }

    private final Context context;
    private ArrayList<com.lvfq.pickerview.a.a_2> first;
    private ArrayList<ArrayList<com.lvfq.pickerview.a.a_2>> second;
    private String title;
    private int option1, option2;
    private a_3 listener;
    private AlertDialog dialog;

    public a_2(Context context) { this.context = context; }

    public void a(ArrayList<com.lvfq.pickerview.a.a_2> options1, ArrayList<ArrayList<com.lvfq.pickerview.a.a_2>> options2, boolean linkage) {
        first = options1;
        second = options2;
    }

    public void setTitle(String title) { this.title = title; }
    public void setTextSize(float size) { }
    public void b(boolean cyclic1, boolean cyclic2, boolean cyclic3) { }
    public void z(int o1, int o2, int o3) { option1 = o1; option2 = o2; }
    public void a(a_3 l) { listener = l; }

    /** The picked options, as the user would leave them (tests call this to pick). */
    public void select(int o1, int o2) {
        option1 = o1;
        option2 = o2;
        if (listener != null) listener.m(o1, o2, 0);
        if (dialog != null) dialog.dismiss();
    }

    public void show() {
        String[] names = new String[first == null ? 0 : first.size()];
        for (int i = 0; i < names.length; i++) names[i] = first.get(i).akT();
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) { select(which, 0); }
                }).create();
        dialog.show();
    }
}
