/*
 * Builds the list of user-installed apps for an app backup. getUserPackages filters the package
 * manager's list, and doStep turns each package into an AppInfo with its label, package name,
 * version code, apk size and apk md5, then hands the list on in the step result. The step always
 * succeeds, and a package whose apk has vanished still gets an entry.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地安装的应用: every app the user installed (no system apps, not this app itself), with its
 * label, version, apk size and apk md5, under RESULT_LOCAL_APP_INFOS.
 */
public class GetLocalAppInfosStep extends Step {

	public static final String RESULT_LOCAL_APP_INFOS = "localAppInfos";

	private static final long serialVersionUID = 1L;

	@Override
	protected StepResult doStep() throws Exception {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		PackageManager pm = ApiEnvironment.getAppContext().getPackageManager();
		for (PackageInfo packageInfo : getUserPackages()) {
			// sourceDir is never null here because getUserPackages drops packages without it; File
			// would throw on a null path.
			File apk = new File(packageInfo.applicationInfo.sourceDir);
			AppInfo appInfo = new AppInfo();
			appInfo.setName(String.valueOf(packageInfo.applicationInfo.loadLabel(pm)));
			appInfo.setPackageName(packageInfo.packageName);
			appInfo.setVersionCode(packageInfo.versionCode);
			// A missing apk has length 0, so the size becomes "0" and the hash below stays unset.
			appInfo.setSize(String.valueOf(apk.length()));
			if (apk.isFile()) {
				appInfo.setPackageHash(HashUtils.toHexString(HashUtils.getMd5Hash(apk)));
			}
			appInfos.add(appInfo);
		}
		StepResult result = new StepResult(true, "读取本地应用列表成功");
		result.putData(RESULT_LOCAL_APP_INFOS, appInfos);
		return result;
	}

	static List<PackageInfo> getUserPackages() {
		String self = ApiEnvironment.getAppContext().getPackageName();
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		for (PackageInfo packageInfo : ApiEnvironment.getAppContext().getPackageManager().getInstalledPackages(0)) {
			ApplicationInfo info = packageInfo.applicationInfo;
			// The null check comes before the flag test, so info.flags is never read through a
			// null ApplicationInfo.
			if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| self.equals(packageInfo.packageName) || info.sourceDir == null) {
				continue;
			}
			result.add(packageInfo);
		}
		return result;
	}
}
