/*
 * Compound LinearLayout that inflates a title plus a SpeedDialGridView and configures the grid
 * from styled attributes. init reads the attributes, then builds a fixed-column GridLayoutManager.
 * It copies colours and sizes into the grid and adds a divider decoration. setAdapter must be
 * called to show items, and it also hands the grid its item drawable. Badge updates are passed
 * through the adapter's manager, and they do nothing before an adapter is set.
 */
package com.daldelor.raf.ui.view.speeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.badge.BadgeItem;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.util.DrawableUtil;

/**
 * speeddial grid
 */
public class SpeedDialView extends LinearLayout {

    private static final int DEFAULT_COLUMS = 3;
    private int numColumns = DEFAULT_COLUMS;
    public static final int DEFAULT_MAX_NUM = 99;
    public static int DEFAULT_ROW_NUMBER = 3;
    public static int DEFAULT_COUNT = 9;
    /**
     * draws divider lines below and to the right of each grid item
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;


        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.view_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Both lines span the whole padded area of the parent, not just one cell. With 3
            // columns, each row's horizontal line is drawn 3 times, and each column's vertical
            // line is drawn once per row.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int vtop = parent.getPaddingTop();
            int vbottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The horizontal divider starts just below the child's bottom margin and is as
                // tall as the drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);


                // The vertical divider starts right after the child's right margin, so the last
                // column also draws one at its right edge.
                int vleft = child.getRight() + params.rightMargin;
                int vright = vleft + mDivider.getIntrinsicWidth();

                mDivider.setBounds(vleft, vtop, vright, vbottom);
                mDivider.draw(c);
            }
        }

    }

    private SpeedDialAdapter mAdapter;
    private SpeedDialGridView mSpeeddialGridView;
    private TextView mTitle;

    private Drawable mGridDrawable;
    private int mGridItemColor;
    private ColorDrawable mGridItemDrawable;
    private int mGridItemSelector;
    private String mText;
    private int mGridMinHeight;

    public SpeedDialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        init(context, attrs, defStyle);
    }

    public SpeedDialView(Context context) {
        this(context, null);
    }

    public SpeedDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is used as the default style attribute and 0 as the default style resource. The
        // array must be recycled, as done below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpeedDialGridView,
                defStyle, 0);
        mText = a.getString(R.styleable.SpeedDialGridView_grid_title);
        mGridDrawable = a.getDrawable(R.styleable.SpeedDialGridView_grid_backgroud);
        // If item_backgroud is not set, the item colour defaults to white. That colour is wrapped
        // once into mGridItemDrawable.
        mGridItemColor = a.getColor(R.styleable.SpeedDialGridView_item_backgroud, getResources().getColor(android.R.color.white));
        mGridItemDrawable = new ColorDrawable(mGridItemColor);
        // If listSelector is absent, this returns -1, the int value of opaque white.
        mGridItemSelector = a.getColor(R.styleable.SpeedDialGridView_listSelector, -1);
        // The layout manager reads this once, so changing numColumns later does not change the grid.
        numColumns = a.getInt(R.styleable.SpeedDialGridView_numColumns, DEFAULT_COLUMS);
        mGridMinHeight = a.getDimensionPixelSize(R.styleable.SpeedDialGridView_minHeight, 0);
        a.recycle();

        // attachToRoot true makes the inflated views children of this layout. Because of this, the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_speeddial_layout, this, true);

        mSpeeddialGridView = (SpeedDialGridView) findViewById(R.id.speeddialGridView);
        GridLayoutManager mgr = new GridLayoutManager(context, numColumns);
        mSpeeddialGridView.setLayoutManager(mgr);
        DrawableUtil.setBackground(mGridDrawable, mSpeeddialGridView);
        mSpeeddialGridView.setItemSelectColor(mGridItemSelector);
        mSpeeddialGridView.setItemColor(mGridItemColor);
        mSpeeddialGridView.setColumnNum(numColumns);
        mSpeeddialGridView.setMinHeight(mGridMinHeight);
        // The decoration reads the parent's size on each draw, so it stays correct across
        // relayouts.
        mSpeeddialGridView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        mTitle = (TextView) findViewById(R.id.title);
        setTitle(mText);
    }

    public SpeedDialGridView getSpeeddialGridView() {
        return mSpeeddialGridView;
    }

    public TextView getTitle() {
        return mTitle;
    }

    /**
     * set title
     *
     * @param title
     */
    public void setTitle(String title) {
        mText = title;
        // A null or empty title hides the title view entirely with GONE, so it takes no space.
        if (!TextUtils.isEmpty(mText)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mText);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * set adapter
     *
     * @param adapter
     */

    public void setAdapter(SpeedDialAdapter adapter) {
        mAdapter = adapter;
        // The item drawable is set on the grid before the adapter, so it is in place when the
        // first cells are bound.
        mSpeeddialGridView.setItemDrawable(mGridItemDrawable);
        mSpeeddialGridView.setAdapter(mAdapter);
    }



    /**
     * set badgenum for the one of set menuList
     *
     * @param menu
     * @param badge
     */
    public void setMenuBadge(MenuItem menu, BadgeItem badge) {
        // Calls made before setAdapter, or with a null menu, are ignored without error.
        if (menu != null && mAdapter != null) {
            mAdapter.getManager().setBadgeItem(menu, badge);
        }
    }

    public int getNumColumns() {
        return numColumns;
    }
}
