/*
 * A text-input dialog with a title, an edit field, left and right buttons and a warning line,
 * built from the edit_dialog layout. The constructor inflates and binds the views, setTexts fills
 * them, the click setters wire the buttons, and getInputText reads the result. addByteLimit
 * attaches a watcher that cuts the text back to a byte limit after each change. When
 * setWarnEnabled is on, that watcher also shows the warning for illegal characters and deletes
 * characters that fail the name check. The watcher's two callbacks share lastText, and show forces
 * the soft keyboard and sizes the window.
 */
package com.cn21.ecloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.FileUtil;

public class EditDialog extends Dialog {
    private boolean lockExtension;

    @InjectView(R.id.dialog_tittle)
    TextView dialogTittle;
    @InjectView(R.id.dialog_edit)
    EditTextWithDrawable dialogEdit;
    @InjectView(R.id.dialog_left_bt)
    TextView dialogLeft;
    @InjectView(R.id.dialog_right_bt)
    TextView dialogRight;
    @InjectView(R.id.dialog_warn)
    TextView dialogWarn;
    private Context mContext;
    /**
     * Holds the text as of the last afterTextChanged; onTextChanged returns before the character
     * filter when the new text equals it.
     */
    private String lastText = "";
    
    /**
     * Read on every text change, so it may be set before or after addByteLimit; while false,
     * neither the warning nor the character filter runs.
     */
    private boolean warnEnabled;
    
    private boolean warnShowing;

    public EditDialog(Context mContext) {
        super(mContext, R.style.indicator_dialog);

        this.mContext = mContext;
        initView();

    }

    private void initView() {
        View root = LayoutInflater.from(mContext)
                .inflate(R.layout.edit_dialog, null);
        ButterKnife.inject(this, root);
        setContentView(root);
    }

    /**
     * Null arguments leave their views unchanged, and the button labels change only when both are
     * non-null. A supplied edit text puts the cursor at its end.
     */
    public void setTexts(String dialogTextStr, String dialogEditStr, String dialogLeftStr, String dialogRightStr) {
        if (dialogTextStr != null) {
            dialogTittle.setText(dialogTextStr);
        }
        if (dialogEditStr != null) {
            dialogEdit.setText(dialogEditStr);
            dialogEdit.setSelection(dialogEditStr.length());
        }
        if (dialogLeftStr != null && dialogRightStr != null) {
            dialogLeft.setText(dialogLeftStr);
            dialogRight.setText(dialogRightStr);
        }
    }

    /**
     * Each call adds another watcher, so two calls apply both limits and run the character filter
     * twice per change.
     */
    public void addByteLimit(final int byteLimit) {
        dialogEdit.addTextChangedListener(new TextWatcher() {
            String subStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(warnEnabled)
            	{
	            	// Checks the whole current text, not just the inserted part, so the warning
	            	// hides again once every illegal character is gone.
	            	if(FileUtil.hasIllegalChars(s.toString())) {
		            	dialogWarn.setVisibility(View.VISIBLE);
		            }else {
		            	dialogWarn.setVisibility(View.GONE);
		            }
	            	
	                if (lastText.equals(s.toString())) {
	                    return;
	                }
	 
	                // Filtering runs only while the cursor is after the first character.
	                if(dialogEdit.getSelectionStart()-1>=0){
	                    char[] chars = s.toString().toCharArray();
	                    // Walks from the end, so deleting index i shifts only indices already
	                    // visited. The length check skips indices beyond text that earlier
	                    // deletions, which re-enter this watcher, have already shortened.
	                    for (int i = chars.length - 1; i >= 0; i--) {
	                        Editable tempEdt = dialogEdit.getText();
	                        if(tempEdt.length()>i && !FileUtil.isValidName(String.valueOf(tempEdt.charAt(i))))
	                        {
	                            tempEdt.delete(i, i+1);
	                        }
	                    }
	                }
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                int curLen = 0;
                lastText = s.toString();
                String curText = s.toString();
                
                // getBytes uses the platform charset, which is UTF-8 on Android, so the limit
                // counts encoded bytes. For example, three Chinese characters plus one ASCII
                // letter are 3 * 3 + 1 = 10 bytes, which a limit of 10 still allows.
                byte[] byteArray = curText.getBytes();
                curLen = byteArray.length;
                if (curLen > byteLimit) {
                    try {
                        subStr = CommonUtils.truncateToUtf8Bytes(s.toString(), byteLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // setText runs the watchers again on the shortened text, and the cursor moves
                    // to its end.
                    dialogEdit.setText(subStr);
                    dialogEdit.setSelection(subStr.length());
                    
                }
            }
        });
    }

    public void setContent(String dialogTextStr, String dialogEditStr, String dialogLeftStr, String dialogRightStr) {
        setTexts(dialogTextStr, dialogEditStr, dialogLeftStr, dialogRightStr);
    }

    public void setMaxByteLength(int byteLimit) {
        addByteLimit(byteLimit);
    }

    /**
     * The right button acts as confirm and the left as cancel.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setOnCancelButtonListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    /** The text edited is the name without its extension (the caller puts the extension back). */
    public void setLockExtension(boolean lockExtension) {
        this.lockExtension = lockExtension;
    }

    public boolean isLockExtension() {
        return lockExtension;
    }

    /**
     * Returns the text after any filtering and truncation the watchers have done.
     */
    public String getInputText() {
        return dialogEdit.getText().toString();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        dialogLeft.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        dialogRight.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        //始终显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //处理尺寸
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Integer arithmetic, for example a 1080-pixel-wide screen gives 1080 * 500 / 640 = 843
        // pixels.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 500 / 640;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.CENTER);

    }
    
    /**
     * Returns false whenever warnings are disabled, even if the warning view is visible; otherwise
     * it reports the warning view's visibility and caches it in warnShowing.
     */
    public boolean isWarnShowing() {
    	if(!warnEnabled)
    		return false;
    	if (dialogWarn.getVisibility() == View.GONE) {
    		warnShowing = false;
    	}else {
			warnShowing = true;
    	}
    	
    	return warnShowing;
	}
    
    public void setWarnEnabled(boolean enabled){
    	warnEnabled = enabled;
    }
}
