/*
 * Robolectric checks of three library widgets. The single-line item must build its own child
 * views. The head bar must take its title and left icon from XML attributes and pass a left icon
 * click to its listener. The announcement view must fall back to a plain colour background.
 */
package com.cn21.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ui.library.announcement.CN21AnnouncementView;
import com.cn21.ui.library.headbar.CN21HeadBar;
import com.cn21.ui.library.item.CN21SingleLineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiLibraryTest {
    @Test
    public void singleLineItemInflatesItsRow() {
        // Only a context is passed, so the left text and right toggle the test looks up must be
        // created by the item's constructor itself.
        CN21SingleLineItem item = new CN21SingleLineItem(RuntimeEnvironment.getApplication());
        // assertSame boxes both ints, and small Integer values come from the shared cache, so this
        // passes whenever the orientation equals VERTICAL (1).
        assertSame(LinearLayout.VERTICAL, item.getOrientation());
        assertNotNull(item.findViewById(R.id.view_item_left_tv));
        assertNotNull(item.findViewById(R.id.view_item_right_toggle));
    }

    /** The README example: a head bar with a title and a back icon, whose left click reaches the listener. */
    @Test
    public void headBarShowsTitleAndReportsLeftClick() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cn21CenterTitle, "Settings")
                .addAttribute(R.attr.cn21LeftIcons, "@drawable/cn21_close_icon")
                .build();
        CN21HeadBar bar = new CN21HeadBar(RuntimeEnvironment.getApplication(), attrs);
        // Index 0 counts left clicks and index 1 right clicks; an array lets the anonymous
        // listener change them while the local stays effectively final.
        final int[] clicks = new int[2];
        bar.setOnClickListener(new CN21HeadBar.HeadBarClickListener() {
            @Override public void onLeftClick() { clicks[0]++; }
            @Override public void onRightClick() { clicks[1]++; }
        });

        assertEquals("Settings", ((TextView) bar.findViewById(R.id.cn21_head_bar_center_title)).getText().toString());
        // Only left icons were given in the attributes, so the right icon view is expected to be
        // hidden.
        assertEquals(View.GONE, bar.findViewById(R.id.cn21_head_bar_right_iv).getVisibility());
        // One click on the left icon must give exactly one left call and no right call.
        bar.findViewById(R.id.cn21_head_bar_left_iv).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(0, clicks[1]);
    }

    /** An announcement view given no cn21Background shows the default background colour, not the icon's. */
    @Test
    public void announcementViewDefaultsToBackgroundColor() {
        CN21AnnouncementView view = new CN21AnnouncementView(RuntimeEnvironment.getApplication());
        // The cast makes the test fail with a ClassCastException if the view sets a background of
        // any other drawable kind.
        assertEquals(view.getResources().getColor(R.color.cn21_announcement_default_background_color),
                ((ColorDrawable) view.getBackground()).getColor());
    }
}
