/*
 * Shows the investor's home screen: total earnings, invested amount, total assets, a banner
 * carousel and a recharge button. initData loads the account summary and banner list from two
 * cache entries keyed by OPER_KEY and OPER_KEY_BANNER, and refreshView draws whatever those fields
 * hold. refreshData sends four requests: two use the inherited refresh handlers, each preceded by
 * addProgress, and two update the user's verification status and card-binding flag and save the
 * user back to cache. The recharge button reads those two user flags to decide where to send the
 * user, and onStart/onStop start and stop banner autoplay.
 */
package com.melmerio.anxintou.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.pulltorefresh.RafPullToRefreshScrollView;
import com.daldelor.raf.ui.view.viewpager.CircleIndicatorViewpager;
import com.daldelor.raf.ui.view.viewpager.RafViewPager;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.Banner;
import com.melmerio.anxintou.model.InvestorAccountSearch;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.account.BindBankFragment;
import com.melmerio.anxintou.ui.account.RealnameFragment;
import com.melmerio.anxintou.ui.account.RechargeFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 首页
 */
public class HomepageFragment extends CrmBaseTitleBarLoadDataFragment {
	
	public static final String OPER_KEY = "investorAccountSearch";
	
	public static final String OPER_KEY_BANNER = "loadBanner";
	
	@InjectView(R.id.container)
	protected RafPullToRefreshScrollView mContainer;
	
	@InjectView(R.id.totalProfitTextView)
	protected TextView mTotalProfitTextView;
	
	@InjectView(R.id.investAmountTextView)
	protected TextView mInvestAmountTextView;
	
	@InjectView(R.id.investAmountFractionalTextView)
	protected TextView mInvestAmountFractionalTextView;
	
	@InjectView(R.id.totalAssetsTextView)
	protected TextView mTotalAssetsTextView;
	
	@InjectView(R.id.totalAssetsFractionalTextView)
	protected TextView mTotalAssetsFractionalTextView;
	
	@InjectView(R.id.rechargeButton)
	protected ColorBlockButton mRechargeButton;
	
	@InjectView(R.id.bannerLayout)
	protected CircleIndicatorViewpager mBannerLayout;
	
	private InvestorAccountSearch investorAccountSearch;
	
	private List<Banner> bannerList;
	
	/**banner切换间隔时间*/
    protected static final int CHANGE_TIME 	= 3000;
	
	private Integer[] pageIds = {
			R.layout.home_homepage_banner1,
			R.layout.home_homepage_banner2,
		};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_homepage, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Gives the pull-to-refresh container to the inherited mProgress field, so the base
		// class's progress handling works on this view.
		mProgress = mContainer;
		
		// Only pulling down from the top starts a refresh; each pull calls refreshData and sends
		// all four requests again.
		mContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshData();
			}
		});
		
		mRechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: a status other than 2 always shows the real-name prompt,
				// even if a card is bound; the bind-card prompt appears only once status is 2;
				// recharge opens only when both checks pass.
				if(user.getStatus()!=2){
					DialogUtil.showTipsMsgDialog(mActivity, "您还未进行实名认证！", "立即认证", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoFragmentInFragmentContainerActivity(RealnameFragment.class.getName());
						}
					});
				} else if(!user.isBindCard()){
					DialogUtil.showTipsMsgDialog(mActivity, "您还未绑定银行卡！", "立即绑定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoFragmentInFragmentContainerActivity(BindBankFragment.class.getName());
						}
					});
				} else {
					gotoFragmentInFragmentContainerActivity(RechargeFragment.class.getName());
				}
			}
		});
		
		init();
	}
	
	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("首页");
	}
	
	/**
	 * Empty on purpose, so no left button is set up here.
	 */
	@Override
	protected void setTitleBarLeftBtn() {
	}
	
	@Override
	protected void setTitleBarRightBtn() {
		// Shows the user's real name as the right button. The click casts mActivity to
		// HomeFragmentActivity, so this fragment must be hosted by that activity, and then
		// switches to the my-account tab.
		mTitleBar.setRightButton(user.getUser_realname(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeFragmentActivity)mActivity).setCurrentTab(ActivityUtil.getStringByRid(mActivity, R.string.home_tab_myaccount));
			}
		});
	}
	
	@Override
	protected void initData() {
		// A single try block covers both cache reads, so if the account entry fails to parse, the
		// banner entry is skipped too, and any fields already set keep their values.
		try {
			//获取当前缓存数据
			CommonCache cache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY);
			if(cache != null){
				investorAccountSearch = JSON.parseObject(cache.getValue(), InvestorAccountSearch.class);
			}
			
			//获取当前缓存数据
			CommonCache bannerCache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY_BANNER);
			if(bannerCache != null){
				// parseBanners replaces bannerList with the cached entries, sorted by descending
				// sort value.
				parseBanners(bannerCache.getValue());
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void refreshView() {
		// With no account summary yet, the amount views keep their layout text and only the banner
		// is set up.
		if(investorAccountSearch != null){
			mTotalProfitTextView.setText(DecimalUtil.formatNumber(investorAccountSearch.getTotalEarnMoney()));
			
			String investAmount = DecimalUtil.formatNumber(investorAccountSearch.getRepayingLoaninvested());
			if(!TextUtils.isEmpty(investAmount)){
				// Splits on the dot so the integer and fraction parts go to separate views. For
				// "1234.56" the main view shows "1234." and the fractional view shows "56". A
				// string with no dot fills only the main view, and the fractional view keeps its
				// earlier text.
				String[] investAmounts = investAmount.split("\\.");
				if(investAmounts != null){
					if(investAmounts.length > 0 && !TextUtils.isEmpty(investAmounts[0])){
						mInvestAmountTextView.setText(investAmounts[0] + ".");
					}
					if(investAmounts.length > 1 && !TextUtils.isEmpty(investAmounts[1])){
						mInvestAmountFractionalTextView.setText(investAmounts[1]);
					}
				}
			}
			
			String investorAccount = DecimalUtil.formatNumber(investorAccountSearch.getTotalAssets());
			if(!TextUtils.isEmpty(investorAccount)){
				// Same split as the invested amount, applied to total assets.
				String[] investorAccounts = investorAccount.split("\\.");				
				if(investorAccounts != null){
					if(investorAccounts.length > 0 && !TextUtils.isEmpty(investorAccounts[0])){
						mTotalAssetsTextView.setText(investorAccounts[0] + ".");
					}
					if(investorAccounts.length > 1 && !TextUtils.isEmpty(investorAccounts[1])){
						mTotalAssetsFractionalTextView.setText(investorAccounts[1]);
					}
				}
			}
		}
		
		//设置banner
		if(bannerList!=null && bannerList.size()>0) {
			// Collects the image paths in list order, already sorted by parseBanners, so page i
			// matches bannerList.get(i) in the click handler.
			String[] pages=new String[bannerList.size()];
			for(int i=0;i<bannerList.size();i++) {
				pages[i]=bannerList.get(i).getPath();
			}
			mBannerLayout.setViewpager(getChildFragmentManager(),pages, "networkimg",R.drawable.view_image_default_banner,true,CHANGE_TIME);
			mBannerLayout.getViewpager().setOnItemClickListener(new RafViewPager.OnItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					// The bound check keeps a click on a position beyond the current list from
					// throwing.
					if(position<bannerList.size()) {
						Banner banner=bannerList.get(position);
						String url=banner.getHref();
						// Only hrefs starting with "http", which includes "https", open the web
						// view; empty or other hrefs make the click do nothing.
						if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
							Map<String, Serializable> params = new HashMap<String, Serializable>();
							params.put("url", url);
							params.put("menu_default", "refresh");
							gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(),params);
						}
					}
				}
				
			});
		} else {
			// With no banners from cache or server, the carousel shows the two local layouts in
			// pageIds, using the same interval and auto-play flag.
			mBannerLayout.setViewpager(getChildFragmentManager(),pageIds, "layout",true,CHANGE_TIME);
		}
	}
	
	@Override
	public void refreshData() {
		addProgress();
		// Each request that uses the shared refresh handlers gets its own addProgress call, so two
		// progress entries are added here.
		InterfaceManagerMain.investorAccountSearch(mActivity, user.getUser_id(),
				new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
		
		addProgress();
		InterfaceManagerMain.loadBanner(mActivity, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
		
		///获取用户信息
		InterfaceManagerMain.getUserInf(mActivity, user.getUser_id(), new ISuccessResponseHandler<Object>() {
			@Override
			public void success(Object retObj) throws Exception {
				if(retObj != null && retObj instanceof String && !TextUtils.isEmpty((String)retObj)){
					try {
						JSONObject json = new JSONObject((String)retObj);
						// Changes the stored status only when the response has a "status" key; a
						// missing key or a JSON parse error leaves user untouched.
						if(json.has("status")){
							user.setStatus(json.getInt("status"));
							User.saveUserToCache(mActivity, user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
		
		///获取是否绑定银行卡
		InterfaceManagerMain.getUserBindCardState(mActivity, user.getUser_id(), new ISuccessResponseHandler<Object>() {
			@Override
			public void success(Object retObj) throws Exception {
				if(retObj != null && retObj instanceof String && !TextUtils.isEmpty((String)retObj)){
					try {
						JSONObject json = new JSONObject((String)retObj);
						// false means no card is bound; any other value of the key means bound.
						if(json.has("isBinded")){
							user.setIsBindCard(json.optBoolean("isBinded", true));
							User.saveUserToCache(mActivity, user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}
    
    @Override
    public void onStart() {
    	super.onStart();
		// Autoplay runs only while the fragment is started; onStop pauses it.
		mBannerLayout.startAutoPlay();
		//设置推送别名
		JPushInterface.setAliasAndTags(mActivity, user.getMobileid(), null, new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	mBannerLayout.stopAutoPlay();
    }
    
    private void parseBanners(String str) {
    	// The list is created lazily and cleared on every call, so repeated parses replace the
    	// banners rather than adding to them. An empty string leaves the list empty.
    	if(bannerList==null) {
    		bannerList=new ArrayList<>();
    	}
    	bannerList.clear();
    	if(!TextUtils.isEmpty(str)) {
    		JSONArray arr = JSON.parseArray(str);
    		for(int i=0;i<arr.size();i++){
    			com.alibaba.fastjson.JSONObject json = arr.getJSONObject(i);
    			Banner banner = new Banner();
    			// Each banner keeps only id, sort, path and href from its JSON object; other keys
    			// are ignored.
    			banner.setId(json.getInteger("id"));
    			banner.setSort(json.getInteger("sort"));
    			banner.setPath(json.getString("path"));
    			banner.setHref(json.getString("href"));
    			bannerList.add(banner);
    		}
    	}
    	//排序
    	if(bannerList.size()>0) {
    		Collections.sort(bannerList, new Comparator<Banner>() {
				@Override
				public int compare(Banner lhs, Banner rhs) {
					// Sorts in descending order of sort value: banners with sort 1, 3, 2 end up as
					// 3, 2, 1, so the highest value is shown first.
					return rhs.getSort()-lhs.getSort();
				}
			});
    	}
    }
}
