/*
 * Stand-in for the pattern-lock library: confirm a pattern. isPatternCorrect decides; a right
 * pattern closes the screen with RESULT_OK, a wrong one is shown and counted. The left button is
 * "forgot", which calls onForgotPassword (closing with RESULT_FORGOT_PASSWORD).
 */
package me.zhanghai.android.patternlock;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class ConfirmPatternActivity extends BasePatternActivity {

    public static final int RESULT_FORGOT_PASSWORD = RESULT_FIRST_USER;

    protected int mNumFailedAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageText.setText("请绘制解锁图案");
        mPatternView.setInStealthMode(isStealthModeEnabled());
        mPatternView.setOnPatternListener(this);
        mLeftButton.setText("忘记手势密码");
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPassword();
            }
        });
        mRightButton.setVisibility(View.INVISIBLE);
    }

    protected boolean isStealthModeEnabled() {
        return false;
    }

    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return false;
    }

    protected void onForgotPassword() {
        setResult(RESULT_FORGOT_PASSWORD);
        finish();
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (isPatternCorrect(pattern)) {
            setResult(RESULT_OK);
            finish();
        } else {
            mNumFailedAttempts++;
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            mMessageText.setText("图案错误，请重试");
        }
    }
}
