/*
 * Stand-in for the pattern-lock library: the screen both pattern activities share, on a plain
 * Activity: a greeting, a message, the pattern view and a row of buttons.
 */
package me.zhanghai.android.patternlock;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class BasePatternActivity extends Activity implements PatternView.OnPatternListener {

    /** At least this many cells make a pattern. */
    public static final int MIN_CELLS = 4;

    protected TextView mTitleText;
    protected TextView mMessageText;
    protected PatternView mPatternView;
    protected LinearLayout mButtonContainer;
    protected Button mLeftButton;
    protected Button mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code with fixed colours and sizes, where the library inflates its
        // own layout resource and theme.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFF263238);
        mTitleText = new TextView(this);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(18);
        mTitleText.setGravity(Gravity.CENTER);
        mMessageText = new TextView(this);
        mMessageText.setTextColor(Color.LTGRAY);
        mMessageText.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mTitleText.setPadding(pad, pad * 2, pad, pad / 2);
        mMessageText.setPadding(pad, 0, pad, pad);
        mPatternView = new PatternView(this);
        mButtonContainer = new LinearLayout(this);
        mLeftButton = new Button(this);
        mRightButton = new Button(this);
        mButtonContainer.addView(mLeftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mButtonContainer.addView(mRightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(mTitleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mMessageText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int side = (int) (280 * getResources().getDisplayMetrics().density);
        root.addView(mPatternView, new LinearLayout.LayoutParams(side, side));
        root.addView(mButtonContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }
}
