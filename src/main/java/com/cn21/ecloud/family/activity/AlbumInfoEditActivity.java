/*
 * Lets the user edit one text field of an album, either its name (editType 1, at most 20
 * characters) or its description (editType 2, at most 200 characters), then saves it through the
 * platform service. The launching intent supplies the edit type, current text and album id, and
 * initView adapts the title bar, length filter and counter to the type. The done button compares
 * the trimmed input with the original text and only starts the update task on a change. On success
 * the task returns the trimmed text and edit type as RESULT_OK before finishing, while failures
 * show a dialog or toast and keep the screen open.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class AlbumInfoEditActivity extends BaseActivity{
	
	/**
	 * Baseline text from the intent; the done button compares the trimmed input against it to
	 * decide whether a network update is needed.
	 */
	private String originalContent;
	private long albumId;
	private int editType; //1修改为 相册名称  2修改为 相册描述
	private long groupSpaceId; //所属亲情群组 id

	private HeaderBar titleBar;
	
	private EditTextWithDrawable contentET;
	private TextView countTV;
	private String currentContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_info_edit);
		
		readIntentExtras();
		initView();
	}
	
	private void readIntentExtras(){
		Bundle extras = getIntent().getExtras();
		// Without extras every field keeps its default, so editType is 0 and initView configures
		// neither the name nor the description layout.
		if(extras != null) {
			editType = extras.getInt("editType");
			originalContent = extras.getString("content");
			groupSpaceId = extras.getLong("groupSpaceId");
			albumId = extras.getLong("albumId");
			
			currentContent = originalContent;
		}
	}
	
	private void initView(){
		titleBar = new HeaderBar(this);
		
		titleBar.rightFrame.setVisibility(View.GONE);
		titleBar.transferLayout.setVisibility(View.GONE);
		
		titleBar.rightTvLayout.setVisibility(View.VISIBLE);
		titleBar.rightTvLayout.setOnClickListener(mOnClickListener);
		titleBar.hLeftRlyt.setOnClickListener(mOnClickListener);
		
		countTV = (TextView) findViewById(R.id.modify_couont_tv);
		contentET = (EditTextWithDrawable) findViewById(R.id.modify_content_et);
		// The counter is refreshed after every change from the sequence saved in onTextChanged,
		// using the same 20 or 200 limit as the length filter.
		contentET.addTextChangedListener(new TextWatcher() {
				private CharSequence lastSequence;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					lastSequence = s;
					currentContent  = s.toString();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(editType == 1){
						countTV.setText(lastSequence.length() + "/20");
					}else{
						countTV.setText(lastSequence.length() + "/200");
					}
				}
			});

		contentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					 // Returning true consumes Enter key events, so the field never acts on Enter.
					 if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					      return true;//不让回车键起作用
					 }
					return false;
				}
			});
		
		if(editType == 1){
			titleBar.hTitle.setText("相册名称");
			// The watcher is already attached, so setText below fires it and replaces this count
			// with the real length of the loaded name.
			countTV.setText(contentET.getText().length() + "/20");
			// The filter is installed before setText so the initial content is also held to the 20
			// character limit.
			contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			contentET.setText(originalContent);
			contentET.setSelection(contentET.getText().length());
		}else if(editType == 2){
			titleBar.hTitle.setText("相册描述");
			contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
			// An empty description shows a hint and a zero count instead of loading the text.
			if(originalContent == null || TextUtils.isEmpty(originalContent)){
				contentET.setHint("还没有描述");
				countTV.setText("0/200");
			}else{
				contentET.setText(originalContent);
				contentET.setSelection(contentET.getText().length());
				countTV.setText(contentET.getText().length() + "/200");
			}
			
			
		}
		
		
		
	}
	
	
	/**
	 * Returns true only for a real edit; for descriptions a null original counts as changed only
	 * when the new text is non-empty, so a missing description left blank is not sent.
	 */
	private boolean isContentChanged(String mContent){
		if(editType == 1){
			if(!originalContent.equals(mContent)){
				//名称发生变化了
				return true;
			}
		}
		else if(editType == 2){
			if(originalContent == null && !TextUtils.isEmpty(mContent)){
				//描述发生变化了
				return true;
			}else if(originalContent != null && !originalContent.equals(mContent)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Exactly one of newAlbumName and newAlbumMemo is non-null at each call site, and that choice
	 * also picks the analytics event reported when the task ends.
	 */
	private void updateAlbumInfo(final long albumId, final String newAlbumName, final String newAlbumMemo){
		autoCancel(new NetworkAsyncTask(this) {
			Exception lastException = null;
			boolean success = false;
			LoadingDialog indicator = null;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (indicator == null) {
					indicator = new LoadingDialog(AlbumInfoEditActivity.this);
					indicator.setMessage("正在修改...");
					// Cancelling the loading dialog cancels the network task itself.
					indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
				}
				indicator.show();
			}
			
			@Override
			protected Object doInBackground(Object[] params) {
				return updateInBackground(params);
			}
			
			// Params arrive in executeOnExecutor order (album id, name, memo); any exception is
			// kept in lastException so showResult can pick the error message.
			protected Boolean updateInBackground(Object... params) {
				long called = (Long) params[0];
				String newName = (String) params[1];
				String newMemo = (String) params[2];
				try{
					this.ensurePlatformService();
					mPlatformService.modifyAlbumInfo(called, newName, newMemo);
					success = true;
				}catch(Exception e){
					lastException = e;
					e.printStackTrace();
				}
				return success;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				showResult((Boolean) result);
			}

			protected void showResult(Boolean createSuccess) {
				super.onPostExecute(createSuccess);
				if(indicator.isShowing()) {
					indicator.dismiss();
				}
				// When the activity is already finishing, the method returns before the result
				// dialog and before the analytics report.
				if(AlbumInfoEditActivity.this.isFinishing()){
					return;
				}
				
				if(createSuccess) {
					Intent intent = new Intent();
					// The caller receives the trimmed text and the edit type so it can update the
					// matching album field.
					intent.putExtra("content", contentET.getText().toString().trim());
					intent.putExtra("editType", editType);
					setResult(RESULT_OK,intent);
					AlbumInfoEditActivity.this.finish();
				}
				else {
					// A response exception with reason 64 gets a sensitive-words dialog; every
					// other failure shows a generic retry toast.
					if(lastException != null && lastException instanceof ECloudResponseException
						&& ((ECloudResponseException)lastException).getReason() == 64) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(AlbumInfoEditActivity.this);
						confirmDialog.setIconAndText(R.drawable.dialog_fail_icon, "亲，您输入的内容有敏感词啦，请更换一下再试吧", null);
						confirmDialog.setConfirmButton(null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
						confirmDialog.show();
					}else {
						Toast.makeText(AlbumInfoEditActivity.this, "修改失败，请重试", Toast.LENGTH_LONG).show();
					}
					
				}
				
				// The event records 1 for success and 0 for failure.
				if(newAlbumName != null) {
					Map<String, Object> eventArgs = new HashMap<String, Object>();
					eventArgs.put("result", createSuccess ? 1 : 0);
					CommonUtils.reportUserAction("RenameAlbum", eventArgs);
				}else if(newAlbumMemo != null) {
					Map<String, Object> eventArgs = new HashMap<String, Object>();
					eventArgs.put("result", createSuccess ? 1 : 0);
					CommonUtils.reportUserAction("ModifyAlbumMemo", eventArgs);
				}
			}
		}.executeOnExecutor(getMainExecutor(), albumId, newAlbumName, newAlbumMemo));
	}

	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back button finishes without setting a result.
			case R.id.head_left_rlyt:
				AlbumInfoEditActivity.this.finish();
				break;
				
			case R.id.head_right_tv_layout:
				//完成
				String content = contentET.getText().toString().trim();
				if(isContentChanged(content)){
					//内容发生了变化
					if(editType == 1){//相册名称修改
						if(TextUtils.isEmpty(content)){
							Toast.makeText(AlbumInfoEditActivity.this, "相册名称不能为空", Toast.LENGTH_SHORT).show();
						}else{
							updateAlbumInfo(albumId, content, null);
						}
					}else if(editType == 2){//相册描述修改
						if(TextUtils.isEmpty(content)){
							// A cleared description is sent as a single space rather than null,
							// which keeps the memo argument non-null and selects the
							// ModifyAlbumMemo report.
							updateAlbumInfo(albumId, null, " ");
						}else{
							updateAlbumInfo(albumId, null,content);
						}
					}else{
						AlbumInfoEditActivity.this.finish();
					}

				}else{
					//内容未发生变化
					if(editType == 1){//相册名称修改
						// An unchanged but empty name (the original was empty too) is still
						// rejected, so the screen cannot close through done with a blank name.
						if(TextUtils.isEmpty(content)){
							Toast.makeText(AlbumInfoEditActivity.this, "相册名称不能为空", Toast.LENGTH_SHORT).show();
						}else{
							AlbumInfoEditActivity.this.finish();
						}
					}else if(editType == 2){//相册描述修改
						AlbumInfoEditActivity.this.finish();
					}
				}
				break;
			}
		}
	};

}
