/*
 * Loads the user's available cash and lets the user submit a recharge amount. refreshData fetches
 * user info and stores its cash value, which refreshView formats into the balance label. The
 * recharge button starts the base save flow. getDataFromView copies the entered amount, validate
 * rejects an empty amount, and saveData posts the amount with the user id. A success response with
 * requrl is opened in WebViewFragment.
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

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 账户充值页面
 */
public class RechargeFragment extends CrmBaseTitleBarSaveDataFragment {
    /**
     * 充值金额输入框
     */
    @InjectView(R.id.rechargeEditText)
    private EditText mRechargeEditText;

    /**
     * 可用余额
     */
    @InjectView(R.id.availableBalanceTextView)
    private TextView mAvailableBalanceTextView;

    /**
     * 确定充值
     */
    @InjectView(R.id.rechargeButton)
    private ColorBlockButton mRechargeButton;

    /**
     * 可用金额
     */
    private double cash;

    /**
     * 第一个获得焦点的输入框
     */
    private EditText focusView;

    /**
     * 充值金额
     */
    private String mRechargeAmount;

    /**
     * 加载进度框
     */
    private IProgress mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_manage_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mProgress = new ProgressDialogUtil(mActivity,false);
        init();
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("账户充值");
    }

    @Override
    protected void setTitleBarLeftBtn() {
        super.setLeftBtnBack();
    }

    @Override
    protected void setTitleBarRightBtn() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshView() {
        // cash is 0.0 until a response with a cash key arrives, so before then the label shows the
        // yuan sign followed by the formatted zero.
        mAvailableBalanceTextView.setText("￥"+ DecimalUtil.formatNumber(cash));
        // Setting the listener here replaces any earlier listener each time refreshView runs.
        mRechargeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveDateProcess();
            }
        });
    }

    @Override
    public void refreshData() {
        addProgress();
        InterfaceManagerMain.getUserInf(mActivity, user.getUser_id(), new CrmBaseTitleBarLoadDataFragment.RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
			@Override
			public void callback(Object obj) {
				// Only a non-empty String result is parsed, and cash changes only when the key
				// exists; otherwise the previous value stays.
				if(obj!=null&&obj instanceof String&&!TextUtils.isEmpty((String)obj)){
					try {
						JSONObject json = new JSONObject((String)obj);
						if(json.has("cash")){
							RechargeFragment.this.cash = json.getDouble("cash");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}), null);
    }

    @Override
    protected void saveData() {
        addProgressSave();
        // The amount goes to the server as the raw entered text, placed before the user id; for
        // example, typing 100 sends "100".
        InterfaceManagerMain.userRecharge(mActivity,this.mRechargeAmount, this.user.getUser_id(),
                new CrmBaseTitleBarLoadDataFragment.SaveSuccessCallbackResponseHandler(new ICallbackListener() {
					@Override
					public void callback(Object obj) {
						try {
							JSONObject json = new JSONObject((String) obj);
							// Same redirect handling as real-name verification: requrl opens in
							// WebViewFragment, and without it nothing follows.
							if (json.has("requrl")) {
								String url = json.getString("requrl");
								Map<String, Serializable> params = new HashMap<String, Serializable>();
								params.put("url", url);
								params.put("menu_default", "refresh");
								gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}), new CrmBaseTitleBarLoadDataFragment.SaveErrorResponseHandler());
    }

    @Override
    protected void getDataFromView() {
        this.mRechargeAmount = mRechargeEditText.getText().toString();
    }

    @Override
    protected boolean validate() {
        boolean ret = true;
        // Only emptiness is checked here; any non-empty text passes to saveData.
        if (TextUtils.isEmpty(this.mRechargeAmount)) {
            ToastUtil.msgShowCenter(mActivity, getString(R.string.error_recharge_field_required), Toast.LENGTH_SHORT);
            ret = false;
        }
        return ret;
    }
}
