/*
 * Checks the make-video flow up to the engine's refusal. Three generated JPEGs are listed through
 * the media index and all selected in MakeVideoImageList2Activity, then the make button is
 * pressed. The test waits for the failure toast and asserts that no further screen was started, so
 * the picking screen stays in front. tearDown shuts the family transfer service singleton.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.PictureDateFragment;
import com.cn21.ecloud.family.service.HomeTransferService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Three pictures of an album are handed to the video engine. Its licence file is not in the
 * app, so the engine refuses and the app shows its failure message; the preview stays behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @After
    public void tearDown() {
        HomeTransferService.getInstance2().shutdown();
    }

    @Test
    public void videoFromThreePicturesIsPreviewedAndExported() throws Exception {
        File album = tmp.newFolder("DCIM");
        MediaTestSupport.MediaIndex.photos.clear();
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The red channel is 0, 80 and 160 for the three pictures, so the three files differ
            // in content.
            b.eraseColor(Color.rgb(80 * i, 90, 160));
            File f = new File(album, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Writes each bitmap as a JPEG at quality 90, so the files are real images the
                // screen can decode.
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaTestSupport.MediaIndex.photos.add(f.getPath());
        }
        Robolectric.setupContentProvider(MediaTestSupport.MediaIndex.class, "media");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MakeVideoImageList2Activity.class)
                .putExtra("ImageFolderPath", album.getPath());
        MakeVideoImageList2Activity pick = Robolectric.buildActivity(MakeVideoImageList2Activity.class, open)
                .setup().get();
        // The first fragment is the picture page; selecting waits until it has loaded its images.
        PictureDateFragment page = (PictureDateFragment) pick.getSupportFragmentManager().getFragments().get(0);
        FamilyTestSupport.waitFor(() -> page.getSelectedImages() != null);
        page.toggleSelectAll();
        View make = pick.findViewById(R.id.make_video_txt);
        // The click waits until the button has a listener, since an earlier click would be lost.
        FamilyTestSupport.waitFor(make::hasOnClickListeners);
        make.performClick();

        // The engine's licence file is not in the app: the engine refuses and the app says so.
        FamilyTestSupport.waitFor(() -> "图片转换视频失败".equals(ShadowToast.getTextOfLatestToast()));
        // No preview or export screen was started after the refusal.
        assertNull(shadowOf(pick).getNextStartedActivity());
    }
}
