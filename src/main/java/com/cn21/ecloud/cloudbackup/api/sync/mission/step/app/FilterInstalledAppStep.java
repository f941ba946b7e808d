/*
 * Compares each cloud app with every local app by package name and version code. Removal goes
 * through the Iterator, because removing from the list directly while looping over it would throw
 * ConcurrentModificationException.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.Iterator;
import java.util.List;

/**
 * 过滤已安装的应用: removes from the cloud list (in place) every app installed locally in the same
 * or a newer version, so only missing apps are restored.
 */
public class FilterInstalledAppStep extends Step {

	private static final long serialVersionUID = 1L;

	private List<AppInfo> localAppInfos;
	private List<AppInfo> remoteAppInfos;

	public FilterInstalledAppStep(List<AppInfo> localAppInfos, List<AppInfo> remoteAppInfos) {
		this.localAppInfos = localAppInfos;
		this.remoteAppInfos = remoteAppInfos;
	}

	@Override
	protected StepResult doStep() throws Exception {
		Iterator<AppInfo> iterator = remoteAppInfos.iterator();
		while (iterator.hasNext()) {
			AppInfo remote = iterator.next();
			for (AppInfo local : localAppInfos) {
				// For example, local version 5 against cloud version 5 or 4 removes the cloud
				// entry; against cloud version 6 the entry stays and will be restored.
				if (local.getPackageName().equals(remote.getPackageName())
						&& local.getVersionCode() >= remote.getVersionCode()) {
					iterator.remove();
					// One match is enough, so the inner loop stops here.
					break;
				}
			}
		}
		// Always reports success, even when nothing was removed.
		return new StepResult(true, "过滤已安装应用成功");
	}
}
