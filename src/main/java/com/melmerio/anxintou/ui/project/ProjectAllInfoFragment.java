/*
 * Hosts the project-details screen as a four-tab header above a container that one child fragment
 * fills at a time. Each tab title is paired by position with a TabOnClickListener whose type is
 * that position plus one. A click replaces the container's content with a new instance of the
 * matching fragment. The first tab is loaded by hand once the view exists.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarFragment;
import com.melmerio.anxintou.ui.view.tab.MultipleTab;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 项目明细
 */
public class ProjectAllInfoFragment extends CrmBaseTitleBarFragment {

	@InjectView(R.id.multipleTab)
	protected MultipleTab mMultipleTab;
	@InjectView(R.id.fragmentContainer)
	private LinearLayout fragmentContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_allinfo, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		List<String> tabs = new ArrayList<String>();
		tabs.add("借款信息");
		tabs.add("风险保障");
		tabs.add("还款计划");
		tabs.add("投资记录");
		// Titles and listeners must stay in the same order. The second list pairs with this one by
		// index.
		mMultipleTab.setTitles(tabs);
		
		List<OnClickListener> listeners = new ArrayList<OnClickListener>();
		listeners.add(new TabOnClickListener(1));
		listeners.add(new TabOnClickListener(2));
		listeners.add(new TabOnClickListener(3));
		listeners.add(new TabOnClickListener(4));
		mMultipleTab.setTitlesOnclickListener(listeners);
		//默认第一个
		new TabOnClickListener(1).onClick(view);
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("项目明细");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {
	}
	
	/**
	 * Maps a tab type to the child fragment that fills fragmentContainer. Every click builds a
	 * fresh fragment, so a tab's earlier state is not kept when the user switches back.
	 */
	private class TabOnClickListener implements OnClickListener {

		private int type;
		
		/**
		 * @param type 1.借款信息 2.风险保障 3.还款计划 4.投资记录
		 */
		private TabOnClickListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			// Types outside 1–4 match no case and leave the container unchanged.
			switch (type) {
			case 1:
				// The child manager, as the target is fragmentContainer from this fragment's own
				// layout.
				getChildFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer, new ProjectAllInfoBorrowFragment())
					.commit();
				break;
			case 2:
				getChildFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer, new ProjectAllInfoRiskFragment())
					.commit();
				break;
			case 3:
				getChildFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer, new ProjectAllInfoRepaymentPlanFragment())
					.commit();
				break;
			case 4:
				getChildFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer, new ProjectAllInfoInvestRecordFragment())
					.commit();
				break;
			}
		}
	}
}
