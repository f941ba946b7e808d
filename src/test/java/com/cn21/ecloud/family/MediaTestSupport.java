/*
 * Starts the server for the media tests, signs a member in through the front service and makes a
 * family of theirs the current one, with phone permissions granted and Wi-Fi as the active
 * network. As a JUnit rule it runs before and after each test in a new temporary folder. Built
 * with a data folder, it starts at once and the caller must call stop itself. The public server,
 * user and family fields are filled by start. QueryOnlyProvider and MediaIndex give tests content
 * providers that answer queries from in-memory data.
 */
package com.cn21.ecloud.family;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.service.ServicePool;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * The stand-in server with a signed-in member of one family, as the media tests need it. As a rule
 * it starts before each test in a folder of its own and stops after it.
 */
public final class MediaTestSupport extends ExternalResource {
    /**
     * Used only on the rule path; the constructor that takes a data folder never creates it.
     */
    private final TemporaryFolder tmp = new TemporaryFolder();
    public CloudServer server;
    public Store.User user;
    public Store.Family family;

    public MediaTestSupport() {
    }

    /**
     * Starts right away, so the caller owns the lifetime and must call stop, usually in a finally.
     */
    public MediaTestSupport(File dataDir) throws Exception {
        start(dataDir);
    }

    @Override
    protected void before() throws Throwable {
        tmp.create();
        start(tmp.newFolder("server"));
    }

    @Override
    protected void after() {
        stop();
        tmp.delete();
    }

    /**
     * The family is created for the user that the login session names, so the steps keep this
     * order; both the session and the family end up as the current ones in FamilySessionManager.
     */
    private void start(File dataDir) throws Exception {
        // The user has granted what the screens ask for at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = FamilyTestSupport.startServer(dataDir);
        // The session's login name is what finds the server's user a few lines below.
        SessionInfo session = ServicePool.getInstance().acquireFrontService().login("token-1", "FAMILY_ANDROID",
                "1.0", "imei", "model", "Android", "15", "wifi", "", null, "", "");
        FamilySessionManager.getInstance().setSession(session);
        user = server.store().userByAccount(session.getLoginName());
        family = server.store().createFamily(user, 1, "Home");
        // The session manager takes the client's Family bean, so only the id and remark name are
        // copied from the server's record.
        Family f = new Family();
        f.id = family.id;
        f.remarkName = family.remarkName;
        FamilySessionManager.getInstance().setFamily(f);
    }

    /**
     * Stops only the server; the temporary folder is removed by after when this runs as a rule.
     */
    public void stop() {
        FamilyTestSupport.stopServer(server);
    }

    /** A content provider that only answers queries: a test's stand-in for a device index (media, contacts). */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media index (MediaStore, authority "media"): an image row for each path of photos. */
    public static class MediaIndex extends QueryOnlyProvider {
        /**
         * Static, so every provider instance shares it and it survives from one test to the next;
         * nothing here clears it.
         */
        public static final List<String> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same three columns, and a URI whose path has no "images" gets
            // an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "date_added"});
            if (uri.getPath().contains("images")) {
                for (int i = 0; i < photos.size(); i++) {
                    // Ids count from 1, so photos.get(0) becomes the row with _id 1; date_added is
                    // the current time in seconds, the same for each row.
                    c.addRow(new Object[] {i + 1L, photos.get(i), String.valueOf(System.currentTimeMillis() / 1000)});
                }
            }
            return c;
        }
    }
}
