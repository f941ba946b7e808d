/*
 * Holder with one public text view field, named for a nickname.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.widget.TextView;

class ViewHolder {
	public TextView nickeNameView;
}
