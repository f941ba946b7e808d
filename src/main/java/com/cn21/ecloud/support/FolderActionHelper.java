/*
 * All five entry points call the same access check on the one PrivateZoneHelper made for each
 * instance. Which of them a screen calls changes nothing.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.base.BaseActivity;

/**
 * The private-zone entry under the names the file screens use: each of them checks the user's
 * access and then enters the private zone (PrivateZoneHelper).
 */
public class FolderActionHelper {
    private final PrivateZoneHelper helper;

    public FolderActionHelper(BaseActivity activity) {
        helper = new PrivateZoneHelper(activity);
    }

    public void performAction() {
        helper.checkPrivateZoneAccess();
    }

    public void execute() {
        helper.checkPrivateZoneAccess();
    }

    public void openPrivateSpace() {
        helper.checkPrivateZoneAccess();
    }

    public void openPrivateZone() {
        helper.checkPrivateZoneAccess();
    }

    public void enterPrivateSpace() {
        helper.checkPrivateZoneAccess();
    }
}
