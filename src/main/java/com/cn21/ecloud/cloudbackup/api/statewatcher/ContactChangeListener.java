/*
 * A single-method callback interface, so a lambda or an anonymous class can implement it.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

import android.net.Uri;

/**
 * Told when the contacts provider reports a change.
 */
public interface ContactChangeListener {

	void onContactChange(Uri changedUri);
}
