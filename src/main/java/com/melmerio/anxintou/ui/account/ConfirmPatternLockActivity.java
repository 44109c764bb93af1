/*
 * Shows a pattern-unlock screen built on the pattern-lock library's confirm activity and greets
 * the user with a masked name taken from the intent extra. The drawn pattern is checked against a
 * SHA-1 string stored in shared preferences. Choosing "forgot" opens the login fragment in a
 * container activity and then asks the application to finish every activity it tracks.
 */
package com.melmerio.anxintou.ui.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.ui.view.statusbar.StatusBarUtil;

import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/**
 * 设置手势密码确认图案的解锁界面
 */
public class ConfirmPatternLockActivity extends ConfirmPatternActivity {
	/**
	 * Intent extra holding the name to greet. Only its first character is shown; the rest is
	 * masked.
	 */
	public final static String TITLE_KEY = "titleKey";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds the content view, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 无需适配横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 隐藏掉actionBar
		if (getActionBar() != null) {
			getActionBar().hide();
		}

        String title = getIntent().getStringExtra(TITLE_KEY);
        String rtitle = null;
        if(!TextUtils.isEmpty(title)){
        	// Keeps the first character and appends one star for each remaining character, so a
        	// 3-character name becomes its first character followed by "**".
        	rtitle = title.substring(0, 1);
            for (int i = 0; i < title.length() - 1; i++) {
            	rtitle += "*";
            }
        }else{
        	// A missing or empty extra falls back to a generic greeting instead of a masked name.
        	rtitle = "亲爱的用户";
        }
        super.setTitleText("您好，"+rtitle);
        StatusBarUtil.setColor(ConfirmPatternLockActivity.this, getResources().getColor(R.color.pattern_lock_default_background));
    }

    @Override
    protected boolean isStealthModeEnabled() {
        // Returning false turns stealth mode off, so the library keeps the drawn path visible
        // while the user confirms.
        return false;
    }
    
    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) 
    {
    	//验证手势密码是否正确
    	String patternSha1 = SharedPreferencesUtil.getSharePreStr(this, "user_config_pattern", "pattern_lock");
        // Hashes the drawn cells the same way the stored value was made. If nothing is stored, the
        // stored value is null and is not equal to any non-null hash.
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), patternSha1);
    }

    @Override
    protected void onForgotPassword() {
    	//跳转登陆页
        Intent intent = new Intent(this, FragmentContainerActivity.class);
        intent.putExtra("hideActionBar", true);
        intent.putExtra("FRAGMENT_NAME", LoginFragment.class.getName());
        // The login page is started before the library's own forgot handling and before every
        // tracked activity is closed.
        startActivity(intent);
        super.onForgotPassword();
        // 关闭当前所有页面
        BaseApplication.getInstance().finishAllActivity();
    }
}
