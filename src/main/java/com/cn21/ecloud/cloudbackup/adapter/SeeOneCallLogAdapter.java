/*
 * Shows a list of call-log records whose rows expand on click to reveal a playback panel for the
 * call's recording. getView builds a fresh row and an inner holder for each position, and the
 * adapter tracks one expanded row through focus and focusedView. Each holder owns its own
 * MediaPlayer. The play button cycles through start, pause and resume, playing a local file under
 * the record path or handing the name and id to a download task. A worker thread polls the player
 * to move the seek bar and the time labels, and every button click also sends a message to the
 * handler the caller passed in.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloudapm.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.R;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.enums.CallLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class SeeOneCallLogAdapter extends BaseAdapter {
	final Context mContext;
	List<CallLog> callLogInfo = null;
	LayoutInflater infater = null;
	//adapter中handler
	final Handler mRefreshHandler;
	
	/**
	 * Position of the row whose panels are expanded; -1 means no row has been expanded yet.
	 */
	int focus = -1;
	
	/**
	 * Holder of the expanded row, kept alongside focus because rows are rebuilt on each getView
	 * call, so the same position can belong to a new holder.
	 */
	ViewHolderOne focusedView = null;
	
	final static Logger LOGGER = LoggerFactory.getLogger();
	
	public SeeOneCallLogAdapter(Context context, List<CallLog> callLogInfo, Handler handler) {
		this.infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.callLogInfo = callLogInfo;
		
		this.mContext = context;
		
		mRefreshHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here.
		return callLogInfo == null ? 0 : callLogInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return callLogInfo == null ? null : callLogInfo.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// Positions at or past the end of the list yield no view.
		if (position >= callLogInfo.size()) {
			return null;
		}
		final CallLog calllog = callLogInfo.get(position);
		// convertView is never reused: each call inflates a new row and a new holder, so playback
		// state lives only in the holder built here.
		view = infater.inflate(R.layout.cloudbackup_item_onerecord, null);
		final ViewHolderOne holder = new ViewHolderOne(view, calllog);
		view.setTag(holder);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				UiEventCollector.callOnClick(view);
				
				// Acts only when a different row, or a rebuilt holder for the same position, is
				// clicked; clicking the row that is already expanded leaves it open.
				if (focus != position || focusedView != holder) {
					// Collapses both panels of the previously expanded row, so this listener
					// leaves at most one row showing them.
					if (focus >= 0 && focusedView != null) {
						focusedView.cloudbackup_rel_layout.setVisibility(View.GONE);
						focusedView.cloudbackup_lin_layout.setVisibility(View.GONE);
					}
					
					holder.cloudbackup_rel_layout.setVisibility(View.VISIBLE);
					holder.cloudbackup_lin_layout.setVisibility(View.VISIBLE);
										
					focus = position;
					focusedView = holder;
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Binds one row's widgets to a call-log entry and drives playback of its recording; as an
	 * inner class it reaches the enclosing adapter's mContext, getFileAbsPath and LOGGER.
	 */
	public class ViewHolderOne implements OnClickListener{
		public TextView cloudbackup_record_contactname;
		public TextView cloudbackup_record_date;
		
		public Button cloudbackup_record_play;
		
		public LinearLayout cloudbackup_lin_layout;
		public RelativeLayout cloudbackup_rel_layout;
		public TextView cloudbackup_remove_calllog;
		public final String filename;
		final long fileId;
		public SeekBar cloudbackup_backup;
		public TextView cloudbackup_nowprogress;
		public TextView cloudbackup_allprogress;
		
		/**
		 * Null until playback starts and again after playerStop; onClick uses null versus playing
		 * to choose between start, pause and resume.
		 */
		public MediaPlayer mp = null;
		
		public TextView cloudbackup_loading_text;
		
		/**
		 * Created on the thread running getView, so Runnables that ProgressBarThread posts here
		 * run on that thread's looper, where they can set the labels.
		 */
		Handler myHandler = new Handler();
		
		
		public ViewHolderOne(View view, CallLog calllog) {
			this.cloudbackup_record_contactname = (TextView) view
					.findViewById(R.id.cloudbckup_contactname);
			
			this.cloudbackup_record_date = (TextView) view
					.findViewById(R.id.cloudbackup_date);
			
			
			this.cloudbackup_rel_layout = (RelativeLayout) view.findViewById(R.id.cloudbackup_rel_layout);
			this.cloudbackup_lin_layout = (LinearLayout) view.findViewById(R.id.cloudbackup_lin_layout);
			
			this.cloudbackup_remove_calllog = (TextView) view.findViewById(R.id.cloudbackup_remove_calllog);
			this.cloudbackup_remove_calllog.setOnClickListener(this);
			
			this.cloudbackup_record_play = (Button) view.findViewById(R.id.cloudbackup_record_play);
			this.cloudbackup_record_play.setOnClickListener(this);
			
			this.cloudbackup_nowprogress = (TextView) view.findViewById(R.id.cloudbackup_nowprogress);
			this.cloudbackup_allprogress = (TextView) view.findViewById(R.id.cloudbackup_allprogress);
			
			this.cloudbackup_loading_text = (TextView) view.findViewById(R.id.cloudbackup_loading_text);
			
			this.cloudbackup_backup = (SeekBar) view.findViewById(R.id.cloudbackup_backup);
			
			this.filename = calllog.fileName;
			
			this.fileId = calllog.id;
			
			this.cloudbackup_record_contactname.setText(calllog.name);
			
			// Two spaces separate date and time; Date reads calllog.date as epoch milliseconds.
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			this.cloudbackup_record_date.setText(dataFormat.format(new Date(calllog.date)));

	        // Builds HH:MM:SS from the duration in seconds and pads each part below 10 with a
	        // leading zero; for example, 3725 gives 01:02:05, and 100 hours or more shows three
	        // hour digits.
	        String data = "";
	        int length = calllog.duration;
	        if (length / 3600 < 10) {
		        data += "";
		        data += 0;
	        }
	        data += (length / 3600);
	        data += ":";
	        if ((length / 60 % 60)  < 10) {
		        data += "";
		        data += 0;
	        }
	        data += length / 60 % 60;
	        data += ":";
	        if (length % 60 < 10) {
	            data += "";
		        data += 0;
	        }
	        data += length % 60;
	        this.cloudbackup_allprogress.setText(data);
		}

		/**
		 * Continues a paused player and starts a fresh progress thread, since the previous
		 * thread's loop ended once the player stopped playing.
		 */
		void playerResume() {
			if (mp != null) {
				mp.start();
			}
			
			this.cloudbackup_record_play.setBackgroundResource(R.drawable.cloudbackup_record_pause);
			new ProgressBarThread(this).start();
		}
		
		void playerStart() {
			// A new player is made for each start; the completion listener releases it through
			// playerStop, so the next click starts over.
			mp = new MediaPlayer();
			mp.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
					if (mp != null) {
						playerStop();
					}
					
					cloudbackup_record_play.setBackgroundResource(R.drawable.cloudbackup_record_play);
				}
			});
			
			// Plays straight from disk when the recording exists under the record path; otherwise
			// hands this holder, the name and the id to DownloadCallRecordTask.
			File file = new File(getFileAbsPath(filename));
			
			if (file.isFile()) {
				// Setup failures are only printed, and the button still switches to the pause
				// image below.
				try {
					mp.setDataSource(getFileAbsPath(filename));
					mp.prepare();
					mp.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DownloadCallRecordTask downloadTask = new DownloadCallRecordTask(this,
						filename, fileId, mContext);
				AsyncTaskInstrumentation.execute(downloadTask);
			}
			
			this.cloudbackup_record_play.setBackgroundResource(R.drawable.cloudbackup_record_pause);
			// Started right away; its loop ends at once unless the player is already playing.
			new ProgressBarThread(this).start();
		}
		
		void playerPause() {
			if (mp != null) {
				mp.pause();
			}
			
			this.cloudbackup_record_play.setBackgroundResource(R.drawable.cloudbackup_record_play);
		}
		
		/**
		 * Releases the player and sets it to null, so later clicks and the progress thread see no
		 * player; the elapsed label resets to 00:00:00.
		 */
		public void playerStop() {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			
			this.cloudbackup_nowprogress.setText("00:00:00");
			this.cloudbackup_record_play.setBackgroundResource(R.drawable.cloudbackup_record_play);
		}

		@Override
		public void onClick(View view) {
			UiEventCollector.callOnClick(view);
			
			// For the play button, no player means start, a playing player means pause, and any
			// other state means resume.
			if (view.getId() == R.id.cloudbackup_record_play) {
				if (this.mp == null) {
					playerStart();
				} else if (this.mp != null && this.mp.isPlaying()) {
					playerPause();
				} else {
					playerResume();
				}
			} else if (view.getId() == R.id.cloudbackup_remove_calllog) {
				// Pauses before the removal task runs so the recording is not left playing.
				playerPause();
				
				RemoveCallRecordTask removeCallRecordTask = new RemoveCallRecordTask(this);
				AsyncTaskInstrumentation.execute(removeCallRecordTask);
			}
			// Runs after the action for every click on either button, sending message 0 to the
			// caller's handler.
			SeeOneCallLogAdapter.this.mRefreshHandler.sendEmptyMessage(0);
		}
		
		
		/**
		 * Polls the holder's player about every 100 ms while it plays, setting the seek bar
		 * directly and updating the time labels through the holder's handler.
		 */
		class ProgressBarThread extends Thread {
			final ViewHolderOne holder;
			
			ProgressBarThread(ViewHolderOne holder) {
				super();
				this.holder = holder;
			}
			
			@Override
			public void run() {			
				if (holder.mp != null)  {
					// Seek bar units are tenths of a second, from position and duration in
					// milliseconds divided by 100.
					int i = holder.mp.getCurrentPosition() / 100;
					holder.cloudbackup_backup.setProgress(i);
					holder.cloudbackup_backup.setMax(holder.mp.getDuration() / 100);
					try {					
						// Ends as soon as playerStop clears the player, or playback pauses or
						// completes.
						while (holder.mp != null && holder.mp.isPlaying()) {
							i = holder.mp.getCurrentPosition() / 100;
							// Total length in whole seconds, formatted the same way as the elapsed
							// time.
							int allProgress = holder.mp.getDuration() / 1000;
							holder.cloudbackup_backup.setProgress(i);
							
							String nowProgress = "";
					        // i / 10 gives elapsed seconds; for example, 125000 ms gives i = 1250,
					        // which is 125 s and shows as 00:02:05.
					        if ((i / 10) / 3600 < 10) {
						        nowProgress += "";
						        nowProgress += 0;
					        }
					        nowProgress += ((i / 10) / 3600);
					        nowProgress += ":";
					        if ((i / 10 / 60 % 60)  < 10) {
					        	nowProgress += "";
					        	nowProgress += 0;
					        }
					        nowProgress += i / 10 / 60 % 60;
					        nowProgress += ":";
					        if (i / 10 % 60 < 10) {
					        	nowProgress += "";
					        	nowProgress += 0;
					        }
					        nowProgress += i / 10 % 60;
							
							String allProgreses = "";
					        if (allProgress / 3600 < 10) {
					        	allProgreses += "";
					        	allProgreses += 0;
					        }
					        allProgreses += allProgress / 3600;
					        allProgreses += ":";
					        if ((allProgress / 60 % 60)  < 10) {
					        	allProgreses += "";
					        	allProgreses += 0;
					        }
					        allProgreses += allProgress / 60 % 60;
					        allProgreses += ":";
					        if (allProgress % 60 < 10) {
					        	allProgreses += "";
					        	allProgreses += 0;
					        }
					        allProgreses += allProgress % 60;

					        final String nowProShow = nowProgress;
					        final String allProShow = allProgreses;
					        // Label text is set on the handler's thread, not on this worker.
					        holder.myHandler.post(new Runnable() {							
								@Override
								public void run() {
									holder.cloudbackup_nowprogress.setText(nowProShow);
									holder.cloudbackup_allprogress.setText(allProShow);
								}
							});
					        
							// Polls about ten times a second, matching the tenth-of-a-second seek
							// bar unit.
							SystemClock.sleep(100);
						}
					} catch (Exception e) {
						// Any exception is logged and stops this thread's updates.
						LOGGER.error(e);
					}
				} 
			}
		}
	}
	
	/**
	 * 通话录音放在指定路径
	 */
	final String getFileAbsPath(String fileName) {
		// Joins by plain concatenation and adds no separator between the constant and the name.
		return ApiConstants.RECORD_IMPORT_PATH + fileName;
	}
}
