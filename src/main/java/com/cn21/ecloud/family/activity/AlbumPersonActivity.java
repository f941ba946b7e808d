/*
 * Shows one person album by hosting an AlbumPersonFragment for its photos, and lets the user
 * rename the album from the header title. onCreate reads the album name and class id from the
 * intent, builds the header, wires the edit panel and then adds the fragment. That order matters
 * because the header and the edit listeners use the name read first, and the fragment is given the
 * header. Tapping the title opens an edit panel with an overlay. Confirming or pressing Done sends
 * a RenameParams through RenameAgent, and RenameCallback then either updates the title and posts
 * an update event or shows an error.
 */
package com.cn21.ecloud.family.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UpdateAlbumEvent;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.AlbumPersonFragment;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.yuntu.album.CityFileParams;
import com.cn21.ecloud.yuntu.album.RenameAgent;
import com.cn21.ecloud.yuntu.album.RenameLoader;
import com.cn21.ecloud.yuntu.album.RenameParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

public class AlbumPersonActivity extends BaseActivity {
    @InjectView(R.id.cloud_headerView)
    FrameLayout mHeadRootContainer;
    @InjectView(R.id.footer_container)
    FrameLayout mFooterContainer;
    @InjectView(R.id.edit_name_rl)
    RelativeLayout mEditNameRl;
    @InjectView(R.id.edit_confirm_text)
    TextView mConfirmText;
    @InjectView(R.id.edit_name_text)
    EditText mEditText;
    @InjectView(R.id.edit_cancel_text)
    TextView mCancelText;
    @InjectView(R.id.clear_layout)
    View mTransLayout;

    /**
     * Set to this in onCreate and passed to the tracking calls made from the listeners.
     */
    private BaseActivity mContext;
    private AlbumPersonFragment albumPersonFragment;
    private HeaderBar headerHolder;

    /**
     * Current album name. It starts empty, is overwritten from the intent (null if the key is
     * absent) and is replaced after a successful rename.
     */
    private String name = "";
    /**
     * Album class id; it goes to the fragment and into every rename request.
     */
    private String albumClassId = "";
    /**
     * Last text submitted for renaming. Done or confirm sets it, and RenameCallback reads it when
     * it reports the result.
     */
    private String newAlbumName = "";
    /**
     * Built in onCreate from the activity's serial executor and auto-cancel controller, so rename
     * calls run through them.
     */
    protected RenameLoader apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_person_activity);
        // Has to come before the helpers below, since they all use the @InjectView fields.
        ButterKnife.inject(this);
        mContext = this;
        apiClient = new RenameAgent(getSerialExecutor(),
                getAutoCancelController());
        // readIntentExtras runs first so that initHeader and bindEditListeners see the album name.
        // initHeader runs before initView because the fragment is handed headerHolder.
        readIntentExtras();
        initHeader();
        bindEditListeners();
        initView();

    }

    /**
     * When the intent has no extras, name and albumClassId stay empty strings.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("albumName");
            albumClassId = bundle.getString("classId");
        }
    }

    /**
     * Replaces the content frame with a new AlbumPersonFragment. The class id is passed twice: as
     * a plain string and inside a CityFileParams request object. setHostViews gives the fragment
     * the activity's header and footer views.
     */
    private void initView() {
        albumPersonFragment = new AlbumPersonFragment();
        albumPersonFragment.setHostViews(this, headerHolder, mFooterContainer, mHeadRootContainer);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle b = new Bundle();
        b.putString("mClassId",albumClassId);
        CityFileParams params = new CityFileParams();
        params.classId = albumClassId;
        // timestamp 1 and offset 100 are the fixed starting request values handed to the fragment.
        params.timestamp = 1;
        params.offset = 100;
        b.putSerializable("RequestParam", params);
        albumPersonFragment.setArguments(b);
        ft.replace(R.id.cloud_photos_content_frame, albumPersonFragment);
        ft.commit();
    }


    /**
     * Wraps the header container in a HeaderBar. The title shows the album name, or is empty with
     * a coloured hint when the name is empty or null. Tapping the title opens the rename panel.
     */
    public void initHeader() {
        headerHolder = new HeaderBar(mHeadRootContainer);
        if (!TextUtils.isEmpty(name)) {
            headerHolder.hTitle.setText(name);
        } else {
            headerHolder.hTitle.setText(null);
            headerHolder.hTitle.setHint("+编辑名字");
            headerHolder.hTitle.setHintTextColor(getResources().getColor(R.color.person_album_name));
        }
        headerHolder.hTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel prefills the current name, focuses the field, toggles the soft
                // keyboard and moves the cursor to the end. For a name such as "Trip", the
                // selection goes to index 4.
                if (mEditNameRl != null) {
                    mEditNameRl.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(name)) {
                        mEditText.setText(name);
                    }
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEditText.setSelection(mEditText.getText().length());
                }
                if (null != mTransLayout) {
                    mTransLayout.setVisibility(View.VISIBLE);
                }
                // The tracking event fires on every title tap, even when the panel views are not
                // bound.
                CommonUtils.trackEventWithParams(mContext, "edit_person_album_name", null);
            }
        });
        headerHolder.hLeft.setVisibility(View.VISIBLE);
        headerHolder.hRight.setVisibility(View.VISIBLE);
        // The left header button just closes the activity.
        headerHolder.hLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerHolder.rightFrame.setVisibility(View.VISIBLE);
        headerHolder.transferLayout.setVisibility(View.GONE);
        headerHolder.hBottomLine.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the confirm button's starting state and keeps it enabled only while the field has text.
     * It also wires the Done key, the confirm, cancel and overlay views.
     */
    private void bindEditListeners() {
        // The starting state checks only for a null name. An empty name leaves confirm enabled
        // until the text watcher first fires.
        if (name == null) {
            mConfirmText.setEnabled(false);
            mConfirmText.setTextColor(getResources().getColor(R.color.set_download_path_btn_textColor_unselected));
        } else {
            mConfirmText.setEnabled(true);
            mConfirmText.setTextColor(getResources().getColor(R.color.share_tab_textColor_unselected));
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after every edit. Clearing the field to "" disables and greys confirm, and
                // typing any character enables it again.
                if ("".equals(s.toString())) {
                    mConfirmText.setEnabled(false);
                    mConfirmText.setTextColor(getResources().getColor(R.color.set_download_path_btn_textColor_unselected));
                } else {
                    mConfirmText.setEnabled(true);
                    mConfirmText.setTextColor(getResources().getColor(R.color.share_tab_textColor_unselected));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Returning true consumes it; other actions
                // return false so normal handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View view = v;
                    InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    newAlbumName = v.getText().toString();
                    // Empty input sends nothing. The keyboard is still hidden and the panel stays
                    // open.
                    if (!TextUtils.isEmpty(newAlbumName)) {
                        RenameParams params = new RenameParams();
                        params.classId = albumClassId;
                        params.newName = newAlbumName;
                        Logger2.info("AlbumPersonActivity","调接口修改名字");
                        // Each request gets a new RenameCallback with the submitted name. The
                        // panel closes only after the request succeeds.
                        apiClient.rename(params, new RenameCallback(newAlbumName, params));
                    }
                    return true;
                }
                return false;
            }
        });

        mConfirmText.getPaint().setFakeBoldText(true);
        // Submits the same way as the Done key, but also logs a tracking event, even when the text
        // is empty.
        mConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = v;
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                newAlbumName = mEditText.getText().toString();
                if (!TextUtils.isEmpty(newAlbumName)) {
                    RenameParams params = new RenameParams();
                    params.classId = albumClassId;
                    params.newName = newAlbumName;
                    Logger2.info("AlbumPersonActivity","调接口修改名字");
                    apiClient.rename(params, new RenameCallback(newAlbumName, params));
                }
                CommonUtils.trackEventWithParams(mContext, "edit_person_album_name_complete", null);
            }

        });

        mCancelText.getPaint().setFakeBoldText(true);
        mCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = v;
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Cancel puts the last accepted name back into the field, dropping anything typed,
                // and hides the panel and overlay without sending a request.
                if (mEditNameRl != null) {
                    mEditText.setText(name);
                    mEditNameRl.setVisibility(View.GONE);
                }
                if (null != mTransLayout) {
                    mTransLayout.setVisibility(View.GONE);
                }
            }
        });

        // An empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        mTransLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Hides the panel and the overlay; called after a successful rename.
     */
    private void hideEditPanel() {
        if (mEditNameRl != null) {
            mEditNameRl.setVisibility(View.GONE);
        }
        if (null != mTransLayout) {
            mTransLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if str contains at least one character from the listed ASCII and full-width
     * punctuation set. find() stops at the first match, so "a/b" gives true and "ab" gives false.
     * The pattern is compiled again on every call.
     */
    public boolean containsSpecialChar(String str) {
        String regEx ="[\\\\`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\"]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Handles the outcome of one rename request. onPostExecute passes the result to handleResult,
     * and onError chooses a message based on the kind of exception.
     */
    class RenameCallback extends EmptyTaskCallback {
        private String pendingName;
        private RenameParams request;

        public RenameCallback(String newAlbumName, RenameParams request) {
            this.request = request;
            this.pendingName = newAlbumName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((BaseResult) result);
        }

        /**
         * Does nothing once the activity is finishing. Server response errors and network errors
         * each get a toast. Any other error shows a failure dialog when newAlbumName contains a
         * character matched by containsSpecialChar, and a generic toast otherwise.
         */
        @Override
        public void onError(Exception ex) {
            if (AlbumPersonActivity.this == null || AlbumPersonActivity.this.isFinishing()) {
                return;
            }

            if (ex != null && ex instanceof ECloudResponseException) {
                Logger2.info("AlbumPersonActivity","修改名字异常："+ex.getMessage());
                CommonUtils.showToast(AlbumPersonActivity.this, "修改失败，请稍后再试");
            } else if (NetworkUtils.isNetworkException(ex)) {
                CommonUtils.showToast(AlbumPersonActivity.this, "网络开小差了");
            } else {
                if (containsSpecialChar(newAlbumName)){
                    Logger2.info("AlbumPersonActivity","特殊字符");
                    CommonUtils.showFailDialog(AlbumPersonActivity.this, "相册重命名失败", getString(R.string.rename_failed_with_invalid_charter));
                } else {
                    Logger2.info("AlbumPersonActivity","没有特殊字符，修改失败，请稍后再试");
                    CommonUtils.showToast(AlbumPersonActivity.this, "修改失败，请稍后再试");
                }
            }
        }

        /**
         * A result whose _code is not "success" is reported as a failure, and its _message (or ""
         * when null) is logged. Otherwise the new name becomes name, the title shows it, the panel
         * closes and an UpdateAlbumEvent is posted under the "updateAlbumEvent" tag.
         */
        public void handleResult(BaseResult result) {
            if (AlbumPersonActivity.this == null || AlbumPersonActivity.this.isFinishing()) {
                return;
            }
            if (result != null && !"success".equals(result._code)) {
                String reason = result._message == null ? "" : result._message;
                Logger2.info("AlbumPersonActivity","修改失败原因："+reason);
                CommonUtils.showToast(AlbumPersonActivity.this, "修改失败，请稍后再试");
            } else {
                Logger2.info("AlbumPersonActivity","修改名字成功");
                name = newAlbumName;
                headerHolder.hTitle.setText(name);
                hideEditPanel();
                EventBus.getDefault().post(new UpdateAlbumEvent(1, "true"), "updateAlbumEvent");
            }
        }

    }

    /**
     * Hides the footer container if it was bound; it is public so code outside the activity can
     * call it.
     */
    public void hideFooter() {
        if (null != mFooterContainer) {
            mFooterContainer.setVisibility(View.GONE);
        }
    }
}
