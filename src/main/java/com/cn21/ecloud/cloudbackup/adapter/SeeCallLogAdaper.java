/*
 * Shows one row per contact from a map of contact name to call records, with the record count and
 * the latest call time. Row order follows the HashMap's entry iteration order.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.R;
import com.cn21.ecloud.cloudbackup.enums.CallLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeCallLogAdaper extends BaseAdapter {
	final LayoutInflater infater;
	private HashMap<String, List<CallLog> > callLogInfo = null;
	
	int i=0;
	public SeeCallLogAdaper(Context context, HashMap<String, List<CallLog> > callLogInfo){
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callLogInfo = callLogInfo;
	}

	@Override
	public int getCount() {
		return callLogInfo == null?0:callLogInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Copies the entry set into a fresh array on every call, so each lookup costs time
		// proportional to the map size.
		return callLogInfo != null && position < callLogInfo.size()?callLogInfo.entrySet().toArray()[position]:null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// Positions at or past the map size return a null view.
		if (callLogInfo.size() > position) {
			view = infater.inflate(R.layout.cloudbackup_item_record, null);
			TextView contactName = (TextView)view.findViewById(R.id.cloudbackup_record_contactname);
			TextView sumCall    = (TextView)view.findViewById(R.id.cloudbackup_record_sum);
			TextView dateCall   = (TextView)view.findViewById(R.id.cloudbackup_record_date);

			Map.Entry<String, List<CallLog>> item = (Map.Entry<String, List<CallLog>>) getItem(position);
			
			contactName.setText( item.getKey() );
			sumCall.setText( "(" + item.getValue().size()  + ")");
			
			// The contact's list must be non-empty, since element 0 seeds the maximum. For dates
			// 1000, 3000 and 2000, the loop ends with 3000.
			long dates = item.getValue().get(0).date;
			
			// 取该联系人最近一次通话的时间
			for (CallLog callLog : item.getValue()) {
				dates = dates < callLog.date ? callLog.date : dates;
			}
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			dateCall.setText(format.format(new Date(dates)));
			
			// The tag carries the contact's full record list so code holding only the row view can
			// read it.
			view.setTag(item.getValue());
		}
		return view;
	}
}
