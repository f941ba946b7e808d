package com.cn21.ui.library;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.LinearLayout;

import com.cn21.ui.library.item.CN21SingleLineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiLibraryTest {
    @Test
    public void singleLineItemInflatesItsRow() {
        CN21SingleLineItem item = new CN21SingleLineItem(RuntimeEnvironment.getApplication());
        assertSame(LinearLayout.VERTICAL, item.getOrientation());
        assertNotNull(item.findViewById(R.id.view_item_left_tv));
        assertNotNull(item.findViewById(R.id.view_item_right_toggle));
    }
}
