package com.cn21.videolib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J20: make a video from three pictures (the call MakeVideoImageList2Activity makes), engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoBuilderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void videoFromThreePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 90, 160));
            File f = tmp.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures.add(f.getAbsolutePath());
        }
        final String[] result = new String[2];
        final boolean[] finished = new boolean[2];
        VideoBuilder maker = VideoBuilder.getInstance().init(app);
        maker.setProgressCallback(new VideoBuilder.BuildCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onBuildFinished(boolean success, String thumbPath, String videoPath) {
                finished[0] = true;
                finished[1] = success;
                result[0] = thumbPath;
                result[1] = videoPath;
            }
        });
        maker.makeVideoFromPictures(pictures);
        long end = System.currentTimeMillis() + 20000;
        while (!finished[0]) {
            if (System.currentTimeMillis() > end) fail("no result");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(finished[1]);
        assertNotNull(result[0]);
        File video = new File(result[1]);
        assertTrue(video.isFile() && video.length() > 0);
    }
}
