/*
 * Lets the user pick a target album for a list of photo file ids, then adds or moves those photos
 * into it. The screen has two states, tracked by atAlbumList: an album list fragment, and a detail
 * fragment for the chosen album. The detail state is reached either through a local broadcast
 * carrying the tapped album or through a successful result from album creation. Each state change
 * relabels the header, tip line and action button. The button either starts album creation or runs
 * PhotoOperator against the selected album, and success sets RESULT_OK and finishes.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.AlbumListFragment;
import com.cn21.ecloud.family.activity.fragment.AlbumPicsFragment;
import com.cn21.ecloud.album.PhotoOperator;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.List;

public class AlbumPickerActivity extends BaseActivity {

    /**
     * Local broadcast action this activity listens for; the tapped album arrives as the "album"
     * extra.
     */
    private static final String ACTION_CLICK_ALBUM = "clickAlbum";

    private HeaderBar headerHolder;

    private AlbumListFragment albumListFragment;
    private AlbumPicsFragment albumDetailFragment;
    /**
     * True while the album list is showing. It decides what the left header text and the action
     * button do.
     */
    private boolean atAlbumList = true;

    private TextView tipsText;
    private TextView actionButton;

    // 设置的图片id
    private List<String> fileIds;
    // 0:添加相册，1：移动相册，默认添加相册
    private int pickType;
    // 移动相册的时候识别来自哪个相册
    private long currentAlbumId;


    /**
     * Album chosen in the detail state, and null after going back to the list. addFilesToAlbum and
     * moveFilesToAlbum read its albumId. They are reached only when atAlbumList is false, and
     * showAlbumDetail clears that flag in the same step it sets this field.
     */
    private Album selectedAlbum;


    /**
     * Opens the tapped album's detail and relabels the header. Intents with another action or
     * without an album are ignored.
     */
    private BroadcastReceiver albumSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (ACTION_CLICK_ALBUM.equals(intent.getAction())) {
                    Album album = intent.getParcelableExtra("album");
                    if (album != null) {
                        showAlbumDetail(album);
                        showSelectedAlbum();
                    }
                }
            }
        }
    };

    private NoMultiClickListener clickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()){
                case R.id.head_left_tv:
                    // From the list, the left text closes the screen. From the detail, it clears
                    // the selection and returns to the list.
                    if (atAlbumList) {
                        finish();
                    } else {
                        selectedAlbum = null;
                        backToAlbumList();
                        showRootTitles();
                    }
                    break;
                case R.id.head_right_tv:
                    finish();
                    break;
                case R.id.btn_op:
                    // On the list, the button starts CreateAlbumActivity for a result with request
                    // code 100. In the detail, it adds or moves depending on pickType; any other
                    // pickType does nothing.
                    if (atAlbumList) {
                        // 新建相册
                        Intent intent = new Intent(AlbumPickerActivity.this, CreateAlbumActivity.class);
                        startActivityForResult(intent, 100);
                    } else {
                        if (pickType == 0) {
                            addFilesToAlbum();
                        } else if (pickType == 1) {
                            moveFilesToAlbum();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before any view is built, so a missing or empty file id list throws
        // before setContentView.
        readIntentArgs();
        setContentView(R.layout.album_picker_activity);
        initView();
        addListFragment();
        showRootTitles();
        // The receiver is registered last and unregistered in onDestroy.
        registerAlbumReceiver();
    }

    /**
     * Requires a non-empty "fileIdList". pickType defaults to 0 (add), and only pickType 1 reads
     * the source "albumId", which defaults to 0.
     */
    private void readIntentArgs() {
        fileIds = getIntent().getStringArrayListExtra("fileIdList");
        if (fileIds == null || fileIds.isEmpty()) {
            throw new AndroidRuntimeException("there is no file id list in intent");
        }
        pickType = getIntent().getIntExtra("pickType", 0);
        if (pickType == 1) {
            currentAlbumId = getIntent().getLongExtra("albumId", 0);
        }
    }

    /**
     * Hides the standard header buttons and uses leftText and rightText instead, both routed to
     * clickListener.
     */
    private void initView() {
        headerHolder = new HeaderBar(findViewById(R.id.top_layout));
        headerHolder.hLeft.setVisibility(View.GONE);
        headerHolder.transferLayout.setVisibility(View.GONE);
        headerHolder.rightFrame.setVisibility(View.GONE);

        headerHolder.leftText.setVisibility(View.VISIBLE);
        headerHolder.leftText.setText(R.string.cancle);
        headerHolder.leftText.setOnClickListener(clickListener);
        headerHolder.rightText.setOnClickListener(clickListener);

        tipsText = (TextView) findViewById(R.id.txt_op_tips);
        actionButton = (TextView) findViewById(R.id.btn_op);
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * Creates both fragments fresh and removes any list or detail fragments the manager restored
     * from saved state, so only the new list fragment gets attached. The detail fragment is added
     * later by showAlbumDetail.
     */
    private void addListFragment() {
        albumListFragment = AlbumListFragment.newInstance(true);
        albumDetailFragment = new AlbumPicsFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> restored = fm.getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof AlbumListFragment || f instanceof AlbumPicsFragment) {
                    ft.remove(f);
                }
            }
        }
        ft.add(R.id.list_container,albumListFragment);
        ft.commit();
    }

    private void registerAlbumReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_CLICK_ALBUM);
        LocalBroadcastManager.getInstance(this).registerReceiver(albumSelectReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(albumSelectReceiver);
    }

    /**
     * Labels for the list state: cancel on the left, no right text, and "new album" on the action
     * button.
     */
    private void showRootTitles() {
        headerHolder.leftText.setText(R.string.cancle);
        headerHolder.rightTvLayout.setVisibility(View.GONE);
        headerHolder.hTitle.setText("相册");
        tipsText.setText("请选择相册或新建相册");
        actionButton.setText("新建相册");
    }

    private void backToAlbumList() {
        atAlbumList = true;
        showFragment(albumListFragment);
    }

    /**
     * Switches the labels to the detail state. The action button shows the file count; for
     * example, three ids make it read 添加(3) for add or 移动(3) for move. It does nothing when there
     * is no album or no album name.
     */
    private void showSelectedAlbum() {
        if (selectedAlbum != null && selectedAlbum.name != null) {
            headerHolder.leftText.setText("返回");
            headerHolder.rightTvLayout.setVisibility(View.VISIBLE);
            headerHolder.rightText.setText(R.string.cancle);
            headerHolder.hTitle.setText(selectedAlbum.name);
            if (pickType == 1) {
                tipsText.setText("移动到：云相册/相册/" + selectedAlbum.name);
                actionButton.setText("移动(" + fileIds.size() + ")");
            } else {
                tipsText.setText("添加到：云相册/相册/" + selectedAlbum.name);
                actionButton.setText("添加(" + fileIds.size() + ")");
            }
        }
    }

    /**
     * Marks the album as selected and passes it to the detail fragment. The first time, one
     * transaction hides the list and adds the detail. After that, showFragment switches between
     * them.
     */
    private void showAlbumDetail(Album album) {
        atAlbumList = false;
        selectedAlbum = album;
        albumDetailFragment.setAlbum(album);
        if (!albumDetailFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(albumListFragment);
            ft.add(R.id.list_container, albumDetailFragment);
            ft.commit();
        } else {
            showFragment(albumDetailFragment);
        }
    }

    /**
     * In one transaction, hides every fragment the manager holds except the given one, then adds
     * or shows that one, so it is the only one left visible.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment f : fragmentList) {
                if (f != fragment ) {
                    ft.hide(f);
                }
            }
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.list_container, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    /**
     * Adds all fileIds to the selected album. Success shows a toast, sets RESULT_OK and finishes;
     * failure only shows a toast and keeps the screen open.
     */
    private void addFilesToAlbum() {
        new PhotoOperator(this).addPhotos(new PhotoOperator.OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                CommonUtils.showToast(AlbumPickerActivity.this, "添加成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(Exception exception) {
                CommonUtils.showToast(AlbumPickerActivity.this, "添加失败");
            }
        }, selectedAlbum.albumId, fileIds);
    }

    private void moveFilesToAlbum() {
        // Moving files into the album they came from is refused with a toast before any request is
        // sent.
        if (currentAlbumId == selectedAlbum.albumId) {
            CommonUtils.showToast(this, "已处于当前相册");
            return;
        }
        new PhotoOperator(this).movePhotos(new PhotoOperator.OperationCallback() {
            @Override
            public void onSuccess(Object obj) {
                CommonUtils.showToast(AlbumPickerActivity.this, "移动成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(Exception exception) {
                CommonUtils.showToast(AlbumPickerActivity.this, "移动失败");
            }
        }, fileIds, currentAlbumId, selectedAlbum.albumId);
    }

    /**
     * requestCode is not checked. Any RESULT_OK carrying an "album" extra, such as a newly created
     * album, opens that album's detail straight away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Album album = data.getParcelableExtra("album");
                if (album != null) {
                    showAlbumDetail(album);
                    showSelectedAlbum();
                }
            }
        }
    }

    /**
     * Unregisters the local receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }
}
