/*
 * Wraps an existing banner view that asks the user to refresh an album's picture list. The
 * constructor fills in the tip and button text and sets up both buttons: the operation button
 * hides the banner and posts a refresh event on the "AlbumPics" tag, and the close button only
 * hides it. The banner starts hidden, so callers must call show() to display it.
 */
package com.cn21.ecloud.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

import org.simple.eventbus.EventBus;

public class AlbumRefreshView {
    private BaseActivity activity;
    private View rootView;
    private TextView refreshButton;
    private long albumId;

    public AlbumRefreshView(BaseActivity activity, View rootView, long albumId) {
        this.albumId = albumId;
        this.activity = activity;
        this.rootView = rootView;

        TextView txtTip = (TextView) this.rootView.findViewById(R.id.txt_tip);
        txtTip.setText(R.string.album_upload_refresh_tip);
        refreshButton = (TextView) this.rootView.findViewById(R.id.btn_operation);
        refreshButton.setText(R.string.album_upload_refresh_btn_txt);
        refreshButton.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                AlbumRefreshView.this.hide();
                // The payload is "refreshList:" followed by the album id, for example
                // "refreshList:42" for album 42, so subscribers on the "AlbumPics" tag can tell
                // which album to reload.
                EventBus.getDefault().post("refreshList" + ":" + AlbumRefreshView.this.albumId,
                        "AlbumPics");
            }
        });
        this.rootView.findViewById(R.id.btn_close).setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                AlbumRefreshView.this.hide();
            }
        });
        this.rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
