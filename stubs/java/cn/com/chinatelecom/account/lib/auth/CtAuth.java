// Stand-in for the telecom account sign-in SDK (cn.com.chinatelecom.account.lib), written from the app's calls.
// openAuthActivity opens a plain sign-in page (ui.AuthActivity); signing in there hands back an access token
// and open id, which the stand-in cloud server accepts. The account page and the QR sign-in page answer at once.
package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    /** The result code of a page the user closed. */
    public static final int RESULT_CLOSED = -7002;

    private static final CtAuth INSTANCE = new CtAuth();

    private Context context;
    private String appId;
    private String appSecret;
    private AuthResultListener pendingListener;
    private int signIns;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Opens the sign-in page; the listener hears how it ends. */
    public void openAuthActivity(Activity activity, AuthResultListener listener) {
        synchronized (this) {
            pendingListener = listener;
        }
        activity.startActivity(new Intent(activity, AuthActivity.class));
    }

    /** Called by the sign-in page: the user signed in with the given account name. */
    public void finishSignIn(String account) {
        String token;
        synchronized (this) {
            signIns++;
            token = "ct-" + (account == null || account.isEmpty() ? "user" : account) + "-" + System.currentTimeMillis()
                    + "-" + signIns;
        }
        deliver(new AuthResultModel(0, "", token, "open-" + Integer.toHexString(token.hashCode())), true);
    }

    /** Called by the sign-in page: the user left it without signing in. */
    public void cancelSignIn() {
        deliver(new AuthResultModel(RESULT_CLOSED, "closed", null, null), false);
    }

    private void deliver(AuthResultModel result, boolean success) {
        AuthResultListener l;
        synchronized (this) {
            l = pendingListener;
            pendingListener = null;
        }
        if (l == null) {
            return;
        }
        if (success) {
            l.onSuccess(result);
        } else {
            l.onFail(result);
        }
    }

    /** The account page: here nothing changes on it, so it answers "no change" at once. */
    public void openMyPageActivity(Activity activity, String accessToken, final CtListener listener) {
        answer(listener, 0, "no change");
    }

    /** Signs another device in by QR code: the stand-in confirms at once. */
    public void openQrCodeLoginActivity(Activity activity, String accessToken, String qrCode, final CtListener listener) {
        answer(listener, 0, "confirmed");
    }

    private static void answer(final CtListener listener, int result, String msg) {
        if (listener == null) {
            return;
        }
        final JSONObject o = new JSONObject();
        try {
            o.put("result", result);
            o.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(o);
            }
        });
    }
}
