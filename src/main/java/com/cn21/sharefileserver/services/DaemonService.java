/*
 * Runs in the background to host the shared-file server: onCreate starts the server with this
 * service's handler, each start intent passes in the platform object, and onDestroy tears the
 * server down. The server posts access requests to the handler, which opens a confirmation dialog.
 * Only when the user presses OK is the requesting platform added as a user, so nothing gets access
 * without a reply.
 */
package com.cn21.sharefileserver.services;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.cn21.sharefileserver.ServerManager;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.lanplatform.LanServerPlatformImportApi;

public class DaemonService extends Service {
	private final String platformTag = "platform";
	private String  pendingPlatform;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service, which is
	 * the main thread, so the dialog is built there. Every message is treated as an access request
	 * whatever its what value, and msg.obj must be the platform String.
	 */
	Handler mHandler = new Handler() {
		@Override
    	public void handleMessage(Message msg) {
    		pendingPlatform = (String)msg.obj;
    		super.handleMessage(msg);
    		showAuthDialog(DaemonService.this.getApplicationContext(), "授权", "授权局域网其他客户端访问本手机sd卡?", pendingPlatform);
    		
		};
	};
	
	public DaemonService() {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.log("---------->>onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// The platform arrives as a Serializable extra under platformTag and replaces the server's
		// import API on every start.
		LanServerPlatformImportApi platform = (LanServerPlatformImportApi)intent.getSerializableExtra(platformTag);
		ServerManager.getInstance().setImportApi(platform);
		// Redelivery makes the system restart the service with the last intent, so the platform is
		// set again after the process is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppUtils.log("---------->>onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		AppUtils.log("---------->>onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		AppUtils.log("---------->>onCreate");
		super.onCreate();
		// Passing mHandler here is what routes the server's access requests back to
		// showAuthDialog.
		ServerManager.getInstance().start3(getApplicationContext(), mHandler);
	}

	@Override
	public void onDestroy() {
		AppUtils.log("---------->>onDestroy");
		ServerManager.getInstance().destroy();	
		super.onDestroy();
	}
	
	
	// Asks the user whether the given platform may access this device's storage
	void showAuthDialog(Context context, String t, String m, final String platform) {
    	AlertDialog.Builder b = new AlertDialog.Builder(context);  
        b.setIcon(android.R.drawable.stat_sys_warning);  
        b.setTitle(t);  
        b.setMessage(m);  
        b.setPositiveButton(android.R.string.ok,  
            new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();  
                    // Only the OK path registers the platform; Cancel just closes the dialog,
                    // leaving the request denied.
                    ServerManager.getInstance().addUser(platform);
                }  
            }).setNegativeButton(android.R.string.cancel,  
                new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                });  
        AlertDialog ad = b.create();  
        ad.setCanceledOnTouchOutside(false); 
        // A service has no activity window to attach to, so the dialog must be a system alert
        // window, which needs the overlay permission on Android.
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        
        ad.show();  
	}
}
