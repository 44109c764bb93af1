/*
 * Shows a two-tab investment list: tab one lists loan projects one per row, tab two lists
 * credit-rights transfers two per row. The field type (1 or 2) decides which list, adapter, cache
 * key, page size and request every overridden load hook uses; a tab click changes it and reruns
 * the base class's initProcess. initData first fills the list from cached JSON and posts a redraw,
 * refreshData asks for page 1, and loadMoreData asks for the next page while one remains.
 * initDataMore appends each parsed page and records its page counters, and refreshView or
 * refreshViewMore hand the accumulated list to the current adapter.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.button.ColorBlockCountTimeButton;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.CreditRights;
import com.melmerio.anxintou.model.CreditRightsItem;
import com.melmerio.anxintou.model.LoanList;
import com.melmerio.anxintou.model.LoanListItem;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表
 * 
 */
public class ProjectListFragment extends CrmBaseTitleBarLoadListDataFragment {

	/**
	 * Page object parsed from the loan cache in initData; pages fetched later are not stored here,
	 * only their items.
	 */
	private LoanList loanList;
	
	/**
	 * Page object parsed from the credit-rights cache in initData, kept the same way as loanList.
	 */
	private CreditRights creditRights;
	
	/**
	 * Rows of tab 1; initData replaces it with the list from the cached page's getDetail, and
	 * later pages are appended to whatever list it then holds.
	 */
	private List<LoanListItem> loanListItems = new ArrayList<>();
	
	/**
	 * Rows of tab 2, filled the same way as loanListItems.
	 */
	private List<CreditRightsItem> creditRightListItems = new ArrayList<>();
	
	/**
	 * Created once in init and kept across tab switches, so each tab keeps its own adapter.
	 */
	private RafBaseAdapter mLoanAdapter;
	
	private RafBaseAdapter mCreaditRightAdapter;
	
	/**
	 * 1 selects the project tab, 2 the credit-rights tab; for any other value the load hooks do
	 * nothing and getAdapter returns null.
	 */
	private int type;
	
	/**
	 * Cache key read in initData for the last stored loan list JSON.
	 */
	public static final String OPER_KEY_PROJECT = "GetLoanList";
	
	/**
	 * Cache key read in initData for the last stored credit-rights list JSON.
	 */
	public static final String OPER_KEY_CREDITRIGHT = "GetCreditRightsList";
	
	/**
	 * Loans requested per page; each loan takes one row.
	 */
	private static final int PAGE_SIZE = 5;
	
	/**
	 * Credit items requested per page; six items fill three two-column rows of CreditAdapter.
	 */
	private static final int PAGE_SIZE_CREDIT = 6;
	
	/**
	 * Replaced by the currentPage of every parsed response, so loadMoreData always asks for the
	 * page after the last one received.
	 */
	private int currentPage = 1;// 当前访问页数

	/**
	 * Compared in loadMoreData: with currentPage 3 and pageCount 3, 3 + 1 > 3, so no request is
	 * sent and the spinner is removed.
	 */
	private int pageCount = 1;// 总页数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view is still built, but the returned view is this fragment's own layout.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_project_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Lets the list be pulled down to refresh and pulled up to load more.
		mListMode = PullToRefreshBase.Mode.BOTH ;
		isOnlyInitOnce = false;
		
		view.setBackgroundResource(R.color.background_page);
		
		empty.setBackgroundResource(R.color.background_page);
		
		// The dimension is truncated to whole pixels and applied to all four sides of the tab bar;
		// the cast only works while the tab bar's parent is a LinearLayout.
		final int margin = (int) getResources().getDimension(R.dimen.margin_content);
		
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mMultipleTab.getLayoutParams();
		lp.setMargins(margin, margin, margin, margin);
	}

	@Override
	protected RafBaseAdapter getAdapter() {
		// The adapter follows the selected tab, so the base class always gets the one matching
		// type.
		if(type == 1){
			return mLoanAdapter;
		} else if(type == 2){
			return mCreaditRightAdapter;
		} else {
			return null;
		}
		
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		// No list-wide click handler; each adapter sets listeners on the controls inside its rows.
		return null;
	}

	@Override
	protected void loadMoreData() {
		// The spinner is shown before the page check, so each branch without a request must remove
		// it again.
		addProgress();
		if(type == 1){
			if (currentPage + 1 <= pageCount) {
				// Passes false where refreshData passes true for the same request.
				InterfaceManagerLoan.getLoanList(mActivity, currentPage + 1, PAGE_SIZE, false, 
						new RefreshListLoadMoreSuccessResponseHandler(), new RefreshErrorResponseHandler());
			} else {
				removeProgress();
			}
		} else if(type == 2){
			if (currentPage + 1 <= pageCount) {
			InterfaceManagerLoan.getCreditRightsList(mActivity, currentPage + 1, PAGE_SIZE_CREDIT, false, 
					new RefreshListLoadMoreSuccessResponseHandler(), new RefreshErrorResponseHandler());
			} else {
				removeProgress();
			}
		}
		
	}

	@Override
	protected void refreshViewMore() {
		if(type == 1){
			// Gives the adapter the whole accumulated list again, not just the new page.
			mLoanAdapter.setList(loanListItems);
		} else if(type == 2){
			mCreaditRightAdapter.setList(creditRightListItems);
		}
		
	}

	@Override
	protected void initDataMore() {
		if(type == 1){
			// Only a non-empty string response is parsed; its items are appended and both page
			// counters are taken from it.
			if (retObject != null && retObject instanceof String
					&& ((String) retObject).length() > 0) {
	
				LoanList loan = JSON.parseObject((String) retObject,
						new TypeReference<LoanList>() {
						});
	
				if (loan != null) {
					loanListItems.addAll(loan.getDetail());
					
					currentPage = loan.getCurrentPage();
					pageCount = loan.getPageCount();
				}
			}
		} else if(type == 2){
			if (retObject != null && retObject instanceof String
					&& ((String) retObject).length() > 0) {
	
				// Same as the loan branch, but for a page of credit-rights items.
				CreditRights credit = JSON.parseObject((String) retObject,
						new TypeReference<CreditRights>() {
						});
	
				if (credit != null) {
					creditRightListItems.addAll(credit.getDetail());
					
					currentPage = credit.getCurrentPage();
					pageCount = credit.getPageCount();
				}
			}
		}
		
	}
	
	@Override
	protected void refreshView(){
		// Unlike refreshViewMore this also attaches the adapter, which a tab switch needs so the
		// list shows the current tab's adapter.
		if(type == 1){
			mLoanAdapter.setList(loanListItems);
			mListView.setAdapter(mLoanAdapter);
		} else if(type == 2){
			mCreaditRightAdapter.setList(creditRightListItems);
			mListView.setAdapter(mCreaditRightAdapter);
		}
	}

	@Override
	public void refreshData() {
		// Reset before the request so the refresh always starts from page 1, whatever was loaded
		// before.
		currentPage = 1;
		if(type == 1){
			addProgress();
			InterfaceManagerLoan.getLoanList(mActivity, currentPage, PAGE_SIZE, true, 
					new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
		} else if(type == 2){
			addProgress();
			InterfaceManagerLoan.getCreditRightsList(mActivity, currentPage, PAGE_SIZE_CREDIT, true, 
					new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
		}
		
	}

	@Override
	protected void initData() {
		// Clears the tab's rows, then shows the cached page if one exists; with no cache or an
		// empty value the list stays empty and no redraw is posted.
		if(type == 1){
			if (loanListItems != null) {
				loanListItems.clear();
			}
	
			try {
				CommonCache commonCache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY_PROJECT);
	
				if(commonCache != null){
					if(!TextUtils.isEmpty(commonCache.getValue())){
						// The redraw below is posted even if parsing gives null, in which case the
						// list stays cleared.
						loanList = JSON.parseObject(commonCache.getValue(), new TypeReference<LoanList>(){});
						
						if(loanList != null){
							loanListItems = loanList.getDetail();
							
							currentPage = loanList.getCurrentPage();
							pageCount = loanList.getPageCount();
						}
						
						// Posts the redraw through mHandler instead of drawing here.
						mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
					}
				}
			} catch (SQLException e) {
				// A database error is only logged; the list stays cleared.
				LogUtil.e("DATABASE", "数据库错误", e);
			}
		} else if(type == 2){
			if (creditRightListItems != null) {
				creditRightListItems.clear();
			}
	
			try {
				// Same cache path as tab 1, using the credit-rights key and types.
				CommonCache commonCache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY_CREDITRIGHT);
	
				if(commonCache != null){
					if(!TextUtils.isEmpty(commonCache.getValue())){
						creditRights = JSON.parseObject(commonCache.getValue(), new TypeReference<CreditRights>(){});
						
						if(creditRights != null){
							creditRightListItems = creditRights.getDetail();
							
							currentPage = creditRights.getCurrentPage();
							pageCount = creditRights.getPageCount();
						}
						
						mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
					}
				}
			} catch (SQLException e) {
				LogUtil.e("DATABASE", "数据库错误", e);
			}
		}
		
	}
	
	@Override
	protected void init() {
		// Title order matches the listener order below: the first tab sets type 1, the second type
		// 2.
		List<String> tabs = new ArrayList<>();
		tabs.add("直投项目");
		tabs.add("债权转让");
		
		mMultipleTab.setTitles(tabs);
		
		List<View.OnClickListener> listeners = new ArrayList<>();
		listeners.add(new TabOnClickListener(1));
		listeners.add(new TabOnClickListener(2));
		
		mMultipleTab.setTitlesOnclickListener(listeners);
		
		// Both adapters exist before any load, so switching tabs never meets a missing adapter.
		mLoanAdapter = new LoadAdapter();
		
		mCreaditRightAdapter = new CreditAdapter();
		
		
		// No dividers and a transparent selector, so only the row layouts draw spacing and pressed
		// states.
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		
		// Set before super.init() so any hook it reaches loads the project tab first.
		type = 1;
		
		
		super.init();
	}

	/**
	 * 项目列表
	 *
	 */
	class LoadAdapter extends RafBaseAdapter<LoanListItem> {

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			
			// All child views are taken through the holder for the project row layout.
			ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_project_record, position);
			
			TextView profitAnnuallyTv = holder.getView(R.id.profitAnnuallyTv);
			RelativeLayout investLayout = holder.getView(R.id.investLayout);
			TextView timeTv = holder.getView(R.id.timeTv);
			TextView timeUnitTv = holder.getView(R.id.timeUnitTv);
			ColorfulRingProgressView progressPv = holder.getView(R.id.progressPv);
			ColorBlockCountTimeButton investButton = holder.getView(R.id.investButton);
			TextView projectNameTv = holder.getView(R.id.projectNameTv);
			TextView openTimeTv = holder.getView(R.id.openTimeTv);
			TextView countdownTitle = holder.getView(R.id.countdownTitle);
			CircleTextImageView view = holder.getView(R.id.insureCv);
			CircleTextImageView collateralCv = holder.getView(R.id.collateralCv);
			View tabviewBgLayout = holder.getView(R.id.tabviewBgLayout);
			
			if(list != null){
				
				final LoanListItem item = list.get(position);
				
				String rate = item.getAnnualrate();
				// A rate that is not a number is shown as the raw string, since the parse error is
				// swallowed.
				try{
					rate = DecimalUtil.formatNumber(Double.parseDouble(rate), "###,##0.0");
				} catch(NumberFormatException e){
					
				}
				profitAnnuallyTv.setText(rate);
				timeTv.setText(item.getTermcount());
				timeUnitTv.setText(item.getTermUnit());
				progressPv.setPercent(Float.parseFloat(item.getProgress()));
				projectNameTv.setText(item.getTitle());
				// The collateral badge shows only for loan type "2".
				collateralCv.setVisibility("2".equals(item.getLoanType()) ? View.VISIBLE : View.GONE);
				openTimeTv.setText(item.getOpenTime());
				// Hidden on every row first; only the last row turns it back on below.
				tabviewBgLayout.setVisibility(View.GONE);
				// A countdown item shows the open time and runs the button's timer; e.g. 1 h, 2 m,
				// 3 s gives 3600 + 120 + 3 = 3723 s, passed as 3723000 ms.
				if("1".equals(item.getCountdown())){
					countdownTitle.setVisibility(View.VISIBLE);
					openTimeTv.setVisibility(View.VISIBLE);
					investButton.setClickableStarted(true);
					
					try{
        				long deadline = Long.parseLong(item.getCountH()) * 60 * 60 
        						+ Long.parseLong(item.getCountM()) * 60 
        						+ Long.parseLong(item.getCountS());
        				investButton.setDeadline(deadline * 1000);
        			} catch(Exception e){
        				
        			}
					
				} else {
					// INVISIBLE keeps the space of these views, so rows with and without countdown
					// keep the same height.
					countdownTitle.setVisibility(View.INVISIBLE);
					openTimeTv.setVisibility(View.INVISIBLE);
					investButton.stopCountdown();
				}
				
				// Status picks the button title, background and ring color; a value outside all
				// four ranges, such as 450, leaves these views as they already were.
				int status = Integer.parseInt(item.getStatus());
				
				// 300：立即投资，400：已满标，500-550 还款处理中， 560-601 已完成
				if(status >= 300 && status < 400){
					investButton.setCBBTitle("立即投资");
					investButton.setBackgroundResource(R.drawable.btn_list_color_primary);
					progressPv.setText("");
					progressPv.setTextColor(getResources().getColor(R.color.colorPrimary));
					progressPv.setFgColorStart(getResources().getColor(R.color.colorPrimary));
					progressPv.setFgColorEnd(getResources().getColor(R.color.colorPrimary));
				} else if(status == 400){
					investButton.setCBBTitle("已满标");
					investButton.setBackgroundResource(R.drawable.btn_list_color_grey);
					progressPv.setText("满");
					progressPv.setTextColor(getResources().getColor(R.color.text_green));
					progressPv.setFgColorStart(getResources().getColor(R.color.text_green));
					progressPv.setFgColorEnd(getResources().getColor(R.color.text_green));
				} else if(status >= 500 && status <= 550){
					investButton.setCBBTitle("还款中");
					investButton.setBackgroundResource(R.drawable.btn_list_color_grey);
					progressPv.setText("还");
					progressPv.setTextColor(getResources().getColor(R.color.text_blue));
					progressPv.setFgColorStart(getResources().getColor(R.color.text_blue));
					progressPv.setFgColorEnd(getResources().getColor(R.color.text_blue));
				} else if(status >= 560 && status <= 601){
					investButton.setCBBTitle("已完成");
					investButton.setBackgroundResource(R.drawable.btn_list_color_grey);
					progressPv.setText("完");
					progressPv.setTextColor(getResources().getColor(R.color.disabled_item));
					progressPv.setFgColorStart(getResources().getColor(R.color.disabled_item));
					progressPv.setFgColorEnd(getResources().getColor(R.color.disabled_item));
				}
				// One listener serves the whole row and the button, both opening
				// ProjectDetailFragment with the loan id under "detailIdKey".
				View.OnClickListener clickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("detailIdKey", item.getLoanid());
						gotoFragmentInFragmentContainerActivity(ProjectDetailFragment.class.getName(), b);
					}
				};
				investLayout.setOnClickListener(clickListener);
				investButton.setOnClickListener(clickListener);
				
				// Only the last loan row shows the bottom layout.
				if(position == list.size() - 1){
					tabviewBgLayout.setVisibility(View.VISIBLE);
				}
			}
			
			return holder.getConvertView();
		}

	
	}
	
	/**
	 * 债权转让列表
	 * 
	 */
	class CreditAdapter extends RafBaseAdapter<CreditRightsItem> {

		/**
		 * Two items share one row, so the count is half the list rounded up: 5 items give 2.5,
		 * which HALF_UP at scale 0 turns into 3 rows; 6 give 3.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if(list != null){
				count = new BigDecimal(list.size()).divide(new BigDecimal(2), BigDecimal.ROUND_HALF_UP).intValue();
			}
			return count;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so nothing set
			// for an earlier row carries over.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_assignment_record, parent, false);
			
			TextView assignmentNameLeftTv = (TextView)convertView.findViewById(R.id.assignmentNameLeftTv);
			CircleTextImageView view = (CircleTextImageView) convertView.findViewById(R.id.insureLeftCv);
			CircleTextImageView collateralLeftCv = (CircleTextImageView)convertView.findViewById(R.id.collateralLeftCv);
			TextView assignmentAmountLeftTv = (TextView)convertView.findViewById(R.id.assignmentAmountLeftTv);
			TextView assignmentRebateLeftTv = (TextView)convertView.findViewById(R.id.assignmentRebateLeftTv);
			RoundCornerProgressBar progressLeftRcpb = (RoundCornerProgressBar)convertView.findViewById(R.id.progressLeftRcpb);
			TextView assignmentSurplusTimeLeftTv = (TextView)convertView.findViewById(R.id.assignmentSurplusTimeLeftTv);
			TextView assignmentOriginProfitLeftTv = (TextView)convertView.findViewById(R.id.assignmentOriginProfitLeftTv);
			ColorBlockButton subscriptionLeftButton = (ColorBlockButton)convertView.findViewById(R.id.subscriptionLeftButton);
			
			TextView assignmentNameRightTv = (TextView)convertView.findViewById(R.id.assignmentNameRightTv);
			CircleTextImageView insureRightCv = (CircleTextImageView) convertView.findViewById(R.id.insureRightCv);
			CircleTextImageView collateralRightCv = (CircleTextImageView)convertView.findViewById(R.id.collateralRightCv);
			TextView assignmentAmountRightTv = (TextView)convertView.findViewById(R.id.assignmentAmountRightTv);
			TextView assignmentRebateRightTv = (TextView)convertView.findViewById(R.id.assignmentRebateRightTv);
			RoundCornerProgressBar progressRightRcpb = (RoundCornerProgressBar)convertView.findViewById(R.id.progressRightRcpb);
			TextView assignmentSurplusTimeRightTv = (TextView)convertView.findViewById(R.id.assignmentSurplusTimeRightTv);
			TextView assignmentOriginProfitRightTv = (TextView)convertView.findViewById(R.id.assignmentOriginProfitRightTv);
			ColorBlockButton subscriptionRightButton = (ColorBlockButton)convertView.findViewById(R.id.subscriptionRightButton);
			
			View tabviewBgLayout = convertView.findViewById(R.id.tabviewBgLayout);
			
			if(list != null ){
				// Row p shows items 2p and 2p + 1; e.g. row 2 shows items 4 and 5.
				int leftPos = position * 2;
				int RightPos = leftPos + 1;
				
				// 左边选项
				final CreditRightsItem left = list.get(leftPos);
				assignmentNameLeftTv.setText(left.getTitle());
				collateralLeftCv.setVisibility("2".equals(left.getLoanType()) ? View.VISIBLE : View.GONE);
				// The principal is parsed as a double and formatted after a yuan sign.
				assignmentAmountLeftTv.setText("￥"+ DecimalUtil.formatNumber(Double.parseDouble(left.getTradePrincipal())));
				assignmentRebateLeftTv.setText(left.getTradeDiscountRate() + "%");
				progressLeftRcpb.setProgress(Float.parseFloat(left.getProgress()));
				
				assignmentSurplusTimeLeftTv.setText(left.getDistanceTime());
				assignmentOriginProfitLeftTv.setText(left.getAnnualInterestRate() + "%");
				
				tabviewBgLayout.setVisibility(View.GONE);
				// 200 and 300 disable the button and grey the progress bar; every other status is
				// shown as open for subscription.
				int leftStatus = Integer.parseInt(left.getStatus());
				// 200：已完成，300：已结束，其余可认购
				if(leftStatus != 200 && leftStatus != 300){
					subscriptionLeftButton.setBackgroundResource(R.drawable.btn_color_primary);
					progressLeftRcpb.setBackgroundResource(R.drawable.btn_list_progressbar);
					progressLeftRcpb.setProgressColor(getResources().getColor(R.color.colorPrimary));
					subscriptionLeftButton.setCBBTitle("立即认购");
				} else {
					subscriptionLeftButton.setBackgroundResource(R.drawable.btn_color_disabled);
					progressLeftRcpb.setBackgroundResource(R.drawable.btn_list_progressbar_disabled);
					progressLeftRcpb.setProgressColor(getResources().getColor(R.color.disabled_item));
					
					if(leftStatus == 200){
						subscriptionLeftButton.setCBBTitle("已完成");
					} else if(leftStatus == 300){
						subscriptionLeftButton.setCBBTitle("已结束");
					}
				}
				
				
				// Opens ProjectCreditDetailFragment with both the loan id and the transfer id, as
				// the right button does.
				subscriptionLeftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("detailIdKey", left.getLoanid());
						b.putString("idKey", left.getId());
						gotoFragmentInFragmentContainerActivity(ProjectCreditDetailFragment.class.getName(), b);
					}
				});
				
				// 右边选项，不一定有
				if(list.size() > RightPos){
					convertView.findViewById(R.id.assignmentRightLayout).setVisibility(View.VISIBLE);
					
					final CreditRightsItem right = list.get(RightPos);
					
					assignmentNameRightTv.setText(right.getTitle());
					collateralRightCv.setVisibility("2".equals(right.getLoanType()) ? View.VISIBLE : View.GONE);
					assignmentAmountRightTv.setText("￥"+ DecimalUtil.formatNumber(Double.parseDouble(right.getTradePrincipal())));
					assignmentRebateRightTv.setText(right.getTradeDiscountRate() + "%");
					progressRightRcpb.setProgress(Float.parseFloat(right.getProgress()));
					assignmentSurplusTimeRightTv.setText(right.getDistanceTime());
					assignmentOriginProfitRightTv.setText(right.getAnnualInterestRate() + "%");
					
					// Same status rules as the left item.
					int rightStatus = Integer.parseInt(right.getStatus());
					
					if(rightStatus != 200 && rightStatus != 300){
						subscriptionRightButton.setBackgroundResource(R.drawable.btn_color_primary);
						progressRightRcpb.setBackgroundResource(R.drawable.btn_list_progressbar);
						progressRightRcpb.setProgressColor(getResources().getColor(R.color.colorPrimary));
						subscriptionRightButton.setCBBTitle("立即认购");
					} else {
						subscriptionRightButton.setBackgroundResource(R.drawable.btn_color_disabled);
						progressRightRcpb.setBackgroundResource(R.drawable.btn_list_progressbar_disabled);
						progressRightRcpb.setProgressColor(getResources().getColor(R.color.disabled_item));
						
						if(rightStatus == 200){
							subscriptionRightButton.setCBBTitle("已完成");
						} else if(rightStatus == 300){
							subscriptionRightButton.setCBBTitle("已结束");
						}
					}
					
					subscriptionRightButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("detailIdKey", right.getLoanid());
							b.putString("idKey", right.getId());
							gotoFragmentInFragmentContainerActivity(ProjectCreditDetailFragment.class.getName(), b);
						}
					});
					
					// These two checks give both amount fields the larger line count, so the two
					// halves line up.
					if(assignmentAmountLeftTv.getLineCount() > assignmentAmountRightTv.getLineCount()){
						assignmentAmountRightTv.setLines(assignmentAmountLeftTv.getLineCount());
					}
					
					if(assignmentAmountLeftTv.getLineCount() < assignmentAmountRightTv.getLineCount()){
						assignmentAmountLeftTv.setLines(assignmentAmountRightTv.getLineCount());
					}
					
				} else {
					convertView.findViewById(R.id.assignmentRightLayout).setVisibility(View.INVISIBLE);
				}
				
				// The bottom layout shows on the row holding the last item; with 5 items the last
				// index 4 is leftPos of row 2.
				if(leftPos == list.size() - 1 || RightPos == list.size() - 1){
					tabviewBgLayout.setVisibility(View.VISIBLE);
				}
				
			}
			
			return convertView;
		}
	}

	@Override
	protected void setTitleBarTitles() {
		// The title bar shows one title only.
		super.setOnlyOneTitle("投资列表");
	}

	/**
	 * Left empty, so no left title-bar button is set here.
	 */
	@Override
	protected void setTitleBarLeftBtn() {
		
	}

	/**
	 * Left empty, so no right title-bar button is set here.
	 */
	@Override
	protected void setTitleBarRightBtn() {

	}
	
	private class TabOnClickListener implements View.OnClickListener{
		/**
		 * The tab number this listener sets; 1 or 2 as passed in init.
		 */
		private int type = 1;
		
		private TabOnClickListener(int type){
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			// Sets the fragment's type, which all load hooks read, before initProcess runs them
			// again for the chosen tab.
			ProjectListFragment.this.type = type;
			
			ProjectListFragment.this.initProcess();
		}
		
	}
	
	

}
