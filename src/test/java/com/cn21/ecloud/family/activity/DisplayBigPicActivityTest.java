package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.family.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J14: the picture viewer a picture list opens: swipe to the next picture and share it. */
@RunWith(RobolectricTestRunner.class)
public class DisplayBigPicActivityTest {

    @Test
    public void swipeThenShareOpensTheShareScreenForThatPicture() {
        ArrayList<File> pictures = new ArrayList<>();
        pictures.add(picture(11, "beach.jpg"));
        pictures.add(picture(12, "hills.jpg"));
        // the way the picture lists hand their pictures over
        ((ApplicationEx) RuntimeEnvironment.getApplication()).putExtra("pics", pictures);
        Intent intent = new Intent();
        intent.putExtra("imageListKey", "pics");
        intent.putExtra("activeImageIndex", 0);
        DisplayBigPicActivity activity = Robolectric.buildActivity(DisplayBigPicActivity.class, intent).setup().get();
        TextView number = activity.findViewById(R.id.photo_number);
        assertEquals("1/2", number.getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager_display_content)).setCurrentItem(2);
        assertEquals("2/2", number.getText().toString());

        activity.findViewById(R.id.ll_pic_op_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("hills.jpg", ((FolderOrFile) share.getSerializableExtra("shareFile")).nfile.name);
    }

    private static File picture(long id, String name) {
        File f = new File();
        f.id = id;
        f.name = name;
        f.size = 1024;
        return f;
    }
}
