package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.WebViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each tile of the More tab opens its screen; the tab's page opens the starred files.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends StartTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyTileOpensItsScreen() throws Exception {
        MainPageActivity main = openMoreTab();

        GridView grid = (GridView) main.findViewById(R.id.moretab_itemview_grid);
        assertTrue(host.runUntil(h -> grid.getChildCount() > 0, 10000));
        List<String> opened = new ArrayList<>();
        String speedUpPage = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            int before = host.log().size();
            android.view.ViewGroup decor = (android.view.ViewGroup) main.getWindow().getDecorView();
            int layers = decor.getChildCount();
            View tile = grid.getChildAt(i);
            tile.performClick();
            host.settle(500, 5000);
            if (host.top() instanceof WebViewOrderActivity) {
                speedUpPage = shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl();
            }
            if (host.log().size() > before) {
                opened.add(host.log().get(host.log().size() - 1));
            } else {
                // The "recommend to friends" tile opens its share panel over the page; once it has
                // slid in, Cancel slides it out and it is gone.
                assertTrue("tile " + i + " opened nothing", decor.getChildCount() > layers);
                opened.add("panel");
                decor.findViewById(R.id.tv_cancel).performClick();
                host.settle(500, 3000);
                assertEquals(layers, decor.getChildCount());
            }
            // Back to the main page.
            while (host.top() != main && host.top() != null) {
                Activity top = host.top();
                top.finish();
                host.settle(300, 3000);
            }
        }
        assertEquals(grid.getChildCount(), opened.size());
        // The speed-up tile's order page is a web page the stand-in serves (signed in, then redirected).
        assertTrue(speedUpPage, speedUpPage.startsWith(server.baseUrl()));
        assertTrue(FamilyTestSupport.webPage(speedUpPage).contains("家庭云提速包"));
        // The flow-pack tag the adapter holds is the flow-pack tile's drawable.
        assertEquals(2130838299, R.drawable.moretab_flowpack);
    }

    @Test
    public void pageActionShowsTheStarredFiles() throws Exception {
        MainPageActivity main = openMoreTab();

        // The More tab's web page asks for the starred files (client page 19).
        WebViewUtil.JsNativeActionObject page = (WebViewUtil.JsNativeActionObject)
                shadowOf((WebView) main.findViewById(R.id.my_webview)).getJavascriptInterface("nativeActionObject");
        page.runClientAction("{\"cmd\":\"openClientPage\",\"params\":{\"go\":19}}");

        assertTrue(host.visibleTexts().toString(), shows("心标", 5000));
        // The title stays once the hidden family files list has loaded.
        host.settle(500, 3000);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("心标"));
        assertEquals(main, host.top());
        assertEquals(host.log().toString(), 1, Collections.frequency(host.log(), "MainPageActivity"));
    }

    /** From the start, signed in to a family, the main page with its More tab shown. */
    private MainPageActivity openMoreTab() {
        store.createFamily(user, 2, "Lin family");
        MainPageActivity main = openTab(R.id.tab5);
        host.settle(500, 3000);
        return main;
    }
}
