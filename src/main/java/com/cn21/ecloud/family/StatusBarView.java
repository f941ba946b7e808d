/*
 * A bare View subclass with only the single-Context constructor and no behaviour of its own.
 */
package com.cn21.ecloud.family;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View{

    public StatusBarView(Context context) {
        super(context);
    }
}
