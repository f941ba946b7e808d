/*
 * Screen for choosing one contact phone number from a filtered contact list. In local mode the
 * list gets an alphabet side bar with a floating letter window; otherwise the search field takes a
 * phone number of up to 11 characters. onCreate reads its options from intent extras and builds
 * the views. It then either loads contacts in the background or shows an already loaded
 * ContactSearchHelper at once. Every keystroke sets the helper's keyword and calls
 * refreshContactList, which creates the ContactListWorker and adapter on first use and afterwards
 * only swaps in the filtered data. Picking a contact passes a one-number list to callbackData and
 * closes the screen.
 */
package com.cn21.ecloud.common.contactselect.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.CallBackActivity;
import com.cn21.ecloud.common.contactselect.ContactSelector;
import com.cn21.ecloud.common.contactselect.impl.ContactListWorker.SelectableContact;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.contactmodel.ContactSnippet;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.ContactSideBar;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends CallBackActivity<ContactSelector.ContactSelectCallback> {
	
	/**
	 * Intent extra keys read in onCreate.
	 */
	public static String EXTRA_TITLE = "TITLE";
	public static String EXTRA_IS_PHONE_NUMBER = "IS_PHONE_NUMBER";
	public static String EXTRA_IS_READ_LOCAL = "IS_READ_LOCAL";
	public static String EXTRA_FIRST_SELECT_ID = "FIRST_SELECT_ID";
	public static String EXTRA_MAX_SELECT_COUNT = "MAX_SELECT_COUNT";
	public static String EXTRA_BUTTON_TEXT = "BUTTON_TEXT";

	String title;
	String buttonText;
	boolean isPhoneNumber;
	boolean isReadLocal;

	/**
	 * -1 means no contact should be preselected. The same value is the default when the extra is
	 * absent.
	 */
	long firstSelectId = -1;

	int maxSelectCount;

	ListWorkerAdapter adapter;

	ContactListWorker contactWorker;
	ContactSearchHelper model;
	Handler mHandler;

	@InjectView(R.id.list)
	ListView mListView;
	@InjectView(R.id.edit)
	EditTextWithDrawable mSearchEdit;
	@InjectView(R.id.empty)
	TextView mEmptytextView;
	@InjectView(R.id.contact_sideBar)
	ContactSideBar mSideBar;
	@InjectView(R.id.search_icon)
	ImageView mSearchIcon;
	protected TextView floatingCharView;
	private HeaderBar titleBar;
	
    /**
     * ButterKnife.inject must come after setContentView and before initView, because initView uses
     * the injected views. Only the combination phone-number plus local-read uses the shared
     * ContactSearchHelper instance; any other combination gets a fresh helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra(EXTRA_TITLE);
		buttonText = getIntent().getStringExtra(EXTRA_BUTTON_TEXT);
		isPhoneNumber = getIntent().getBooleanExtra(EXTRA_IS_PHONE_NUMBER, false);
		isReadLocal = getIntent().getBooleanExtra(EXTRA_IS_READ_LOCAL, false);

		firstSelectId = getIntent().getLongExtra(EXTRA_FIRST_SELECT_ID, -1);

		maxSelectCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);

        setContentView(R.layout.contact_view_common);
		ButterKnife.inject(this);
		mHandler = new Handler();
		
		initView();

		if (isPhoneNumber && isReadLocal) {
			model = ContactSearchHelper.getInstance();
		} else {
			model = new ContactSearchHelper(isPhoneNumber, isReadLocal);
		}
		// A helper that has already loaded is shown at once without the loading dialog.
		if (!model.isLoaded()) {
			loadContacts();
		} else {
			refreshContactList();
		}
    }

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * Removes the floating letter view from the WindowManager before the window goes away. Setting
	 * the field to null stops onDestroy from removing it a second time.
	 */
	@Override
	public void finish() {
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (floatingCharView != null) {
			manager.removeView(floatingCharView);
			floatingCharView = null;
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		if (floatingCharView != null) {
			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			manager.removeView(floatingCharView);
			floatingCharView = null;
		}
		super.onDestroy();

	}

	
	/**
	 * On Back, the callback receives null as the selection before the normal key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && callbackData != null) {
			callbackData.onContactsSelected(null);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText(title);
		titleBar.rightFrame.setVisibility(View.GONE);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightTvLayout.setVisibility(View.VISIBLE);
		titleBar.rightText.setVisibility(View.GONE);

		mEmptytextView.setText(getResources().getString(R.string.cannot_find_number));
		mEmptytextView.setVisibility(View.GONE);

		// Local mode links the side bar to the list and the floating letter view. Otherwise the
		// side bar is hidden and the search field switches to phone input with a phone-number
		// hint.
		if(isReadLocal) {
			createFloatingCharView();
			mSideBar.setListView(mListView);
			mSideBar.setTextView(floatingCharView);
		} else {
			mSideBar.setVisibility(View.GONE);
			mSearchIcon.setVisibility(View.VISIBLE);
			mSearchEdit.setHint("请输入手机号");
			mSearchEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			findViewById(R.id.input_number_share_layout).setVisibility(View.GONE);
		}

		mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = mSearchEdit.getText().toString();
				// phone number input is limited to 11 digits
				if(!isReadLocal && key.length() > 11){
					int selection = Selection.getSelectionEnd(mSearchEdit.getText());
					key = key.substring(0, 11);
					mSearchEdit.setText(key);
					Editable editable = mSearchEdit.getText();
					int len = editable.length();

					if(selection > len){
						selection = len;
					}
					Selection.setSelection(editable,selection);
				}
				// Runs for every change, including the nested call caused by setText above.
				model.setKeyword(key);
				refreshContactList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// After 500 ms the search field takes focus and the soft keyboard opens, unless local mode
		// has a preselected contact.
		if(!isReadLocal || firstSelectId == -1) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSearchEdit.setFocusable(true);//可获取焦点
					mSearchEdit.setFocusableInTouchMode(true);//支持事件触发格式
					mSearchEdit.requestFocus();//请求焦点
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mSearchEdit, 0);
				}
			}, 500);
		}
		// A ListView has a single item click listener, so refreshContactList replaces this one
		// with contactWorker once the list is built.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				contactWorker.selectContactById(id);
			}
		});
	}
	
	@OnClick(R.id.head_left)
	public void onHeadLeftClick() {
		finish();
	}

	/**
	 * The view is added as its own application window that neither takes focus nor receives
	 * touches, and it starts invisible. It must be removed again in finish or onDestroy.
	 */
	protected void createFloatingCharView() {
		floatingCharView = (TextView) LayoutInflater.from(this).inflate(R.layout.current_char, null);
		floatingCharView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(floatingCharView, lp);
	}
	
	private void loadContacts() {
		// A loading dialog shows while model.loadAllContacts runs off the main thread. Cancelling
		// the dialog cancels the task. Completion goes from onPostExecute to onLoadFinished, which
		// dismisses the dialog and refreshes the list.
		NetworkAsyncTask<Object, String, String> asyncTask = new NetworkAsyncTask(this) {

			private LoadingDialog loadingDialog = null;

			protected String loadInBackground(Object... params) {

				model.loadAllContacts(ContactSelectActivity.this);
				return "";
			}

			protected void onLoadFinished(String result) {
				super.onPostExecute(result);

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				refreshContactList();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				loadingDialog = new LoadingDialog(ContactSelectActivity.this);
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				loadingDialog.setMessage(isPhoneNumber ? "获取手机号码列表中..." : "获取联系人邮箱列表中...");
				loadingDialog.show();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onLoadFinished((String)result);
			}
			
			
		};
		autoCancel(asyncTask);
		asyncTask.executeOnExecutor(getJITExcutor(), "");
	}

	/**
	 * The first call creates the worker, the ContactIndexAdapter and the list's click listener,
	 * then preselects firstSelectId if one was given. Later calls hand the new filtered list to
	 * setData, which keeps selections of the same snippet instances.
	 */
	private void refreshContactList() {

		List<ContactSnippet> contacts = model.getFilteredContacts();

		if (contactWorker == null) {

			contactWorker = new ContactListWorker(this, contacts, new ContactListWorker.ContactSelectListener() {

				@Override
				public void onContactSelected(ContactListWorker.SelectableContact contact) {
					// Guards against a callback arriving while the worker field is still null.
					if(contactWorker == null) {
						return;
					}

					// Only the chosen contact's phone number is returned, as a one-element list,
					// and the screen closes right after.
					ArrayList<String> numbers = new ArrayList<>();
					numbers.add(contact.contact.getPhone());
					if(callbackData != null) {
						callbackData.onContactsSelected(numbers);
					}
					finish();
				}
			});
			adapter = new ContactIndexAdapter(contactWorker);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(contactWorker);

			if (firstSelectId != -1) {

				contactWorker.selectContactById(firstSelectId);
				updateSelectedButtons(false);
			}
		} else {
			contactWorker.setData(contacts);
			adapter.notifyDataSetChanged();
		}

		// The empty-view toggle runs only in local mode. In phone-input mode the list stays
		// visible even when nothing matches.
		if (isReadLocal) {
			if (contacts.isEmpty()) {
				showEmptyView();
			} else {
				mListView.setEmptyView(null);
				mEmptytextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the title bar's right text to buttonText followed by the selection count in
	 * parentheses, for example "Add(2)" with two selected. It then inflates one cell per selected
	 * contact. Tapping a cell opens the remove dialog; a long press removes the contact at once.
	 */
	private void updateSelectedButtons(boolean isAdded) {

		List<SelectableContact> contacts = contactWorker.getSelectedContacts();
		String text = buttonText + "(" + contacts.size() + ")";
		titleBar.rightText.setText(text);

		for (final SelectableContact contact : contacts) {
			
            ViewGroup cell = (ViewGroup) View.inflate(this, R.layout.contact_selected_btn, null);

            TextView nameText = (TextView) cell.findViewById(R.id.contact_btn_name);
            String name = contact.contact.getName();
            // A contact without a name is labelled by its phone number.
            if (name.length() == 0) {
                name = contact.contact.getPhone();
            }
            nameText.setText(name);

            cell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSelectedContactClick(contact);
                }
            });
            
            cell.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					removeContact(contact);
					return true;
				}
			});
		}
	}

	public void onSelectedContactClick(final SelectableContact contact) {
		showRemoveDialog(contact, this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeContact(contact);
			}
		});
	}
	
	/**
	 * Clearing the flag first makes updateSelection take its removal branch. The adapter refresh
	 * and title count update follow from that.
	 */
	private void removeContact(SelectableContact contact) {
		contact.selected = false;
		contactWorker.updateSelection(contact);
		adapter.notifyDataSetChanged();
		
		updateSelectedButtons(false);
	}
	
	/**
	 * A named contact shows the contact icon, name and phone. A nameless one shows a fixed
	 * custom-number label with the phone. The confirm button runs onRemove, passing a null view,
	 * and then dismisses; the cancel button only dismisses.
	 */
	public static void showRemoveDialog(final SelectableContact contact, final BaseActivity context,
			final View.OnClickListener onRemove) {

		final ConfirmDialog confirmDialog = new ConfirmDialog(context);

		if (contact.contact.getName().length() != 0) {

			confirmDialog.setIconAndText(R.drawable.contact_detail_icon,
					contact.contact.getName(), contact.contact.getPhone());
		} else {

			confirmDialog.setContent(null,  "自定义手机号", contact.contact.getPhone());
		}

		confirmDialog.setConfirmButton("移除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRemove.onClick(null);
				confirmDialog.dismiss();
			}
		});

		confirmDialog.setCancelButton("关闭", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});

		confirmDialog.show();
	}

	/**
	 * Swaps the list for the cannot-find-number text; refreshContactList reverses this when
	 * results return.
	 */
	private void showEmptyView(){
		mEmptytextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	
}
