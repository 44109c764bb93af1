/*
 * Lets the user choose a bank and type a card number, then submits the binding. initData builds a
 * selection dialog from the bank list cached under "loadBanks", refreshData requests that list
 * from the server, and refreshView makes the bank row open the dialog and the submit button start
 * saveDateProcess. Choosing a bank fills the name field and bankCode; validate requires a chosen
 * bankCode and a non-empty account number. saveData sends both with the user id, and if the reply
 * carries "requrl" that page opens in a web view.
 */
package com.melmerio.anxintou.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerRegister;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import roboguice.inject.InjectView;

/**
 * 绑定银行卡
 */
public class BindBankFragment extends CrmBaseTitleBarSaveDataFragment {
	@InjectView(R.id.bankNameLayout)
	private LinearLayout mBankNameLayout;
	@InjectView(R.id.bankNameTextView)
	private TextView mBankNameTextView;
	@InjectView(R.id.bankAccountEditText)
	private EditText mBankAccountEditText;

	/**
	 * Created in onViewCreated before init runs.
	 */
	private IProgress mProgress;
	@InjectView(R.id.submitColorBlockButton)
	private ColorBlockButton mSubmitColorBlockButton;

	public static final String OPER = "loadBanks";

	/**
	 * Built once and reused; it gets items only when the cache holds a bank list, otherwise it
	 * shows just its title.
	 */
	private AlertDialog.Builder selectDialog;

	private String mBankname; // 银行名称
	private String mBankAccount; // 银行卡号
	/**
	 * Set only by a choice in the dialog; validate checks this code, not the displayed bank name.
	 */
	private String bankCode; // 银行卡代号

	private EditText focusView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_manage_bind_bank, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgress = new ProgressDialogUtil(mActivity, false);

		// init is called only after mProgress has been created.
		init();
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("绑定银行卡");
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
		// The null check keeps repeated initData calls from creating a second builder; setAdapter
		// below replaces the previous adapter each time.
		if (selectDialog == null) {
			selectDialog = new AlertDialog.Builder(mActivity);
			selectDialog.setTitle(this.getResources().getString(R.string.account_manage_prompt_bankname));
		}

		try {
			// 加载银行列表
			CommonCache cache = cacheDaoHelper.getCommonCacheByKey(OPER);
			if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
				// The cache holds a JSON array of bank objects whose bankName, code, adeal and day
				// keys are read.
				JSONArray banks = JSON.parseArray(cache.getValue());

				final SelectItemAdapter adapter = new SelectItemAdapter(mActivity, banks);
				selectDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getItem returns null for an out-of-range index, which is skipped here.
						Object obj = adapter.getItem(which);
						if (obj != null) {
							JSONObject item = (JSONObject) obj;
							// A missing key gives an empty string, so an entry without "code"
							// leaves bankCode empty and validate rejects it.
							String bankname = item.containsKey("bankName") ? item.getString("bankName") : "";
							bankCode = item.containsKey("code") ? item.getString("code") : "";
							mBankNameTextView.setText(bankname);
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void refreshView() {
		mBankNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds and shows a new dialog from the same builder.
				selectDialog.show();
			}
		});

		mSubmitColorBlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDateProcess();
			}
		});
	}

	@Override
	public void refreshData() {
		addProgress();
		InterfaceManagerRegister.loadBanks(mActivity, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
	}

	@Override
	protected void saveData() {
		addProgressSave();

		// The account number comes from getDataFromView as typed; bankCode comes from the dialog
		// choice.
		InterfaceManagerRegister.userBindBankCard(mActivity, user.getUser_id(), mBankAccount, bankCode,
				new SaveSuccessCallbackResponseHandler(new ICallbackListener() {

					@Override
					public void callback(Object obj) {
						try {
							// The reply is expected as JSON text and parsed with org.json rather
							// than fastjson.
							org.json.JSONObject json = new org.json.JSONObject((String) obj);
							// Without "requrl" the success callback does nothing more.
							if (json.has("requrl")) {
								String url = json.getString("requrl");

								Map<String, Serializable> map = new HashMap<>();
								map.put("url", url);
								map.put("menu_default", "refresh");
								gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), map);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}), new SaveErrorResponseHandler());
	}

	@Override
	protected void getDataFromView() {
		mBankname = mBankNameTextView.getText().toString();
		mBankAccount = mBankAccountEditText.getText().toString();
	}

	@Override
	protected boolean validate() {
		boolean correct = true;

		// Only the first failing check shows a toast; the bank check comes before the account
		// check.
		if (TextUtils.isEmpty(bankCode)) {
			ToastUtil.msgShowCenter(mActivity, getString(R.string.error_bankname_field_required), Toast.LENGTH_SHORT);
			correct = false;
		} else if (TextUtils.isEmpty(mBankAccount)) {
			ToastUtil.msgShowCenter(mActivity, getString(R.string.error_bankaccount_field_required), Toast.LENGTH_SHORT);
			focusView = mBankAccountEditText;
			correct = false;
		}

		return correct;
	}

	/**
	 * List adapter over the fastjson bank array; a null array is replaced by an empty one so
	 * getCount returns 0.
	 */
	public class SelectItemAdapter extends BaseAdapter {
		private JSONArray mList;
		private Context mContext;

		public SelectItemAdapter(Context pContext, JSONArray pList) {
			this.mContext = pContext;
			this.mList = pList;

			if (this.mList == null) {
				this.mList = new JSONArray();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// An index past the end returns null instead of throwing: with 5 banks, getItem(5) is
			// null.
			return position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_bankname_select_item, parent, false);

			Object item = getItem(position);
			// Entries that are not JSON objects leave the row's texts as inflated.
			if (item != null && item instanceof JSONObject) {
				JSONObject it = (JSONObject) item;
				if (view != null) {
					TextView banknameTv = (TextView) view.findViewById(R.id.bankNameTextView);
					TextView bankConditionTv = (TextView) view.findViewById(R.id.bankConditionTextView);

					banknameTv.setText(it.containsKey("bankName") ? it.getString("bankName") : "");
					// Shows per-transaction and per-day limits; adeal "5000" and day "50000" give
					// 单笔5000/单日50000, and a missing key shows two spaces.
					bankConditionTv.setText(String.format("单笔%s/单日%s", it.containsKey("adeal") ? it.getString("adeal") : "  ", it.containsKey("day") ? it
							.getString("day") : "  "));
				}
			}
			return view;
		}

	}

}
