/*
 * Collects a real name and an ID number, checks them, and submits them for identity verification.
 * refreshView attaches the click handlers: the button starts the save flow, and the agreement text
 * opens a fixed protocol page in WebViewFragment. getDataFromView copies the inputs into fields,
 * validate checks those fields, and saveData sends them with the user id. validate and saveData
 * read only the copied fields, so getDataFromView has to run before them. A successful response
 * carrying requrl opens that URL in WebViewFragment.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.IdCardUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerRegister;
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
 * 实名认证界面
 */
public class RealnameFragment extends CrmBaseTitleBarSaveDataFragment {
    /**
     * 真实姓名输入框
     */
    @InjectView(R.id.realnameEditText)
    private EditText mRealnameEditText;
    /**
     * 证件号输入框
     */
    @InjectView(R.id.idnoEditText)
    private EditText mIdnoEditText;
    /**
     * 协议复选框
     */
    @InjectView(R.id.agreementCheckBox)
    private CheckBox mAgreementCheckBox;
    /**
     * 授权条款文本
     */
    @InjectView(R.id.agreementTextView)
    private TextView mAgreementTextView;

    /**
     * 实名认证
     */
    @InjectView(R.id.realnameColorBlockButton)
    private ColorBlockButton mRealnameColorBlockButton;

    /**
     * 第一个获得焦点的输入框
     */
    private EditText focusView;
    /**
     * 实名
     */
    private String mRealname;
    /**
     * 证件号码
     */
    private String mIdno;
    /**
     * 授权条款是否同意
     */
    private boolean mAgreement;

    private IProgress mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_manage_realname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mProgress = new ProgressDialogUtil(mActivity,false);
        init();
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("实名认证");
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
        // Listeners are attached in refreshView, so each call replaces the previous listener
        // instead of adding another.
        mRealnameColorBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDateProcess();
            }
        });
        this.mAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                // Opens the user-protocol page with the same WebView parameters as the
                // verification redirect, menu_default set to refresh.
                params.put("url", "http://mp.platform.example/p2pWechat/app/aboutUserProtocol.html");
                params.put("menu_default", "refresh");
                gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
            }
        });
    }

    @Override
    public void refreshData() {
    }

    @Override
    protected void saveData() {
        addProgressSave();
        // Sends the entered name and ID with the user id. The success wrapper passes the raw
        // response to the callback, and failures go to the base save error handler.
        InterfaceManagerRegister.authUserNameAsyn(mActivity,user.getUser_id(),mRealname,mIdno,
                new CrmBaseTitleBarLoadDataFragment.SaveSuccessCallbackResponseHandler(new ICallbackListener() {
					@Override
					public void callback(Object obj) {
						try {
							JSONObject json = new JSONObject((String) obj);
							// Only a response with requrl leads anywhere: its URL opens in
							// WebViewFragment with menu_default set to refresh. Without the key,
							// the callback does nothing more.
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
        // Text is copied exactly as typed, without trimming, and the checkbox state is read at the
        // same moment.
        this.mRealname = this.mRealnameEditText.getText().toString();
        this.mIdno = this.mIdnoEditText.getText().toString();
        this.mAgreement = this.mAgreementCheckBox.isChecked();
    }

    @Override
    protected boolean validate() {
        // Checks stop at the first failure and show one centered toast, in this order: empty name,
        // empty ID, unticked agreement, then the IdCardUtil result. Any IdCardUtil value other
        // than 0 counts as invalid, and its error message is shown.
        boolean ret = true;
        IdCardUtil idCardUtil = new IdCardUtil(this.mIdno);
        if (TextUtils.isEmpty(this.mRealname)) {
            ToastUtil.msgShowCenter(mActivity, getString(R.string.error_name_field_required), Toast.LENGTH_SHORT);
            // focusView records the field behind the error; only the two empty-field cases set it.
            this.focusView = this.mRealnameEditText;
            ret = false;
        } else if (TextUtils.isEmpty(this.mIdno)) {
            ToastUtil.msgShowCenter(mActivity, getString(R.string.error_idno_field_required), Toast.LENGTH_SHORT);
            this.focusView = this.mIdnoEditText;
            ret = false;
        }
        else if (!this.mAgreement) {
            ToastUtil.msgShowCenter(mActivity, getString(R.string.error_agreement_field_required), Toast.LENGTH_SHORT);
            ret = false;
        }else if(idCardUtil.isCorrect()!=0){
			ToastUtil.msgShowCenter(mActivity, idCardUtil.getErrMsg(), Toast.LENGTH_SHORT);
			ret = false;
        }
        return ret;
    }
}
