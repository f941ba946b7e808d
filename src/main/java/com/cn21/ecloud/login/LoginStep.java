/*
 * A login strategy; LoginManager calls prepare, then obtainSession only if prepare returned true.
 */
package com.cn21.ecloud.login;

import com.cn21.ecloud.netapi.Session;

public interface LoginStep {
    boolean prepare() throws Exception;

    Session obtainSession() throws Exception;

    void cancel();
}
