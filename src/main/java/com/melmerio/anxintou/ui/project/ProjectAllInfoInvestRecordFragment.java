/*
 * Shows the investment-records tab: a rewards panel for the first, last and highest investors
 * above a child list fragment. The list fragment is placed in fragmentSubContainer as soon as the
 * view is created. refreshData fetches the rewards data into the shared attached field and
 * separately asks for the reward description. initData reads that description only from the local
 * cache. refreshView fills the panel only when attached has been parsed, and it always wires the
 * tip icon.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.util.DecimalUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 投资记录
 */
public class ProjectAllInfoInvestRecordFragment extends CrmBaseTitleBarLoadDataFragment {

	/**
	 * Key of the reward-description block, used both for the cache lookup and for the
	 * loadBlockDesc request.
	 */
	public static final String KEY_INVEST_CASH = "investCash";
	
	private String detailId;
	@InjectView(R.id.rewardsRl)
	protected RelativeLayout rewardsRl;
	@InjectView(R.id.firstTv)
	protected TextView firstTv;
	@InjectView(R.id.lastTv)
	protected TextView lastTv;
	@InjectView(R.id.highestTv)
	protected TextView highestTv;
	@InjectView(R.id.tipIv)
	protected ImageView tipIv;
	@InjectView(R.id.fragmentSubContainer)
	private LinearLayout fragmentSubContainer;
	/**
	 * Parsed rewards JSON. It stays null until a response parses, and a later response that fails
	 * to parse leaves the earlier value in place.
	 */
	private JSONObject attached;
	/**
	 * Reward description shown in the dialog. It is set only from the cache in initData, so it
	 * stays null on a cache miss.
	 */
	private String investCashTip;
	private String investCashTipTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_allinfo_invest_record, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		detailId = mActivity.getIntent().getStringExtra("detailIdKey");
		// The list is a separate child fragment with its own loading and paging, kept apart from
		// this panel's data.
		getChildFragmentManager().beginTransaction().replace(R.id.fragmentSubContainer, new ProjectAllInfoInvestRecordListFragment()).commit();
	}
	
	@Override
	protected void setTitleBarTitles() {
	}

	@Override
	protected void setTitleBarLeftBtn() {
	}

	@Override
	protected void setTitleBarRightBtn() {
	}
	
	@Override
	protected void initData() {
		try {
			// Any exception during the cache read is printed and skipped, which leaves
			// investCashTip as it was.
			CommonDetailCache cache = cacheDaoHelper.getCommonDetailCacheByKeyPk("loadBlockDesc", KEY_INVEST_CASH);
			if (cache != null) {
				investCashTip = cache.getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A refresh is posted only when an earlier network response has already filled attached.
		if (attached != null) {
			mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
		}
	}
	
	@Override
	protected void refreshView() {
		if (attached != null) {
			// The panel is made visible only when data exists. Each of the three fields is set
			// only when its key is present, so missing keys keep the layout text.
			rewardsRl.setVisibility(View.VISIBLE);
			try {
				if (attached.has("firstInvestor")) {
					firstTv.setText(attached.getString("firstInvestor"));
				}
				if (attached.has("lastInvestor")) {
					lastTv.setText(attached.getString("lastInvestor"));
				}
				if (attached.has("maxInvestAmount")) {
					// maxInvestAmount must parse as a number. The surrounding catch handles only
					// JSONException, not a NumberFormatException.
					highestTv.setText(DecimalUtil.formatNumber(Double.parseDouble(attached.getString("maxInvestAmount"))));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The listener is reassigned on every refresh, even when attached is null, so the tip
		// works before the rewards load.
		tipIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showIntroductionDialog(mActivity, "奖励说明", investCashTip);
			}
		});
	}
	
	@Override
	public void refreshData() {
		addProgress();
		InterfaceManagerLoan.getLoanAttached(mActivity, detailId, new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
			@Override
			public void callback(Object obj) {
				// Only a non-empty String body is parsed. Anything else leaves attached as it was.
				if (obj != null && obj instanceof String && !TextUtils.isEmpty((String)obj)) {
					try {
						attached = new JSONObject((String)obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}), new RefreshErrorResponseHandler());
		// This request is given no response handlers, so its result never reaches investCashTip
		// here.
		InterfaceManagerMain.loadBlockDesc(mActivity, KEY_INVEST_CASH, null, null);
	}
}
