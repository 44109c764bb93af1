/*
 * Runs the withdrawal screen: it shows the user's name and available cash, takes an amount and an
 * SMS code, and submits them. initData reads the withdrawal explanation text from a local detail
 * cache. refreshData fetches user info into the cash field and requests the explanation block, and
 * refreshView writes the name and cash onto the screen. getDataFromView copies the two inputs into
 * fields that validate and saveData read, so it must run before them. A successful submission that
 * returns a requrl opens that address in a WebViewFragment.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.button.ColorBlockCountButton;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.net.InterfaceManagerRegister;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.util.DialogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 提现
 */
public class WithdrawFragment extends CrmBaseTitleBarSaveDataFragment {

    /**
     * Serves both as the JSON key for the available balance in user info and as the block key for
     * the explanation text.
     */
    public static final String KEY_WITHDRAW = "cash";

    @InjectView(R.id.availableWithdrawTextView)
    private TextView mAvailableWithdrawTextView;

    @InjectView(R.id.accountTextView)
    private TextView mAccountTextView;

    @InjectView(R.id.withdrawEditText)
    private EditText mWithdrawEditText;

    @InjectView(R.id.withdrawTipTextView)
    private TextView mWithdrawTipTextView;

    @InjectView(R.id.verificationEditText)
    private EditText mVerificationEditText;

    @InjectView(R.id.getVerificationColorBlockButton)
    private ColorBlockCountButton mGetVerificationColorBlockButton;

    @InjectView(R.id.withdrawButton)
    private ColorBlockButton mWithdrawButton;

    /**
     * Raw typed text filled by getDataFromView; the amount is passed on as a string and is never
     * parsed as a number here.
     */
    private String mWithdrawAmount;
    private String mVerification;

    /**
     * Set by validate to the last field that failed; when both are empty it ends up as the
     * verification field.
     */
    private EditText focusView;
    /**
     * Available balance from the last user-info response; it stays 0.0 until one arrives with the
     * key.
     */
    private double cash;
    /**
     * Explanation text for the dialog; it stays null when there is no cache entry.
     */
    private String withdrawText;

    public WithdrawFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_manage_withdraw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = new ProgressDialogUtil(mActivity, false);

        // 初始化
        init();

        // 获取验证码点击事件
        mGetVerificationColorBlockButton.setGetAuthCodeBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 获取短信验证码
                InterfaceManagerRegister.getMessageCode(mActivity, user.getMobileid(), null, null);
            }
        });

        // 提现按钮
        mWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the inherited save flow, which leads to the validate and saveData
                // overrides below.
                saveDateProcess();
            }
        });

        // 提现说明
        mWithdrawTipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the text loaded in initData.
                DialogUtil.showIntroductionDialog(mActivity, "提现说明", withdrawText);
            }
        });
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("提现");
    }

    @Override
    protected void setTitleBarLeftBtn() {
        super.setLeftBtnBack();
    }

    @Override
    protected void setTitleBarRightBtn() {
        // none
    }

    @Override
    protected void initData() {
        // 提现说明
        try {
            // Looked up by the same block key that refreshData passes to loadBlockDesc.
            CommonDetailCache commonDetailCache = cacheDaoHelper.getCommonDetailCacheByKeyPk("loadBlockDesc", KEY_WITHDRAW);
            if (commonDetailCache != null) {
                withdrawText = commonDetailCache.getValue();
            }
        } catch (Exception e) {
            // Any lookup failure is only printed, and withdrawText keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshView() {
        mAccountTextView.setText(user.getUser_realname());
        // Prefixes the yuan sign to the formatted cash value stored by the last successful
        // refresh.
        mAvailableWithdrawTextView.setText("￥" + DecimalUtil.formatNumber(cash));
    }

    /** 刷新数据 request */
    @Override
    public void refreshData() {
        // 获取用戶信息
        addProgress();
        // No error handler is given, so a failed request leaves cash unchanged without further
        // handling here.
        InterfaceManagerMain.getUserInf(mActivity, user.getUser_id(), new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
            @Override
            public void callback(Object data) {
                System.out.println("!!!!!cash" + data);
                if (data != null && data instanceof String) {
                    String response = (String) data;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // org.json's getDouble also accepts a numeric string, so a value of
                            // "1500.5" becomes 1500.5.
                            if (jsonObject.has(KEY_WITHDRAW)) {
                                cash = jsonObject.getDouble(KEY_WITHDRAW);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }), null);

        // 获取提现说明
        InterfaceManagerMain.loadBlockDesc(mActivity, KEY_WITHDRAW, null, null);
    }

    /** 保存数据 request */
    @Override
    protected void saveData() {

        addProgressSave();
        // Sends the amount and code exactly as typed, together with the user id.
        InterfaceManagerMain.userEnchashment(mActivity, mWithdrawAmount, mVerification, user.getUser_id(), new SaveSuccessCallbackResponseHandler(new ICallbackListener() {
            @Override
            public void callback(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject((String)data);
                    // Only a response carrying requrl leads anywhere; otherwise the screen stays
                    // as it is.
                    if (jsonObject.has("requrl")) {
                        String url = jsonObject.getString("requrl");
                        Map<String, Serializable> args = new HashMap<String, Serializable>();
                        args.put("url", url);
                        // Passed to WebViewFragment alongside the url as a menu option.
                        args.put("menu_default", "refresh");
                        gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), args);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), new SaveErrorResponseHandler());
    }

    @Override
    protected void getDataFromView() {
        mWithdrawAmount = mWithdrawEditText.getText().toString();
        mVerification = mVerificationEditText.getText().toString();
    }

    /** 验证输入信息  */
    @Override
    protected boolean validate() {
        // Both checks always run, so two toasts can appear when both fields are empty; only
        // emptiness is tested here.
        boolean cancel = false;

        if (TextUtils.isEmpty(mWithdrawAmount)) {
            ToastUtil.msgShowCenter(mActivity, getString(R.string.error_withdraw_field_required), Toast.LENGTH_SHORT);
            focusView = mWithdrawEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(mVerification)) {
            ToastUtil.msgShowCenter(mActivity, getString(R.string.error_verification_field_required), Toast.LENGTH_SHORT);
            focusView = mVerificationEditText;
            cancel = true;
        }

        // True only when neither field is empty.
        return !cancel;
    }
}
