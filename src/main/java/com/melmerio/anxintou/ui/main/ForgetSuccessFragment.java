/*
 * Shown after a successful password reset, this screen logs in automatically with the account and
 * new password it receives as intent extras. If the login succeeds and a user is cached, it saves
 * the account and opens SetPatternLockActivity for a result. An OK from that activity marks the
 * app logged in, stores the sealed password, opens HomeFragmentActivity and finishes all
 * activities. A failed login or any other activity result sends the user to LoginFragment with a
 * "log in again" toast.
 */
package com.melmerio.anxintou.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.LogUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;

public class ForgetSuccessFragment extends CrmBaseTitleBarLoadDataFragment
{
    private String account;
    private String pwd;
    /**
     * Request code for the pattern-lock activity. onActivityResult tests NEED_RESULT first, so if
     * that inherited value were also 1000, the pattern branch would never be reached.
     */
    protected final int PATTERN_RESULT = 1000;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_main_forget_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Both values come from the extras ForgetFragment puts under "accountKey" and
        // "accountPwdKey"; either is null if missing.
        account = mActivity.getIntent().getStringExtra("accountKey");
        pwd = mActivity.getIntent().getStringExtra("accountPwdKey");
    }

    @Override
    protected void setTitleBarTitles()
    {
        super.setOnlyOneTitle("修改成功");
    }

    @Override
    protected void setTitleBarLeftBtn()
    {

    }

    @Override
    protected void setTitleBarRightBtn()
    {

    }

    @Override
    protected void initData()
    {
    }

    /**
     * The login is scheduled 2000 ms after refreshView runs, so the success screen shows for that
     * long before the progress dialog and the request start.
     */
    @Override
    protected void refreshView()
    {
        // On the fragment's handler, which drops it when the view goes.
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                addProgressSave();
                InterfaceManagerMain.loginUser(mActivity, account, pwd, new SaveSuccessCallbackResponseHandler(
                    new ICallbackListener()
                    {
                        @Override
                        public void callback(Object o)
                        {
                            // The response object o is ignored; loginStateProcess reads the user
                            // from the cache instead.
                            loginStateProcess();
                        }
                    }), new SaveErrorResponseHandler());
            }
        }, 2000);
    }

    @Override
    public void refreshData()
    {
    }

    /**
     * When the automatic login fails, the user is not left on this screen but is sent to the
     * manual login screen. The error is only logged.
     */
    @Override
    protected void saveDataFailed(String error)
    {
        gotoLoginFragment("请重新登录");
        LogUtil.e("NET", "保存失败",error);
    }
    
    /**
     * 
     * 回到登录页面
     */
    private void gotoLoginFragment(String toast)
    {
        ToastUtil.msgShow(mActivity, toast, Toast.LENGTH_SHORT);
        Bundle extra = new Bundle();
        extra.putBoolean("hideActionBar", true);
        // LoginFragment is opened with the action bar hidden. The host activity is finished only
        // after that start has been requested.
        gotoFragmentInFragmentContainerActivity(LoginFragment.class.getName(), extra);
        mActivity.finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == NEED_RESULT && resultCode == Activity.RESULT_OK)
        {
            mActivity.finish();
        }else if(requestCode == PATTERN_RESULT && resultCode == Activity.RESULT_OK)
        {
            // The order matters: the logged-in flag and the sealed password are stored before the
            // home screen opens and every activity is finished.
            SystemStatus.setLogined(mActivity, true);
            // 存储用户密码
            SharedPreferencesUtil.putSharePre(mActivity,
                    "user_config",
                    "password", User.sealPassword(pwd));
            
            Bundle extras = new Bundle();
            extras.putString("fromKey", LoginFragment.class.getName());
            
            ActivityUtil.gotoActivity(mActivity, HomeFragmentActivity.class, extras);
            BaseApplication.getInstance().finishAllActivity();
        }
        else
        {
            // This branch also covers a cancelled pattern setup, such as RESULT_CANCELED from
            // SetPatternLockActivity, so leaving it unfinished ends at the login screen.
            gotoLoginFragment("请重新登录");
        }
    }
    
    /**
     * 
     * 登录成功后处理数据
     */
    private void loginStateProcess()
    {
        // A login only counts when the cache holds a user. If it holds none, a toast is shown and
        // the screen stays as it is, with no retry.
        boolean loginState = false;
        String loginTip = "用户账号错误，请与管理员联系";
        User user = User.getUserFromCache(mActivity);
        if (user != null)
        {
            loginState = true;
        }
        if (loginState)
        {
            // 存储登录账号(手机号)
            SharedPreferencesUtil.putSharePre(mActivity,
                "user_config", "mobileid",
                account);
            
                // 首次登陆，需设置手势密码，设置完成后才能进入主页
                ToastUtil.msgShow(mActivity, "首次登录请设置手势密码", Toast.LENGTH_SHORT);
                Intent i = new Intent(mActivity, SetPatternLockActivity.class);
                i.putExtra("titleKey",
                    user.getUser_realname());
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under PATTERN_RESULT.
                startActivityForResult(i, PATTERN_RESULT);
        }
        else
        {
            ToastUtil.msgShow(mActivity, loginTip, Toast.LENGTH_SHORT);
        }
    }
}
