/*
 * Shows a list of coupons handed in by the calling activity and returns the one the user picks.
 * onViewCreated parses the intent's JSON array into addRates and reads an optional preselected id.
 * initData then posts the base class's refresh message, and refreshView binds the list and
 * highlights that id again. Row taps toggle the choice held in selectAddRateId, selectAddRateType
 * and selectRateValue. The confirm button sends those three back with RESULT_OK and finishes the
 * activity; nothing is loaded from elsewhere or paged.
 */
package com.melmerio.anxintou.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.AddRate;
import com.melmerio.anxintou.ui.adapter.AddRateAdapter;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.inject.InjectView;

public class SelectAddRateListFragment extends CrmBaseTitleBarLoadListDataFragment {
	/**
	 * Input key whose value is a JSON array string, each element one AddRate object.
	 */
	public static final String INTENT_KEY_ADDRATE = "intentKeyAddRate";
	/**
	 * Used both ways: as input it preselects a coupon id, and as a result it carries the chosen
	 * id, or null when none is chosen.
	 */
	public static final String INTENT_KEY_ADDRATE_ID = "intentKeyAddRateId";
	/**
	 * Result-only keys for the chosen coupon's value and its type, 1 or 2.
	 */
	public static final String INTENT_KEY_ADDRATE_VALUE = "intentKeyAddRateValue";
	public static final String INTENT_KEY_ADDRATE_TYPE = "intentKeyAddRateType";

	@InjectView(R.id.confirmLayout)
	protected LinearLayout confirmLayout;
	@InjectView(R.id.confirmBtn)
	protected ColorBlockButton confirmBtn;

	/**
	 * Stays null unless a non-empty intent string parses; an empty array gives an empty list and
	 * hides the confirm bar.
	 */
	private List<AddRate> addRates;
	/**
	 * Holds the id from the intent, -1 if that extra exists but is not an int, or the tapped
	 * coupon's id; null means nothing is chosen.
	 */
	private Integer selectAddRateId;
	// 1为固定金额 2为加息
	private Integer selectAddRateType;
	/**
	 * The amount for type 1 or the increase rate for type 2; null when nothing is chosen.
	 */
	private Float selectRateValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_select_addrate_list,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);  
		isOnlyInitOnce = false;
		mMultipleTab.setVisibility(View.GONE);
		String addRateStr = mActivity.getIntent().getStringExtra(
				INTENT_KEY_ADDRATE);
		if (mActivity.getIntent().hasExtra(INTENT_KEY_ADDRATE_ID)) {
			selectAddRateId = mActivity.getIntent().getIntExtra(
					INTENT_KEY_ADDRATE_ID, -1);
		}
		// With no coupon string, addRates stays null, the confirm button gets no listener and
		// initData draws nothing.
		if (!TextUtils.isEmpty(addRateStr)) {
			try {
				JSONArray arr = new JSONArray(addRateStr);
				addRates = new ArrayList<AddRate>();
				if (arr != null) {
					AddRate addRate;
					for (int i = 0; i < arr.length(); i++) {
						// Each array element is read back as JSON text and mapped onto AddRate by
						// fastjson.
						addRate = JSON.parseObject(arr.getString(i),
								AddRate.class);
						addRates.add(addRate);
					}
				}
				// The confirm bar appears only when at least one coupon was parsed.
				confirmLayout.setVisibility(addRates.size() > 0 ? View.VISIBLE
						: View.GONE);
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						// Turns the -1 fallback into null, so the caller gets a single value for
						// no coupon.
						selectAddRateId = selectAddRateId == null
								|| selectAddRateId == -1 ? null : selectAddRateId;
						data.putExtra(SelectAddRateListFragment.INTENT_KEY_ADDRATE_ID,
								selectAddRateId);
						data.putExtra(
								SelectAddRateListFragment.INTENT_KEY_ADDRATE_VALUE,
								selectRateValue);
						data.putExtra(
								SelectAddRateListFragment.INTENT_KEY_ADDRATE_TYPE,
								selectAddRateType);
						SelectAddRateListFragment.this.mActivity.setResult(
								Activity.RESULT_OK, data);
						SelectAddRateListFragment.this.mActivity.finish();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected RafBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new AddRateAdapter(mActivity);
		}
		return mAdapter;
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((AddRateAdapter) mAdapter).setSelectIndex(-1);
				// List positions run one ahead of addRates indexes, so position 3 maps to
				// addRates.get(2).
				int index = position - 1;
				if (index < addRates.size()) {
					AddRate addRate = addRates.get(index);
					if (addRate != null) {
						// Tapping the coupon already chosen clears the choice; any other coupon
						// replaces it. Example: a type 2 coupon with id 7 and increase rate 0.5
						// sets 7, 2 and 0.5, and a second tap sets all three to null.
						if (selectAddRateId == null
								|| addRate.getId() != selectAddRateId) {
							((AddRateAdapter) mAdapter).setSelectIndex(index);
							selectAddRateId = addRate.getId();
							selectAddRateType = addRate.getType();
							if (selectAddRateType == 1) {
								selectRateValue = addRate.getAmount();
							} else if (selectAddRateType == 2) {
								selectRateValue = addRate.getIncreaseRate();
							}
						} else {
							((AddRateAdapter) mAdapter).setSelectIndex(-1);
							selectAddRateId = null;
							selectRateValue = null;
							selectAddRateType = null;
						}
					}
				}
			}
		};
	}

	/**
	 * The paging and reload hooks stay empty because all data comes from the intent.
	 */
	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void refreshViewMore() {

	}

	@Override
	protected void initDataMore() {

	}

	@Override
	protected void initData() {
		// Redraws only when the intent supplied at least one coupon.
		if (addRates != null && addRates.size() > 0) {
			mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
		}
	}

	@Override
	protected void init() {
		// Pulling is turned off because the list is fixed for this screen.
		mListMode = PullToRefreshBase.Mode.DISABLED;
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		super.init();
	}

	@Override
	protected void refreshView() {
		mAdapter.setList(addRates);
		mListView.setAdapter(mAdapter);
		if (addRates != null) {
			for (AddRate addRate : addRates) {
				// Re-applies the caller's preselected id, with its type and value, each time the
				// list is redrawn.
				if (selectAddRateId != null
						&& selectAddRateId.intValue() == addRate.getId()) {
					((AddRateAdapter) mAdapter).setSelectIndex(addRates
							.indexOf(addRate));
					selectAddRateType = addRate.getType();
					if (selectAddRateType == 1) {
						selectRateValue = addRate.getAmount();
					} else if (selectAddRateType == 2) {
						selectRateValue = addRate.getIncreaseRate();
					}
				}
			}
		}
	}

	@Override
	public void refreshData() {

	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("优惠券");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {

	}
}
