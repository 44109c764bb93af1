/*
 * Sets up the pattern lock on top of the library's SetPatternActivity. onCreate fixes portrait
 * mode, styles the title bar and greets the user with a masked name. onSetPattern, called by the
 * base activity once a pattern is chosen, stores a hash of it and turns the lock on.
 */
package com.melmerio.anxintou.ui.account;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.ui.base.BaseActivityUtil;
import com.melmerio.anxintou.ui.view.statusbar.StatusBarUtil;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

public class SetPatternLockActivity extends SetPatternActivity {
    
	public static final String TITLE_KEY = "titleKey";
	protected ActionBar mActionBar;
	protected MultipleTitleBar mTitleBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActionBar = getActionBar();
		BaseActivityUtil.initActionBar(this, mActionBar);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.pattern_lock_default_background));
		mTitleBar = BaseActivityUtil.initTitleBar(mActionBar);
		mTitleBar.setBackgroud(R.color.pattern_lock_default_background);
		BaseActivityUtil.setOnlyOneTitle(mTitleBar, "设置手势密码");
		BaseActivityUtil.setLeftBtnBack(this, mTitleBar);
		// Hides the base activity's button row.
		mButtonContainer.setVisibility(View.INVISIBLE);
		
		String title = getIntent().getStringExtra(TITLE_KEY);
		String rtitle = "亲爱的用户";
		// Masks all but the first character, so a three-character extra such as "ABC" becomes
		// "A**"; with no extra the generic greeting is kept.
		if(!TextUtils.isEmpty(title)){
			rtitle = title.substring(0, 1);
			for (int i = 0; i < title.length() - 1; i++) {
				rtitle += "*"; 
			}
		}
		setTitleText("您好，" + rtitle);
    }

    @Override
    protected void onSetPattern(List<PatternView.Cell> pattern) {
        // Only the SHA-1 string of the pattern is kept, under key pattern_lock in the
        // user_config_pattern preferences, and the lock flag is switched on just before it is
        // saved.
        String patternSha1 = PatternUtils.patternToSha1String(pattern);
        SystemStatus.setPatterLockOn(this, true);
        SharedPreferencesUtil.putSharePre(this, "user_config_pattern", "pattern_lock", patternSha1);
        ToastUtil.msgShow(this, "手势密码设置成功", Toast.LENGTH_SHORT);
    }
}
