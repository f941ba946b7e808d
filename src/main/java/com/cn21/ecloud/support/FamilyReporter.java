/*
 * Starts a background job on the application's main executor that reads the family id from
 * FamilySessionManager and, when it is positive, calls removeDevice for that id through a
 * FamilyApiClient built from the current session; any exception is only printed.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.calls.FamilyApiClient;

public class FamilyReporter {
	
	public static void start() {
		final Runnable task = new Runnable() {
			
			@Override
			public void run() {
				try {
					long familyId = FamilySessionManager.getInstance().getFamilyId();
					// Ids of zero or below stop here, before the session is read or a client is
					// created, so no network call is made.
					if(familyId <= 0) {
						Logger2.debug("report_family", "abort report by invalid id");
						return;
					}
					SessionInfo s = FamilySessionManager.getInstance().getSession();
					FamilyApiClient client = new FamilyApiClient(s);
					client.removeDevice(familyId);
					Logger2.debugFormat("report_family", "report %s success", familyId);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		((ApplicationEx)ApplicationEx.app).getMainExecutor().execute(task);
	}

}
