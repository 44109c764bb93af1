/*
 * Stand-in for the pattern-lock library: set a pattern by drawing it twice. The first drawing (at
 * least MIN_CELLS cells) is kept, the second must match it; then onSetPattern gets it and the
 * screen closes with RESULT_OK. A mismatch starts over. The left button cancels.
 */
package me.zhanghai.android.patternlock;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class SetPatternActivity extends BasePatternActivity {

    private List<PatternView.Cell> first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageText.setText("请绘制解锁图案");
        mLeftButton.setText("取消");
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mRightButton.setText("重设");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first = null;
                mPatternView.clearPattern();
                mMessageText.setText("请绘制解锁图案");
            }
        });
        mPatternView.setOnPatternListener(this);
    }

    protected void onSetPattern(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (first == null) {
            if (pattern.size() < MIN_CELLS) {
                mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                mMessageText.setText("至少连接" + MIN_CELLS + "个点，请重新绘制");
                return;
            }
            first = pattern;
            mPatternView.clearPattern();
            mMessageText.setText("请再次绘制解锁图案");
        } else if (PatternUtils.patternToSha1String(first).equals(PatternUtils.patternToSha1String(pattern))) {
            onSetPattern(pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            first = null;
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mMessageText.setText("两次绘制不一致，请重新绘制");
        }
    }
}
