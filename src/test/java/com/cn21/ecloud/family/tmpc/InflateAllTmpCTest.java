package com.cn21.ecloud.family.tmpc;

import android.app.Activity;
import android.content.Intent;

import com.cn21.ecloud.family.MediaTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class InflateAllTmpCTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void all() throws Exception {
        MediaTestSupport env = new MediaTestSupport(tmp.newFolder("server"));
        StringBuilder out = new StringBuilder();
        for (String name : Files.readAllLines(Paths.get("/tmp/c-acts.txt"))) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
                in.putExtra("album", (android.os.Parcelable) new com.cn21.ecloud.analysis.bean.Album());
                in.putExtra("SelectMonth", "2026-05");
                java.util.ArrayList<String> ids = new java.util.ArrayList<>(); ids.add("1");
                in.putStringArrayListExtra("fileIdList", ids);
                Robolectric.buildActivity(cls, in).setup();
                out.append("OK   ").append(name).append('\n');
            } catch (Throwable t) {
                Throwable c = t;
                StringBuilder where = new StringBuilder();
                for (StackTraceElement el : c.getStackTrace()) {
                    if (el.getClassName().startsWith("com.cn21")) { where.append(el).append(" | "); if (where.length() > 300) break; }
                }
                out.append("FAIL ").append(name).append(" : ").append(c).append(" @ ").append(where).append('\n');
            }
        }
        env.stop();
        Files.write(Paths.get("/tmp/c-inflate.txt"), out.toString().getBytes());
    }
}
