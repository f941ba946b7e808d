/*
 * A text-input dialog with a title, an edit field, a clear icon and cancel/confirm buttons, all
 * inflated when constructed. A TextWatcher on the field shows the clear icon only while there is
 * text. The clear icon empties the field, and through the watcher that hides the icon again.
 * Callers fill the dialog with setData, attach button listeners, optionally cap the length, and
 * read the result with getText. show forces the soft keyboard open and sizes the window like
 * ConfirmDialog2.
 */
package com.cn21.yj.app.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;

public class EditDialog2 extends Dialog {

    EditText editText;
    TextView cancelButton;
    TextView confirmButton;
    ImageView clearButton;

    private TextView titleView;
    private Context context;

    public EditDialog2(Context context) {
        this(context, R.style.yj_common_indicator_dialog);
    }

    public EditDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View content = LayoutInflater.from(context).inflate(R.layout.yj_setting_edit_dialog, null);
        titleView = (TextView) content.findViewById(R.id.dialog_title);
        editText = (EditText) content.findViewById(R.id.dialog_edit);
        // The watcher fires only on later text changes, by which time clearButton has been looked
        // up below.
        editText.addTextChangedListener(textWatcher);
        cancelButton = (TextView)content.findViewById(R.id.dialog_cancle_btn);
        confirmButton = (TextView)content.findViewById(R.id.dialog_confirm_btn);
        clearButton = (ImageView)content.findViewById(R.id.clear_text);
        clearButton.setOnClickListener(clearListener);
        this.setContentView(content);
    }

    public String getText(){
        return editText.getText().toString();
    }

    public void setMaxLength(int maxLength){
        // Replaces any filters already on the field with this single length cap.
        InputFilter[] filter = { new InputFilter.LengthFilter(maxLength) };
        editText.setFilters(filter);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setData(String title, String text, String cancel, String confirm) {
        if(title != null){
            titleView.setText(title);
        }
        if(text != null){
            editText.setText(text);
            // Puts the caret at the end so typing continues after the preset text.
            editText.setSelection(text.length());
        }
        // Button labels change only when both are given; passing just one leaves both labels as
        // they were.
        if(cancel != null && confirm != null){
            cancelButton.setText(cancel);
            confirmButton.setText(confirm);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        if(getWindow() == null)
            return;
        // Opens the keyboard together with the dialog, so the field can be typed into at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Window window = getWindow();
        ViewGroup.LayoutParams lp = window.getAttributes();
        // Same sizing as ConfirmDialog2: for example, 1080 px of screen width gives a 792 px
        // dialog.
        lp.width = context.getResources().getDisplayMetrics().widthPixels*550/750;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
    }

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(editText != null){
                // Setting empty text triggers afterTextChanged, which hides this icon.
                editText.setText("");
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including setData's setText and the clear icon, so the icon
            // always tracks whether the field holds any text.
            if(TextUtils.isEmpty(s.toString())){
                clearButton.setVisibility(View.GONE);
            }else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
