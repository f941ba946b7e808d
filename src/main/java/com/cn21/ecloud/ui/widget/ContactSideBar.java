/*
 * Vertical letter index beside a list: onDraw lays letters out in equal slots over the view's
 * height, and onTouchEvent maps a touch's y position to a slot, shows that letter in a separate
 * TextView and scrolls the ListView to the matching section. When the full 27-letter set cannot
 * fit at the paint's text height, onDraw switches to a 7-letter short set, and the touch code
 * relies on the mode and slot height that the last draw left behind. setListView and setTextView
 * must both be called before the first touch.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;

public class ContactSideBar extends View {

	private char[] mLetters;
	private char[] mShortLetters;
	private Context mContext;
	private ListView mListView;
	private TextView mTextView;
	Bitmap mCurrentCharBg;
	private float mCharHeight;
	/**
	 * Letter set in use, chosen by onDraw and again by onTouchEvent from mShortMode.
	 */
	private char[] chars;
	private boolean mShortMode = false;
	private Paint textPaint;

	/**
	 * Slot of the highlighted letter, or -1 while no touch is active.
	 */
	private int mCurrentIndex = -1;

	public ContactSideBar(Context context) {
		super(context);
		init(context);
	}
	
	public ContactSideBar(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		init(context);
	}
	
	public ContactSideBar(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet ,defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.mContext = context;
		mLetters = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z' };
		mShortLetters = new char[]{'#', 'A', 'I', 'J', 'R', 'S', 'Z'};
	}

	public void setListView(ListView mListView) {
		this.mListView = mListView;
		// The adapter is cast to SectionIndexer, so it must implement that interface; if the
		// adapter is still null here it is fetched again on the next touch.
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
	}

	public void setTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}
	
	private SectionIndexer mSectionIndexer = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		//点击短文本时
		if (mShortMode) {
			chars = mShortLetters;
		}else {
			chars = mLetters;
		}

		// The slot index is y divided by the slot height from the last draw, clamped to the valid
		// range. With a 540 px view and 27 letters each slot is 20 px, so y = 45 gives slot 2,
		// 'B'; in short mode a slot is about 77 px and the same touch gives '#'.
		int i = (int) ((int) event.getY() / mCharHeight);
		if (i >= chars.length) {
			i = chars.length - 1;
		} else if (i < 0) {
			i = 0;
		}

		// Down and move both select; any other action, such as up or cancel, takes the else branch
		// that hides the overlay and clears the highlight.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			mCurrentIndex = i;
			invalidate();
			//修改清晰度
			mTextView.getPaint().setFakeBoldText(true);
			mTextView.setText("" + chars[i]);
			//将选择项的值赋给中间的TextView并显示该TextView
			mTextView.setVisibility(View.VISIBLE);

			if (mSectionIndexer == null) {
				mSectionIndexer = (SectionIndexer) mListView.getAdapter();
			}
			if (mSectionIndexer == null) {
				return true;
			}
			if(mSectionIndexer != null){
				// The letter is passed as its char code, so the indexer must treat sections as
				// character values; '#' always jumps to the top, and -1 means no matching section,
				// in which case the list is not moved.
				int position = mSectionIndexer.getPositionForSection(chars[i]);
				//A~Z所对应的index值
				if(chars[i] == '#'){
					position = 0;
				}
				if (position == -1) {
					return true;
				}
				//如果拼音或者bihua找不到对应的内容，返回-1，防止ARRAYlist溢出
				mListView.setSelection(position);
				//选中响应的位置
			}
		} else {
			//不为DOWN或者MOVE时
			mTextView.setVisibility(View.INVISIBLE);
			//如果不触摸ＳｉｄｅＢａｒ，隐藏TextView
			mCurrentIndex = -1;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurrentCharBg == null) {
			mCurrentCharBg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.current_char_bg);
		}
		
		// Converted on every draw; at density 3, 20 dp gives 60 px and 15 dp gives 45 px.
		int bgTopPadding = dipToPx(mContext, 20);
		int defaultSelectedIconGap = dipToPx(mContext, 15);
		//默认图片与第一个字符的距离是
		int mBgWidth = mCurrentCharBg.getWidth();
		int mBgHeight = mCurrentCharBg.getHeight();
		
		//求平均值
		mCharHeight = getHeight() * 1.0f / mLetters.length;
		
		// The paint is built once, on the first draw; its size is 24 or 16 raw pixels depending on
		// the recorded screen width at that moment.
		if(textPaint == null){
			textPaint = new Paint();
			textPaint.setColor(0xff999999);
			textPaint.setAntiAlias(true);
			
			if(AppState.screenWidth >= 1080){
				textPaint.setTextSize(24);
				// 设置字号
			}else{
				textPaint.setTextSize(16);
			}
			
			textPaint.setFakeBoldText(true);
			// 设置清晰度
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		float mCharCenterX = getWidth() * 1.0f / 2;
		float mBgLeft = (getWidth() - mBgWidth) * 1.0f / 2;

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		//字体绘制的高度
		float realCharHeight = fontMetrics.bottom - fontMetrics.top;
        // The slot height above always starts from all 27 letters; if it is smaller than the
        // font's top-to-bottom height the letters would overlap, so the short set is used and the
        // slot height recomputed for 7 letters.
        if(mCharHeight < realCharHeight){
        	mShortMode = true;
        	chars = mShortLetters;
        	//如果间隙小于字体绘制的高度则要取消掉部分文本
        	mCharHeight = getHeight() * 1.0f / mShortLetters.length;
        	//并重新计算每个字母绘制的高度，只取7个字符
        }else{
        	mShortMode = false;
        	chars = mLetters;
        }
        
		for (int i = 0; i < chars.length; i++) {
			if (mCurrentIndex == i) {
				//如果当前的index和所绘制的索引值相等则传入配置好的图片
				float bgTop;
				if(mCharHeight > mBgHeight){
					bgTop = (mCharHeight - mBgHeight) * 1.0f / 2;
				}else{
					bgTop = bgTopPadding;
				}
				//(默认图片的高度＞Height)
				
				float finalTop = i * mCharHeight - mCharHeight / 3;
				// The highlight bitmap is centred horizontally and starts a third of a slot above
				// the slot's top edge.
				canvas.drawBitmap(mCurrentCharBg, mBgLeft, finalTop, textPaint);
			}
			// Baseline that centres the font box in its slot: from the slot bottom, step up half
			// the spare height and then the font's descent. For a 20 px slot, 16 px font height
			// and bottom 4, slot 0 gets 20 - 2 - 4 = 14.
			float charCenterY = (i + 1) * mCharHeight - (mCharHeight - realCharHeight) * 0.5f - fontMetrics.bottom;
			//求低边，(+1)*Height:是低边的起点，(mCharHeight-realCharHeight）*0.5f剪掉多余的高度
			canvas.drawText(String.valueOf(chars[i]), mCharCenterX, charCenterY, textPaint);
		}

		super.onDraw(canvas);
	}

	public static int dipToPx(Context context, float dipValue) {

		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds positive values to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

}
