/*
 * Shows up to four text tabs in four fixed slots of an inflated row, places them by how many
 * titles there are, and keeps one slot styled as selected. Titles come from styled XML attributes,
 * read once in the two-argument constructor, or later from setTitles and addTitles. Both paths end
 * in addTitles, which first restores every slot with resetViewStyle and then hides the slots it
 * does not use. Each slot's click handler is wrapped so that a click first moves the selected
 * style with changeClickTitleStyle and then runs the caller's listener. mLastClickSubTitleIndex is
 * the only selection state, and changeClickTitleStyle reads and updates it on every call.
 */
package com.melmerio.anxintou.ui.view.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelor.raf.ui.view.titlebar.Title;
import com.melmerio.anxintou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能说明：多级Title
 */
public class MultipleTab extends LinearLayout {
	/**
	 * Slot indexes, in the order of the four child layouts inside mTitlesLayout; each child holds
	 * its TextView as child 0.
	 */
	public static final int LEFT_SUB_TITLE = 0;
	public static final int LEFT_MIDDLE_SUB_TITLE = 1;
	public static final int RIGHT_MIDDLE_SUB_TITLE = 2;
	public static final int RIGHT_SUB_TITLE = 3;

	/**
	 * Number of slots; addTitles uses only the first four titles of a longer list.
	 */
	private static final int MAX_TITLE_SIZE = 4;

	private Context context;
	private LinearLayout mParentLayout;
	private LinearLayout mTitlesLayout;
	/**
	 * Styled attributes, valid only inside the two-argument constructor: init reads them and the
	 * constructor recycles them right after.
	 */
	private TypedArray ta;
	/**
	 * Slot currently drawn with the pressed style; it starts at 0, so the first
	 * changeClickTitleStyle call restores the left slot before styling the new one.
	 */
	private int mLastClickSubTitleIndex;

	/**
	 * Only inflates the layout; no titles are set and the slots keep their layout defaults until
	 * setTitles or addTitles is called.
	 */
	public MultipleTab(Context context) {
		super(context);
		initView(context);
	}

	public MultipleTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleTitleBar);
		// initView must run before init, because init writes to the views that initView looks up.
		initView(context);
		init();
		ta.recycle();
	}

	@SuppressWarnings("ResourceType")
	@SuppressLint("NewApi")
	private void init() {
		// index 0 holds either a drawable resource or a color for the background
		int rid = ta.getResourceId(0, 0);

		if (rid != 0) {
			mParentLayout.setBackgroundResource(rid);
		} else {
			// Without a resource id the same attribute is read as a color; a color of 0 leaves the
			// background unchanged.
			rid = ta.getColor(0, 0);

			if (rid != 0) {
				mParentLayout.setBackgroundColor(rid);
			}
		}

		// Attribute indexes 1 to 4 give the four titles. Empty ones are dropped, so the count that
		// is left decides the layout: for example, with only indexes 1 and 4 set there are two
		// titles, placed in slots 0 and 3.
		String leftString = ta.getString(1);
		String leftMiddleString = ta.getString(2);
		String rightMiddleString = ta.getString(3);
		String rightString = ta.getString(4);

        List<Title> titles=new ArrayList<Title>();

		if(!TextUtils.isEmpty(leftString)){
            // Titles from XML carry no listener, so clicks on them do nothing, not even a style
            // change, until setTitlesOnclickListener replaces the handlers.
            titles.add(new Title(leftString,null));
		}

        if(!TextUtils.isEmpty(leftMiddleString)){
            titles.add(new Title(leftMiddleString,null));
        }

        if(!TextUtils.isEmpty(rightMiddleString)){
            titles.add(new Title(rightMiddleString,null));
        }

        if(!TextUtils.isEmpty(rightString)){
            titles.add(new Title(rightString,null));
        }

        addTitles(titles);
	}

	private void initView(Context context) {
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.view_multitab, this, true);

		mParentLayout = (LinearLayout) findViewById(R.id.parent);
		mTitlesLayout = (LinearLayout) findViewById(R.id.subTabs);
	}

	/**
	 * 设置背景
	 *
	 * @param resourceId
	 */
	public void setBackgroud(int resourceId) {
		mParentLayout.setBackgroundResource(resourceId);
	}

    /**
     * Wraps each string as a Title with no listener. A null list throws when iterated, while an
     * empty one hides the row through addTitles.
     */
    public void setTitles(List<String> titles) {
		List<Title> ts=new ArrayList<>();

		for(String title:titles){
			Title t=new Title(title,null);
			ts.add(t);
		}

        addTitles(ts);
    }

    public void addTitles(List<Title> titles){
        // INVISIBLE hides the row but keeps its space; slot texts and listeners from an earlier
        // call stay in place.
        if (titles == null || titles.isEmpty()) {
            mTitlesLayout.setVisibility(INVISIBLE);
            return;
        }

		// Every slot is made visible and unstyled first, so each branch below only has to hide the
		// slots it does not use.
		resetViewStyle();

        LinearLayout left = (LinearLayout) mTitlesLayout.getChildAt(LEFT_SUB_TITLE);
        LinearLayout leftmiddle = (LinearLayout) mTitlesLayout.getChildAt(LEFT_MIDDLE_SUB_TITLE);
		leftmiddle.setBackgroundResource(R.drawable.view_multab_middle_corners_bg);
        LinearLayout rightmiddle = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_MIDDLE_SUB_TITLE);
		rightmiddle.setBackgroundResource(R.drawable.view_multab_middle_corners_bg);
        LinearLayout right = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_SUB_TITLE);

        // A single title takes slot 1, where setTitlesOnclickListener puts a single listener.
        if(titles.size()==1){
            fillTitleLayout(titles.get(0),leftmiddle,LEFT_MIDDLE_SUB_TITLE);

            left.setVisibility(GONE);
            rightmiddle.setVisibility(GONE);
            right.setVisibility(GONE);
			changeClickTitleStyle(LEFT_MIDDLE_SUB_TITLE);
		}else if(titles.size()==2){
            Title leftTitle=titles.get(0);
            fillTitleLayout(leftTitle,left,LEFT_SUB_TITLE);

            Title rightTitle=titles.get(1);
            fillTitleLayout(rightTitle,right,RIGHT_SUB_TITLE);

            leftmiddle.setVisibility(GONE);
            rightmiddle.setVisibility(GONE);
			changeClickTitleStyle(LEFT_SUB_TITLE);
		}else if(titles.size()==3){
            Title leftTitle=titles.get(0);
            fillTitleLayout(leftTitle,left,LEFT_SUB_TITLE);

            Title leftMiddleTitle=titles.get(1);
            fillTitleLayout(leftMiddleTitle,leftmiddle,LEFT_MIDDLE_SUB_TITLE);


            Title rightTitle=titles.get(2);
            fillTitleLayout(rightTitle,right,RIGHT_SUB_TITLE);

            rightmiddle.setVisibility(GONE);
			changeClickTitleStyle(LEFT_SUB_TITLE);
		}else if(titles.size()>=4){
			for(int i=0;i<MAX_TITLE_SIZE;i++){
				Title title=titles.get(i);
				LinearLayout child=(LinearLayout) mTitlesLayout.getChildAt(i);
				fillTitleLayout(title,child,i);
			}

			changeClickTitleStyle(LEFT_SUB_TITLE);
		}
	}

	/**
	 * Resets the container and all four slots to visible, with normal backgrounds (rounded left
	 * and right ends, plain middles) and the normal text style. It does not change
	 * mLastClickSubTitleIndex.
	 */
	private void resetViewStyle() {
		mTitlesLayout.setVisibility(VISIBLE);
		mTitlesLayout.setBackgroundResource(R.drawable.view_multab_corners_bg);

		LinearLayout left=(LinearLayout) mTitlesLayout.getChildAt(LEFT_SUB_TITLE);
		left.setVisibility(VISIBLE);
		left.setBackgroundResource(R.drawable.view_multab_left_corners_bg);
		TextView leftText=(TextView) left.getChildAt(0);
		leftText.setTextAppearance(context, R.style.view_multab_subtitle_text);

		LinearLayout leftmiddle=(LinearLayout) mTitlesLayout.getChildAt(LEFT_MIDDLE_SUB_TITLE);
		leftmiddle.setVisibility(VISIBLE);
		leftmiddle.setBackgroundResource(R.drawable.view_multab_middle_corners_bg);
		TextView leftmiddleText=(TextView) leftmiddle.getChildAt(0);
		leftmiddleText.setTextAppearance(context, R.style.view_multab_subtitle_text);

		LinearLayout rightmiddle=(LinearLayout) mTitlesLayout.getChildAt(RIGHT_MIDDLE_SUB_TITLE);
		rightmiddle.setVisibility(VISIBLE);
		rightmiddle.setBackgroundResource(R.drawable.view_multab_middle_corners_bg);
		TextView rightmiddleText=(TextView) rightmiddle.getChildAt(0);
		rightmiddleText.setTextAppearance(context, R.style.view_multab_subtitle_text);

		LinearLayout right=(LinearLayout) mTitlesLayout.getChildAt(RIGHT_SUB_TITLE);
		right.setVisibility(VISIBLE);
		right.setBackgroundResource(R.drawable.view_multab_right_corners_bg);
		TextView rightText=(TextView) right.getChildAt(0);
		rightText.setTextAppearance(context, R.style.view_multab_subtitle_text);
	}

    /**
     * Sets the slot text and installs a click handler that only reacts when the title has a
     * listener.
     */
    private void fillTitleLayout(Title title,LinearLayout layout,final int index){
        TextView titleName=(TextView) layout.getChildAt(0);
        titleName.setText(title.getTitleName());
        layout.setOnClickListener(getTitleOnClickListener(index, title.getOnClickListener()));
    }

	/**
	 * 设置多个title的点击事件
	 *
	 * @param onClickListeners
	 */
	public void setTitlesOnclickListener(List<View.OnClickListener> onClickListeners){
		if(onClickListeners!=null){
			if (onClickListeners.size() == 1) {
				mTitlesLayout.getChildAt(LEFT_MIDDLE_SUB_TITLE).setOnClickListener(onClickListeners.get(0));
			} else if (onClickListeners.size() == 2) {
				mTitlesLayout.getChildAt(LEFT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_SUB_TITLE, onClickListeners.get(0)));
				mTitlesLayout.getChildAt(RIGHT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(RIGHT_SUB_TITLE, onClickListeners.get(1)));
			} else if (onClickListeners.size() == 3) {
				mTitlesLayout.getChildAt(LEFT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_SUB_TITLE, onClickListeners.get(0)));
				mTitlesLayout.getChildAt(LEFT_MIDDLE_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_MIDDLE_SUB_TITLE, onClickListeners.get(1)));
				mTitlesLayout.getChildAt(RIGHT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(RIGHT_SUB_TITLE, onClickListeners.get(2)));
			} else if (onClickListeners.size() == 4) {
				mTitlesLayout.getChildAt(LEFT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_SUB_TITLE, onClickListeners.get(0)));
				mTitlesLayout.getChildAt(LEFT_MIDDLE_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_MIDDLE_SUB_TITLE, onClickListeners.get(1)));
				mTitlesLayout.getChildAt(RIGHT_MIDDLE_SUB_TITLE).setOnClickListener(getTitleOnClickListener(RIGHT_MIDDLE_SUB_TITLE, onClickListeners.get(2)));
				mTitlesLayout.getChildAt(RIGHT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(RIGHT_SUB_TITLE, onClickListeners.get(3)));
			}
		}
	}

	/**
	 * title的点击事件
	 *
	 * @param index
	 * @return
	 */
	private OnClickListener getTitleOnClickListener(final int index, final OnClickListener onClickListener) {
		// With a null listener the click is ignored entirely, style change included; otherwise the
		// style moves first and then the listener runs.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					changeClickTitleStyle(index);
					onClickListener.onClick(v);
				}
			}
		};
	}

	/**
	 * 改变title的点击样式
	 *
	 * @param index
	 */
	@SuppressWarnings("deprecation")
	public void changeClickTitleStyle(int index) {
		// The index must be 0 to 3. Example: with slot 0 selected, calling with 3 gives slot 0 its
		// normal left background and text, gives slot 3 the pressed right background and pressed
		// text, and stores 3. Calling with the already selected index resets that slot and then
		// presses it again.
		LinearLayout layout = (LinearLayout) mTitlesLayout.getChildAt(index);
		final TextView titleName = (TextView) layout.getChildAt(0);

		LinearLayout lastClickSubTitle = (LinearLayout) mTitlesLayout.getChildAt(mLastClickSubTitleIndex);
		final TextView lastClickTitleName = (TextView) lastClickSubTitle.getChildAt(0);

		// The normal background of the previous slot depends on its position, so the rounded ends
		// stay on the row's outer corners.
		switch (mLastClickSubTitleIndex) {
		case LEFT_SUB_TITLE:
			lastClickSubTitle.setBackgroundResource(R.drawable.view_multab_left_corners_bg);
			break;
		case LEFT_MIDDLE_SUB_TITLE:
			lastClickSubTitle.setBackgroundResource(R.drawable.view_multab_middle_corners_bg);
			break;
		case RIGHT_MIDDLE_SUB_TITLE:
			lastClickSubTitle.setBackgroundResource(R.drawable.view_multab_middle_corners_bg);
			break;
		case RIGHT_SUB_TITLE:
			lastClickSubTitle.setBackgroundResource(R.drawable.view_multab_right_corners_bg);
			break;
		}

		lastClickTitleName.setTextAppearance(context, R.style.view_multab_subtitle_text);

		switch (index) {
		case LEFT_SUB_TITLE:
			layout.setBackgroundResource(R.drawable.view_multab_left_corners_bg_press);
			break;
		case LEFT_MIDDLE_SUB_TITLE:
			layout.setBackgroundResource(R.drawable.view_multab_middle_corners_bg_press);
			break;
		case RIGHT_MIDDLE_SUB_TITLE:
			layout.setBackgroundResource(R.drawable.view_multab_middle_corners_bg_press);
			break;
		case RIGHT_SUB_TITLE:
			layout.setBackgroundResource(R.drawable.view_multab_right_corners_bg_press);
			break;
		}

		titleName.setTextAppearance(context, R.style.view_multab_subtitle_text_press);

		mLastClickSubTitleIndex = index;
	}

	public LinearLayout getTitleLayout() {
		// Returns the row of slots itself, so callers can change slot views directly.
		return mTitlesLayout;
	}

	/**
	 * 设置title名
	 *
	 * @param text
	 */
	public void setTitleText(String text, int titleIndex) {
		// titleIndex is a slot index, not a list position: with two or three titles the last one
		// is slot 3. isShown skips GONE slots and anything not currently displayed.
		if (titleIndex < MAX_TITLE_SIZE && titleIndex >= 0) {
			LinearLayout title = (LinearLayout) mTitlesLayout.getChildAt(titleIndex);
			if (title.isShown()) {
				TextView titleText = (TextView) title.getChildAt(0);
				titleText.setText(text);
			}
		}
	}

	/**
	 * 设置选中的tab
	 *
	 * @param title
	 */
	public void setSelectTitle(String title) {
		// Compares the text of slots 0 to 3 in order and selects the first match; with no match
		// the selection stays as it was. title must be non-null. Slots hidden with GONE are
		// compared too, and they keep text from earlier calls.
		LinearLayout titleLinearLayout = (LinearLayout) mTitlesLayout.getChildAt(LEFT_SUB_TITLE);
		TextView titleTextView = (TextView) titleLinearLayout.getChildAt(0);
		if (title.equals(titleTextView.getText())) {
			changeClickTitleStyle(LEFT_SUB_TITLE);
		} else {
			titleLinearLayout = (LinearLayout) mTitlesLayout.getChildAt(LEFT_MIDDLE_SUB_TITLE);
			titleTextView = (TextView) titleLinearLayout.getChildAt(0);
			if (title.equals(titleTextView.getText())) {
				changeClickTitleStyle(LEFT_MIDDLE_SUB_TITLE);
			} else {
				titleLinearLayout = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_MIDDLE_SUB_TITLE);
				titleTextView = (TextView) titleLinearLayout.getChildAt(0);
				if (title.equals(titleTextView.getText())) {
					changeClickTitleStyle(RIGHT_MIDDLE_SUB_TITLE);
				} else {
					titleLinearLayout = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_SUB_TITLE);
					titleTextView = (TextView) titleLinearLayout.getChildAt(0);
					if (title.equals(titleTextView.getText())) {
						changeClickTitleStyle(RIGHT_SUB_TITLE);
					}
				}
			}
		}
	}
}
