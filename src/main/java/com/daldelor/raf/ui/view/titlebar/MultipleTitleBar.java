/*
 * Builds a custom title bar from an inflated layout that can show one centred title, a row of two
 * or three segmented sub-titles, or an image with a name, along with left, second-left and right
 * buttons, a message-center icon with a badge, a spinning progress icon and drop-down menus. The
 * attribute constructor reads styled attributes into the shared TypedArray ta, initView looks up
 * the child views, and init applies the background, titles and buttons before ta is recycled.
 * addTitles and setImageAndName both begin with resetViewStyle, which clears the buttons and their
 * listeners, so buttons have to be set after them. Sub-title highlighting is tracked in
 * mLastClickSubTitleIndex and changed only through changeClickTitleStyle. Menus built by
 * setMenuItems or for a single title with items open as a PopupWindow or a TransparentDialog.
 * Their item clicks go through ItemClickListener, which closes both through hidePopMenu.
 */
package com.daldelor.raf.ui.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.dialog.BaseDialogMenuListAdapter;
import com.daldelor.raf.ui.view.dialog.TransparentDialog;
import com.daldelor.raf.ui.view.imageview.FramedNetworkImageView;
import com.daldelor.raf.util.DisplayUtil;
import com.daldelor.raf.util.NetworkImageViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多标题标题栏
 */
public class MultipleTitleBar extends LinearLayout {
    /**
     * Child positions of the three sub-title slots inside mTitlesLayout. They also serve as the
     * switch keys that pick the left, middle or right rounded background.
     */
    public static final int LEFT_SUB_TITLE = 0;
    public static final int MIDDLE_SUB_TITLE = 1;
    public static final int RIGHT_SUB_TITLE = 2;
    /**
     * Limits how many titles addTitles fills and which indexes setTitleText accepts. Any titles
     * after the third are ignored.
     */
    private static final int MAX_TITLE_SIZE = 3;

    /**
     * Set by initView. Used for inflating, for resources and for text appearances, so initView has
     * to run before any other method.
     */
    private Context context;

    private LinearLayout mParentLayout;
    private View mDividerLine;
    /**
     * Created by setMenuItems. It only opens from the right button's click wrapper, and only while
     * mIsAddPopupWindow is true.
     */
    private PopupWindow mMenuDialog;
    private BaseDialogMenuListAdapter mMenuDialoglistAdapter;
    /**
     * Built only when a single title carries a non-empty item list. Opened by clicking
     * mOnlyOneTitle.
     */
    private TransparentDialog mTitleDialog;
    private BaseDialogMenuListAdapter mTitleDialogListAdapter;

    /**
     * Size of the list given to the last non-empty addTitles call, not capped at three.
     * setTitleText uses it to bound and route the index.
     */
    private int mTitlesSize;
    private Button mLeftButton;
    private Button mLeftSecButton;
    private TextView mRightButton;
    private LinearLayout mTitlesLayout;
    /**
     * Set by setMenuItems and cleared by resetViewStyle. A menu added before addTitles or
     * setImageAndName therefore stops opening from the right button until setMenuItems is called
     * again.
     */
    private boolean mIsAddPopupWindow;
    /**
     * Starts at 0, the left slot. changeClickTitleStyle restores this slot's normal look before it
     * highlights the new one, so the value must always be a valid slot index.
     */
    private int mLastClickSubTitleIndex;
    private TextView mOnlyOneTitle;
    /**
     * Computed in setMenuItems and reused when the menu is positioned, so the popup lines up with
     * the bar's right edge.
     */
    private int mPopupWindowWidth;
    private FramedNetworkImageView mImage;
    private TextView mName;

    private ImageView mMessageCenter;

    /**
     * Only valid inside the attribute constructor, because it is recycled right after init. init
     * must not be called from anywhere else.
     */
    private TypedArray ta;
    private boolean isShownTitleProgress = false;

    public MultipleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleTitleBar);
        initView(context);
        // init depends on the views that initView looked up, so the two calls must stay in this
        // order.
        init();
        ta.recycle();
    }

    private void init() {
        // The background attribute may be a reference or an inline colour. getResourceId returns 0
        // for an inline colour, so the value is read again as a colour. A colour value of 0 leaves
        // the layout's own background untouched.
        int rid = ta.getResourceId(R.styleable.MultipleTitleBar_mtb_barBackground, 0);
        if (rid != 0) {
            mParentLayout.setBackgroundResource(rid);
        } else {
            rid = ta.getColor(R.styleable.MultipleTitleBar_mtb_barBackground, 0);
            if (rid != 0) {
                mParentLayout.setBackgroundColor(rid);
            }
        }

        int leftBtn = ta.getResourceId(R.styleable.MultipleTitleBar_mtb_left_Btn, 0);
        String leftBtnText = ta.getString(R.styleable.MultipleTitleBar_mtb_left_Btn_text);

        String leftString = ta.getString(R.styleable.MultipleTitleBar_mtb_left_title);
        String middleString = ta.getString(R.styleable.MultipleTitleBar_mtb_middle_title);
        String rightString = ta.getString(R.styleable.MultipleTitleBar_mtb_right_title);
        // Only non-empty attributes are collected, kept in left, middle, right order. If only the
        // middle title is set, the list has one entry and it is shown through mOnlyOneTitle. If
        // only left and right are set, the two-slot style is used.
        List<Title> titles = new ArrayList<Title>();
        if (!TextUtils.isEmpty(leftString)) {
            titles.add(new Title(leftString, null));
        }
        if (!TextUtils.isEmpty(middleString)) {
            titles.add(new Title(middleString, null));
        }
        if (!TextUtils.isEmpty(rightString)) {
            titles.add(new Title(rightString, null));
        }
        // When no title attribute is set, addTitles just makes the row INVISIBLE and skips
        // resetViewStyle.
        addTitles(titles);

        // Both buttons are set after addTitles because resetViewStyle inside it clears both
        // buttons' text, drawables and listeners whenever any title is given. The left button is
        // always made visible here, even when neither attribute is set, and its click listener is
        // cleared.
        setLeftButton(leftBtn, leftBtnText, null);
        // The right button is also always made visible, with null text when no attribute is given.
        int rightBtn = ta.getResourceId(R.styleable.MultipleTitleBar_mtb_right_Btn, 0);
        String rightBtnText = ta.getString(R.styleable.MultipleTitleBar_mtb_right_Btn_text);
        setRightButton(rightBtn, rightBtnText, null);
    }

    /**
     * Only inflates and looks up views. No attributes are read and init never runs, so the
     * layout's default state stays in place until a setter is called.
     */
    public MultipleTitleBar(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_mul_title_bar, this, true);

        mParentLayout = (LinearLayout) findViewById(R.id.parent);
        mDividerLine = findViewById(R.id.dividerLine);
        mLeftButton = (Button) findViewById(R.id.leftButton);
        mLeftSecButton = (Button) findViewById(R.id.leftSecButton);
        mRightButton = (TextView) findViewById(R.id.rightButton);
        mTitlesLayout = (LinearLayout) findViewById(R.id.subTitles);
        mOnlyOneTitle = (TextView) findViewById(R.id.titlesOnlyOneTitle);
        mImage = (FramedNetworkImageView) findViewById(R.id.img);
        mName = (TextView) findViewById(R.id.name);
        mMessageCenter = (ImageView) findViewById(R.id.messageCenter);
    }

    public void setBackgroud(int resourceId) {
        mParentLayout.setBackgroundResource(resourceId);
    }

    /**
     * The height is written straight into the layout params, so it is in pixels.
     */
    public void setDividerLineStyle(int height, int resourceId) {
        ViewGroup.LayoutParams lp = mDividerLine.getLayoutParams();
        lp.height = height;
        mDividerLine.setLayoutParams(lp);
        mDividerLine.setBackgroundResource(resourceId);
    }

    public TextView getOnlyOneTitle() {
        return mOnlyOneTitle;
    }

    /**
     * 添加标题,最多只能添加3个标题，而且样式是固定死的
     *
     * @param titles
     */
    public void addTitles(List<Title> titles) {
        // A null or empty list only hides the sub-title row. The buttons, the single title and the
        // other views keep whatever state they had.
        if (titles != null && !titles.isEmpty()) {
            mTitlesSize = titles.size();
            // The reset runs before filling, so every slot, button and listener starts from the
            // default look. This is why buttons must be set again after this call.
            resetViewStyle();

            // One title hides the segmented row and shows the title alone, shortened by
            // setOnlyOneTitleText.
            if (titles.size() == 1) {
                Title title = titles.get(0);
                mTitlesLayout.setVisibility(GONE);

                setOnlyOneTitleText(title.getTitleName());
                mOnlyOneTitle.setVisibility(VISIBLE);
                // Both branches attach the same right-hand arrow drawable, bounded to 18dp wide
                // and 12dp tall and shifted down 3dp. When the title has no image resource,
                // initTitleDialog is not reached, so neither a dialog nor the title's own listener
                // gets attached.
                if (title.getImageResouse() != 0 && title.getItems() != null) {
                    Drawable rightDrawable = getResources().getDrawable(title.getImageResouse());
                    rightDrawable.setBounds(0, DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 18), DisplayUtil.dip2px(getContext(), 15));
                    mOnlyOneTitle.setCompoundDrawables(null, null, rightDrawable, null);
                    initTitleDialog(title);
                } else if (title.getImageResouse() != 0) {
                    Drawable rightDrawable = getResources().getDrawable(title.getImageResouse());
                    rightDrawable.setBounds(0, DisplayUtil.dip2px(getContext(), 3), DisplayUtil.dip2px(getContext(), 18), DisplayUtil.dip2px(getContext(), 15));
                    mOnlyOneTitle.setCompoundDrawables(null, null, rightDrawable, null);
                    initTitleDialog(title);
                }
            } else if (titles.size() == 2) {
                LinearLayout left = (LinearLayout) mTitlesLayout.getChildAt(LEFT_SUB_TITLE);
                LinearLayout middle = (LinearLayout) mTitlesLayout.getChildAt(MIDDLE_SUB_TITLE);
                middle.setBackgroundResource(R.drawable.view_multitle_middle_corners_bg);
                LinearLayout right = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_SUB_TITLE);
                Title leftTitle = titles.get(0);
                fillTitleLayout(leftTitle, left, LEFT_SUB_TITLE);
                Title rightTitle = titles.get(1);
                fillTitleLayout(rightTitle, right, RIGHT_SUB_TITLE);
                middle.setVisibility(GONE);
                // If an earlier selection was, for example, slot 2, that slot first gets its
                // normal style back and then slot 0 is pressed.
                changeClickTitleStyle(LEFT_SUB_TITLE);
            } else if (titles.size() >= 3) {
                for (int i = 0; i < MAX_TITLE_SIZE; i++) {
                    Title title = titles.get(i);
                    LinearLayout child = (LinearLayout) mTitlesLayout.getChildAt(i);
                    fillTitleLayout(title, child, i);
                }
                changeClickTitleStyle(LEFT_SUB_TITLE);
            }
        } else {
            mTitlesLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * A non-empty item list becomes a list inside a TransparentDialog that opens on a title click.
     * Otherwise the title's own listener, which may be null, is placed directly on mOnlyOneTitle.
     */
    private void initTitleDialog(Title title) {
        if (title.getItems() != null && title.getItems().size() > 0) {
            View popList = LayoutInflater.from(context).inflate(R.layout.view_mul_title_dialog_window,
                    this, false);
            ListView list = (ListView) popList.findViewById(R.id.popWindowList);
            mTitleDialogListAdapter = new BaseDialogMenuListAdapter(getContext(), R.layout.view_mul_title_bar_title_dialog_item);
            list.setAdapter(mTitleDialogListAdapter);
            mTitleDialogListAdapter.setItems(title.getItems());
            list.setOnItemClickListener(new ItemClickListener());
            mTitleDialog = new TransparentDialog(context, R.style.cornersDialog, popList, 0, 50,
                    Gravity.TOP, R.style.dialogAnim, true);
            mOnlyOneTitle.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleDialog.show();
                }
            });
        } else {
            mOnlyOneTitle.setOnClickListener(title.getOnClickListener());
        }
    }

    /**
     * Restores the shared default state that the title and image modes build on. The row is shown,
     * the single title is hidden, and the message icon and its badge are hidden. All three slots
     * are shown with their normal background and text. Every button loses its text, drawable and
     * listener, but keeps its visibility. mLastClickSubTitleIndex is left as it is.
     */
    private void resetViewStyle() {
        mTitlesLayout.setVisibility(VISIBLE);
        mOnlyOneTitle.setVisibility(GONE);
        mMessageCenter.setVisibility(GONE);
        hideMessageCenterBadgeView();

        mTitlesLayout.setBackgroundResource(R.drawable.view_multitle_corners_bg);

        LinearLayout left = (LinearLayout) mTitlesLayout.getChildAt(LEFT_SUB_TITLE);
        left.setVisibility(VISIBLE);
        left.setBackgroundResource(R.drawable.view_multitle_left_corners_bg);
        TextView leftText = (TextView) left.getChildAt(0);
        leftText.setTextAppearance(context, R.style.view_multitle_subtitle_text);

        LinearLayout middle = (LinearLayout) mTitlesLayout.getChildAt(MIDDLE_SUB_TITLE);
        middle.setVisibility(VISIBLE);
        middle.setBackgroundResource(R.drawable.view_multitle_middle_corners_bg);
        TextView middleText = (TextView) middle.getChildAt(0);
        middleText.setTextAppearance(context, R.style.view_multitle_subtitle_text);

        LinearLayout right = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_SUB_TITLE);
        right.setVisibility(VISIBLE);
        right.setBackgroundResource(R.drawable.view_multitle_right_corners_bg);
        TextView rightText = (TextView) right.getChildAt(0);
        rightText.setTextAppearance(context, R.style.view_multitle_subtitle_text);

        mRightButton.setText(null);
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mRightButton.setOnClickListener(null);
        mLeftButton.setText(null);
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mLeftButton.setOnClickListener(null);
        mLeftSecButton.setText(null);
        mLeftSecButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mLeftSecButton.setOnClickListener(null);
        mIsAddPopupWindow = false;

        mImage.setVisibility(GONE);
        mName.setVisibility(GONE);

        mOnlyOneTitle.setOnClickListener(null);
        mOnlyOneTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

    }

    /**
     * The slot's first child must be the TextView. The click wrapper highlights this slot before
     * it calls the title's listener.
     */
    private void fillTitleLayout(Title title, LinearLayout layout, final int index) {
        TextView titleName = (TextView) layout.getChildAt(0);
        titleName.setText(title.getTitleName());
        layout.setOnClickListener(getTitleOnClickListener(index, title.getOnClickListener()));
    }

    /**
     * One listener goes directly onto the middle slot, with no highlight wrapper. Two go on the
     * left and right slots, and three on all slots. Any other size is ignored. These replace the
     * listeners that fillTitleLayout set.
     */
    public void setTitlesOnclickListener(List<OnClickListener> onClickListeners) {
        if (onClickListeners != null) {
            if (onClickListeners.size() == 1) {
                OnClickListener onClickListener = onClickListeners.get(0);
                mTitlesLayout.getChildAt(MIDDLE_SUB_TITLE).setOnClickListener(onClickListener);
            } else if (onClickListeners.size() == 2) {
                mTitlesLayout.getChildAt(LEFT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_SUB_TITLE, onClickListeners.get(0)));
                mTitlesLayout.getChildAt(RIGHT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(RIGHT_SUB_TITLE, onClickListeners.get(1)));
            } else if (onClickListeners.size() == 3) {
                mTitlesLayout.getChildAt(LEFT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(LEFT_SUB_TITLE, onClickListeners.get(0)));
                mTitlesLayout.getChildAt(MIDDLE_SUB_TITLE).setOnClickListener(getTitleOnClickListener(MIDDLE_SUB_TITLE, onClickListeners.get(1)));
                mTitlesLayout.getChildAt(RIGHT_SUB_TITLE).setOnClickListener(getTitleOnClickListener(RIGHT_SUB_TITLE, onClickListeners.get(2)));
            }
        }
    }

    /**
     * With a null listener the click does nothing at all, not even the highlight.
     */
    private OnClickListener getTitleOnClickListener(final int index, final OnClickListener onClickListener) {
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
     * First returns the previously selected slot to its normal background and text, then gives the
     * slot at index its pressed background and text. Example: last index 0 and index 2 makes the
     * left slot normal and the right slot pressed. Passing the same index twice leaves it pressed.
     * index must be 0, 1 or 2.
     */
    public void changeClickTitleStyle(int index) {
        LinearLayout layout = (LinearLayout) mTitlesLayout.getChildAt(index);
        TextView titleName = (TextView) layout.getChildAt(0);

        LinearLayout lastClickSubTitle = (LinearLayout) mTitlesLayout.getChildAt(mLastClickSubTitleIndex);
        TextView lastClickTitleName = (TextView) lastClickSubTitle.getChildAt(0);
        switch (mLastClickSubTitleIndex) {
            case LEFT_SUB_TITLE:
                lastClickSubTitle.setBackgroundResource(R.drawable.view_multitle_left_corners_bg);
                break;
            case MIDDLE_SUB_TITLE:
                lastClickSubTitle.setBackgroundResource(R.drawable.view_multitle_middle_corners_bg);
                break;
            case RIGHT_SUB_TITLE:
                lastClickSubTitle.setBackgroundResource(R.drawable.view_multitle_right_corners_bg);
                break;
        }
        lastClickTitleName.setTextAppearance(context, R.style.view_multitle_subtitle_text);
        switch (index) {
            case LEFT_SUB_TITLE:
                layout.setBackgroundResource(R.drawable.view_multitle_left_corners_bg_press);
                break;
            case MIDDLE_SUB_TITLE:
                layout.setBackgroundResource(R.drawable.view_multitle_middle_corners_bg_press);
                break;
            case RIGHT_SUB_TITLE:
                layout.setBackgroundResource(R.drawable.view_multitle_right_corners_bg_press);
                break;
        }

        titleName.setTextAppearance(context, R.style.view_multitle_subtitle_text_press);
        mLastClickSubTitleIndex = index;
    }

    /**
     * The button is always made visible. Null img or text clears the old drawable or text, and the
     * listener is replaced even when it is null.
     */
    public void setLeftButton(Drawable img, String text, final OnClickListener onClickListener) {
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        mLeftButton.setText(text);
        mLeftButton.setVisibility(VISIBLE);
        setLeftButtonOnClickListener(onClickListener);
    }

    public void setLeftSecButton(String text,
                                 final OnClickListener onClickListener) {
        mLeftSecButton.setText(text);
        mLeftSecButton.setVisibility(VISIBLE);
        mLeftSecButton.setOnClickListener(onClickListener);
    }

    /**
     * A resource id of 0 means none, so null is passed on and the matching part is cleared.
     */
    public void setLeftButton(int imgResouse, int textResouse,
                              final OnClickListener onClickListener) {
        Drawable img = null;
        String text = null;
        if (imgResouse != 0) {
            img = context.getResources().getDrawable(imgResouse);
        }
        if (textResouse != 0) {
            text = context.getResources().getString(textResouse);
        }
        setLeftButton(img, text, onClickListener);
    }

    public void setLeftButton(int imgResouse, String text,
                              final OnClickListener onClickListener) {
        Drawable img = null;
        if (imgResouse != 0) {
            img = context.getResources().getDrawable(imgResouse);
        }
        setLeftButton(img, text, onClickListener);
    }

    public void setLeftButton(String text, final OnClickListener onClickListener) {
        setLeftButton(0, text, onClickListener);
    }

    public void setLeftButton(int imgResouse, final OnClickListener onClickListener) {
        setLeftButton(imgResouse, null, onClickListener);
    }

    public void setLeftButtonOnClickListener(final OnClickListener onClickListener) {
        mLeftButton.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the left button, a null img keeps the previous right drawable, while the text is
     * always replaced. The click wrapper runs the caller's listener first. Then, if a menu exists
     * and has not been reset, it closes any open menu or dialog and shows the menu.
     */
    protected void setRightButton(Drawable img, String text, final OnClickListener onClickListener) {
        mRightButton.setText(text);
        if (img != null) {
            mRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                if (mIsAddPopupWindow && mMenuDialog != null) {
                    hidePopMenu();
                    // Right-aligns the menu under the bar. Example: with a width of 1080, a popup
                    // width of 330 and dip2px returning 15, the offset is 735, so the popup's
                    // right edge sits 15 px inside the bar's right edge, 10 px below it.
                    int parentWidth = getWidth();

                    int marginLeft = parentWidth - mPopupWindowWidth
                            - DisplayUtil.dip2px(getContext(), 5);
                    mMenuDialog.showAsDropDown(findViewById(R.id.parent), marginLeft, 10);
                }
            }
        });
        mRightButton.setVisibility(VISIBLE);
    }

    protected void setRightButton(int imgResouse, String text,
                                  final OnClickListener onClickListener) {
        Drawable drawable = null;
        if (imgResouse != 0) {
            drawable = context.getResources().getDrawable(imgResouse);
        }
        setRightButton(drawable, text, onClickListener);
    }

    public void setRightButton(int imgResouse, final OnClickListener onClickListener) {
        Drawable drawable = null;
        if (imgResouse != 0) {
            drawable = context.getResources().getDrawable(imgResouse);
        }
        setRightButton(drawable, null, onClickListener);
    }

    public void setRightButton(Drawable img, final OnClickListener onClickListener) {
        setRightButton(img, null, onClickListener);
    }

    public void setRightButton(String text, final OnClickListener onClickListener) {
        setRightButton(null, text, onClickListener);
    }

    /**
     * Replaces the menu-opening wrapper, so after this call the right button no longer shows the
     * menu.
     */
    public void setRightButtonOnClickListener(final OnClickListener onClickListener) {
        mRightButton.setOnClickListener(onClickListener);
    }

    public LinearLayout getTitleLayout() {
        return mTitlesLayout;
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getLeftSecButton() {
        return mLeftSecButton;
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    /**
     * Each call builds a new list, adapter and PopupWindow, replacing the earlier menu, and
     * enables it for the right button. Item clicks go through ItemClickListener.
     */
    public void setMenuItems(List<MenuItem> items) {
        View popList = LayoutInflater.from(context).inflate(R.layout.view_mul_title_popup_window,
                this, false);
        ListView list = (ListView) popList.findViewById(R.id.popWindowList);
        mMenuDialoglistAdapter = new BaseDialogMenuListAdapter(getContext(), R.layout.view_mul_title_bar_title_menu_item);
        list.setAdapter(mMenuDialoglistAdapter);
        list.setOnItemClickListener(new ItemClickListener());

        mMenuDialoglistAdapter.setItems(items);
        list.setOnItemClickListener(new ItemClickListener());
        // The width is the widest measured item plus 10%. Example: a widest row of 300 px gives
        // 330 px.
        mPopupWindowWidth = (int) (getListViewItemMaxWidth(list) * 1.1);
        // The last argument makes the popup focusable, so it takes input while it is shown.
        mMenuDialog = new PopupWindow(popList, mPopupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuDialog.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mMenuDialog.setOutsideTouchable(false);
        mIsAddPopupWindow = true;
    }

    /**
     * Looks up the progress view on each call and attaches the rotate animation with a linear
     * interpolator, so it spins at a constant speed.
     */
    public void showTitleProgress() {
        ImageView progress = (ImageView) findViewById(R.id.progress);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animation.setInterpolator(new LinearInterpolator());
        progress.setAnimation(animation);
        progress.setVisibility(VISIBLE);

        isShownTitleProgress = true;
    }

    public void hideTitleProgress() {
        ImageView progress = (ImageView) findViewById(R.id.progress);
        progress.clearAnimation();
        progress.setVisibility(GONE);

        isShownTitleProgress = false;
    }

    /**
     * The menu is dismissed without checking whether it is showing. The dialog is dismissed only
     * when it is showing.
     */
    public void hidePopMenu() {
        if (mMenuDialog != null) {
            mMenuDialog.dismiss();
        }
        if (mTitleDialog != null && mTitleDialog.isShowing()) {
            mTitleDialog.dismiss();
        }
    }

    public boolean isShownTitleProgress() {
        return isShownTitleProgress;
    }

    /**
     * Starts from the list's measured width, which is 0 for a freshly inflated list. Each row is
     * measured with measure(0, 0), an unspecified size, and the last row view is passed back as
     * the convertView so the adapter can reuse it. Returns the largest width found.
     */
    private int getListViewItemMaxWidth(ListView list) {
        Adapter adapter = list.getAdapter();
        int viewCount = adapter.getCount();
        View view = null;
        int maxWidth = list.getMeasuredWidth();
        for (int i = 0; i < viewCount; i++) {
            view = adapter.getView(i, view, list);
            view.measure(0, 0);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    /**
     * Accepts indexes from 0 up to mTitlesSize, capped below MAX_TITLE_SIZE. With one title, index
     * 1, the middle slot, is routed to mOnlyOneTitle. Otherwise the text changes only if the slot
     * isShown. For example, with two titles, index 1 hits the GONE middle slot and nothing
     * changes.
     */
    public void setTitleText(String text, int titleIndex) {
        if (titleIndex < MAX_TITLE_SIZE && titleIndex >= 0 && titleIndex <= mTitlesSize) {
            if (mTitlesSize == 1 && titleIndex == 1) {
                setOnlyOneTitleText(text);
            } else {
                LinearLayout title = (LinearLayout) mTitlesLayout.getChildAt(titleIndex);
                if (title.isShown()) {
                    TextView titleText = (TextView) title.getChildAt(0);
                    titleText.setText(text);
                }
            }
        }
    }

    /**
     * Compares the given text with the left, middle and right slot texts in that order and
     * highlights the first match. If nothing matches, nothing changes. title must not be null.
     */
    public void setSelectTitle(String title) {
        LinearLayout titleLinearLayout = (LinearLayout) mTitlesLayout.getChildAt(LEFT_SUB_TITLE);
        TextView titleTextView = (TextView) titleLinearLayout.getChildAt(0);
        if (title.equals(titleTextView.getText())) {
            changeClickTitleStyle(LEFT_SUB_TITLE);
        } else {
            LinearLayout middleLayout = (LinearLayout) mTitlesLayout.getChildAt(MIDDLE_SUB_TITLE);
            TextView middleTextView = (TextView) middleLayout.getChildAt(0);
            if (title.equals(middleTextView.getText())) {
                changeClickTitleStyle(MIDDLE_SUB_TITLE);
            } else {
                LinearLayout rightLayout = (LinearLayout) mTitlesLayout.getChildAt(RIGHT_SUB_TITLE);
                TextView rightTextView = (TextView) rightLayout.getChildAt(0);
                if (title.equals(rightTextView.getText())) {
                    changeClickTitleStyle(RIGHT_SUB_TITLE);
                }
            }
        }
    }

    /**
     * Switches to image-and-name mode. After the reset, the title row is hidden and the same
     * listener is attached to both the image and the name. Buttons cleared by the reset have to be
     * set again afterwards.
     */
    public void setImageAndName(String imageUrl, String title, OnClickListener imageOnClickListener) {
        resetViewStyle();
        mTitlesLayout.setVisibility(GONE);
        mImage.setImageUrl(imageUrl, NetworkImageViewUtil.getImageLoader(context));
        mImage.setVisibility(VISIBLE);
        mImage.setOnClickListener(imageOnClickListener);
        mName.setText(title);
        mName.setVisibility(VISIBLE);
        mName.setOnClickListener(imageOnClickListener);
    }

    /**
     * A zero image or a null listener keeps the current one. isShowBadge shows or hides the badge.
     */
    public void setMessageCenter(int imageResouer, OnClickListener messageClickListener, boolean isShowBadge) {
        // The icon is shown before the badge call, because showMessageCenterBadgeView does nothing
        // unless the icon isShown.
        mMessageCenter.setVisibility(VISIBLE);
        if (imageResouer != 0) {
            mMessageCenter.setImageResource(imageResouer);
        }
        if (messageClickListener != null) {
            mMessageCenter.setOnClickListener(messageClickListener);
        }
        if (isShowBadge) {
            showMessageCenterBadgeView();
        } else {
            hideMessageCenterBadgeView();
        }
    }

    /**
     * The badge is stored in the icon's tag, and only showMessageCenterBadgeView creates it.
     * Before that, this call does nothing.
     */
    public void hideMessageCenterBadgeView() {
        BadgeView badgeView = (BadgeView) mMessageCenter.getTag();
        if (badgeView != null) {
            badgeView.hide();
            badgeView.setRoundBadge(false);
        }
    }

    /**
     * Does nothing while the icon, or any ancestor of it, is not visible. The first call creates
     * the badge and stores it in the icon's tag. Later calls reuse it.
     */
    public void showMessageCenterBadgeView() {
        if (mMessageCenter.isShown()) {
            BadgeView badgeView = (BadgeView) mMessageCenter.getTag();
            if (badgeView != null) {
                badgeView.show();
            } else {
                badgeView = new BadgeView(context, mMessageCenter);
                badgeView.setRoundBadge(true, 4);
                badgeView.setBadgeMargin(DisplayUtil.dip2px(context, -1), DisplayUtil.dip2px(context, 8));
                badgeView.setBadgePosition(2);
                badgeView.show();
                mMessageCenter.setTag(badgeView);
            }
        }
    }


    /**
     * Adapter over MenuItem rows that inflates the title dialog item layout and reuses convertView
     * when one is given.
     */
    class SpinnerAdapter extends BaseAdapter {
        List<MenuItem> items;
        boolean hasImage;

        public SpinnerAdapter(List<MenuItem> items) {
            this.items = items;
            hasImage = true;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_mul_title_bar_title_dialog_item, parent, false);
            }
            TextView itemName = (TextView) convertView.findViewById(R.id.spinnerText);
            ImageView itemImage = (ImageView) convertView.findViewById(R.id.spinnerImg);
            // A null title leaves the row's current text as it is. An icon id of 0 hides the
            // image, and any other id only sets the resource without changing visibility.
            if (item.getTitle() != null) {
                itemName.setText(item.getTitle());
            }
            if (item.getIconId() == 0) {
                itemImage.setVisibility(GONE);
            } else {
                itemImage.setImageResource(item.getIconId());
            }

            return convertView;
        }
    }

    /**
     * Null or empty text shows an empty title. Text longer than 8 characters is cut to its first 8
     * plus "...", so "ABCDEFGHIJ" becomes "ABCDEFGH...", while exactly 8 characters stay
     * unchanged.
     */
    private void setOnlyOneTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        } else if (title.length() > 8) {
            title = title.substring(0, 8) + "...";
        }
        mOnlyOneTitle.setText(title);
    }


    /**
     * Shared by the menu popup and the single-title dialog. Clicks on disabled items are ignored.
     * An enabled item runs its listener, which must not be null, and then closes both menus.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem item = ((MenuItem) parent.getAdapter().getItem(position));
            if (item.isEnable()) {
                item.getOnClickListener().onClick(view);
                hidePopMenu();
            }
        }

    }
}
