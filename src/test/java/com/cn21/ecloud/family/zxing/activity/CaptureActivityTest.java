/*
 * Drives the QR scan screen end to end against a local test server. setUp starts the server,
 * creates a family owned by another account and signs the scanning account in. Each test calls
 * scan, which opens CaptureActivity, fires its surface callback by hand and feeds the camera one
 * preview frame that frameOf draws from a QR code of the given text. The decoded text then decides
 * whether the screen joins a family or opens the TV sign-in page. The family list test also passes
 * the scan result back to FamilyListActivity, so its order is start for result, scan, finish, then
 * receiveResult.
 */
package com.cn21.ecloud.family.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.zxing.camera.CameraManager;
import com.cn21.ecloud.family.zxing.qrcode.QrCodeEncoder;
import com.cn21.sdk.family.netapi.bean.Family;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.CloudServer;
import standin.server.Store;

/** Join a family or sign a TV in by scanning a QR code; the camera shows the picture the test gives. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;
    private Store.Family family;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server rooted in its own temporary folder, and tearDown stops it.
        server = FamilyTestSupport.startServer(tmp.newFolder("server"));
        Store.User owner = server.store().ensureUser("owner@example.com");
        // The family's owner is a different account, so the scanner starts outside the family,
        // which both join tests rely on.
        family = server.store().createFamily(owner, 1, "Our home");
        FamilyTestSupport.signIn(server, "scanner-token", "scanner@example.com");
        // the scan screen's beep: the media player plays the bundled sound
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer(server);
    }

    @Test
    public void scannedJoinCodeJoinsTheFamily() throws Exception {
        // The family list's scan icon opens the scanner for its result (the list of two families stays shown).
        Store.User scanner = server.store().userByAccount("scanner@example.com");
        server.store().createFamily(scanner, 2, "Mine");
        server.store().createFamily(scanner, 2, "Parents");
        FamilyListActivity list = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        list.findViewById(R.id.head_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        // The code carries the family id in its query and the JoinFamily marker after the hash.
        // The join completes asynchronously, so the test polls until the screen is finishing.
        CaptureActivity activity = scan("https://h5.example/join?familyId=" + family.id + "#JoinFamily");
        FamilyTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The joined family comes back serialized in the result intent. Its id must match the
        // scanned one, and the server must now list the scanner as a member.
        Family joined = (Family) shadowOf(activity).getResultIntent().getSerializableExtra("Family");
        assertEquals(family.id, joined.id);
        assertNotNull(server.store().member(family, scanner.id));
        // Back on the list, the joined family is entered: its main page opens.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        FamilyTestSupport.waitFor(() -> {
            Intent next = shadowOf(list).getNextStartedActivity();
            return next != null && MainPageActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Entering the family also makes it the current family in the family session.
        assertEquals(family.id, FamilySessionManager.getInstance().getFamilyId());
    }

    @Test
    public void joiningAgainShowsAlreadyMemberAndScansOn() throws Exception {
        server.store().addMember(family, "scanner@example.com");
        CaptureActivity activity = scan("https://h5.example/join?familyId=" + family.id + "#JoinFamily");
        // Here the server already lists the scanner as a member, so the screen shows the
        // already-member toast instead of returning a result.
        FamilyTestSupport.waitFor(() -> ShadowToast.showedToast("您已是该家庭云的成员"));

        // The screen stays open so another code can be scanned.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scannedTvSignInCodeOpensTheFamilyConfirmPage() throws Exception {
        String code = "https://home.cloud.189.cn/tvLogin?uuid=42#FamilyQRCodeLogin";
        CaptureActivity activity = scan(code);
        // nextScreen returns the intent the scan screen started.
        Intent page = FamilyTestSupport.nextScreen(activity);
        assertEquals(WebViewSimpleActivity.class.getName(), page.getComponent().getClassName());
        // the page opens signed in with the family session, then goes on to the scanned address
        assertEquals(code, Uri.parse(page.getStringExtra("loadUrl")).getQueryParameter("redirectUrl"));
        // the web site's sign-in page is on a placeholder host, which the host setting maps to the stand-in
        assertTrue(Uri.parse(page.getStringExtra("loadUrl")).getHost().endsWith(".example"));
    }

    /** Opens the scan screen, lets the surface appear and shows the camera one frame holding the code. */
    private CaptureActivity scan(String text) throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent()).setup();
        CaptureActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.preview_view);
        // surfaceCreated is called directly so the activity continues as if the preview surface
        // had been created. After it, the CameraManager singleton holds the camera that is read
        // below.
        activity.surfaceCreated(surface.getHolder());

        // The camera is read from CameraManager's private camera field. Its preview size sets the
        // frame's dimensions, so the frame has the size the preview callback expects.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The shadow camera hands this single frame to the preview callback the scan screen
        // registered.
        shadowOf(camera).invokePreviewCallback(frameOf(text, size.width, size.height));
        return activity;
    }

    /** The luminance plane of a camera frame showing the QR code of the text in its middle. */
    private static byte[] frameOf(String text, int width, int height) throws Exception {
        // The code is drawn as a square as large as the shorter side, for example 480 pixels in a
        // 640 by 480 preview.
        int side = Math.min(width, height);
        Bitmap code = QrCodeEncoder.createQrCodeBitmap(text, side);
        // A 4:2:0 preview frame is width*height luminance bytes followed by half as many chroma
        // bytes. For 640 by 480 that is 307200 + 153600 = 460800 bytes. Only the luminance plane
        // is drawn, and the chroma bytes stay zero.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 is white, so everything around the code reads as blank background.
        java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
        // These offsets centre the code. For 640 by 480 the code starts at left 80, top 0.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only pure black bitmap pixels become dark luminance; every other pixel stays
                // white.
                if (code.getPixel(x, y) == Color.BLACK) {
                    // This is a row-major index into the luminance plane, shifted by the centring
                    // offsets.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
