/*
 * Shows the user's bound bank card as read-only text. The layout supplies three injected
 * TextViews, and onViewCreated hands control to the inherited init(). refreshData requests the
 * card-binding state for the current user. Its success callback parses the JSON string and fills
 * the bank name, card number and real name fields for whichever keys are present.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 查看银行卡
 */
public class ViewBankFragment extends CrmBaseTitleBarLoadDataFragment {

    /**
     * Receives the card number exactly as the server returns it; no masking or formatting is
     * applied here.
     */
    @InjectView(R.id.bankAccountTextView)
    protected TextView mBankAccountTextView;

    @InjectView(R.id.userNameTextView)
    protected TextView mUserNameTextView;

    @InjectView(R.id.bankNameTextView)
    protected TextView mBankNameTextView;

    public ViewBankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_manage_view_bank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化
        init();
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("我的银行卡");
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
        // none
    }

    @Override
    protected void refreshView() {
        // none
    }

    @Override
    public void refreshData() {
        // 获取绑卡信息
        addProgress();
        // Success goes through RefreshSuccessCallbackResponseHandler to the callback below;
        // failures go to RefreshErrorResponseHandler.
        InterfaceManagerMain.getUserBindCardState(mActivity, user.getUser_id(), new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
            @Override
            public void callback(Object data) {
                // Only a non-empty String is parsed; any other payload leaves all three views
                // unchanged.
                if (data != null && data instanceof String) {
                    String response = (String) data;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each key is checked on its own, so a missing field leaves that
                            // TextView's earlier text in place.
                            if (jsonObject.has("accountBankName")) {
                                mBankNameTextView.setText(jsonObject.getString("accountBankName"));
                            }
                            if (jsonObject.has("cardNo")) {
                                mBankAccountTextView.setText(jsonObject.getString("cardNo"));
                            }
                            if (jsonObject.has("userRealName")) {
                                mUserNameTextView.setText(jsonObject.getString("userRealName"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; fields already set before the
                            // exception keep their new values.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }), new RefreshErrorResponseHandler());
    }
}
