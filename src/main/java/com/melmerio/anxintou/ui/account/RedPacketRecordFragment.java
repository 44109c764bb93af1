/*
 * Shows two record lists under one tab bar and swaps between them in a child container.
 * onViewCreated sets the two tab titles and a list of listeners in the same order. It then runs
 * the first listener directly so the first list appears at once. Each listener replaces the
 * contents of fragmentSubContainer, through the child fragment manager, with a new list fragment.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.tab.MultipleTab;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 优惠页面
 */
public class RedPacketRecordFragment extends CrmBaseTitleBarLoadDataFragment {

    /**
     * 切换红包和加息券的操作
     */
    @InjectView(R.id.multipleTab)
    protected MultipleTab mMultipleTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_redpacket_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		/* 红包和加息券的标题和事件 */
        List<String> tabs = new ArrayList<String>();
        // Titles and listeners are matched by position, so tab index 0 uses type 1 and tab index 1
        // uses type 2.
        tabs.add("奖励金");
        tabs.add("优惠券");
        mMultipleTab.setTitles(tabs);

        List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        TabOnClickListener coinRecordListOnclickListener = new TabOnClickListener(1);
        listeners.add(coinRecordListOnclickListener);
        TabOnClickListener addRateRecordListFragmentOnClickListener = new TabOnClickListener(2);
        listeners.add(addRateRecordListFragmentOnClickListener);
        mMultipleTab.setTitlesOnclickListener(listeners);
        // Calling the first listener by hand shows the coin record list without a tap; the
        // listener does not read the view passed in.
        coinRecordListOnclickListener.onClick(view);
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("我的优惠");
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


    /**
     * Nothing is loaded or refreshed at this level; the content is the child fragment that
     * TabOnClickListener places.
     */
    @Override
    protected void refreshView() {
    }

    @Override
    public void refreshData() {
    }

    /**
     * Maps a type code to the child fragment to show: 1 shows CoinRecordListFragment, 2 shows
     * AddRateRecordListFragment, and any other code does nothing.
     */
    private class TabOnClickListener implements View.OnClickListener {
        private int type;

        private TabOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch(this.type) {
                case 1:
                    // replace installs a new fragment instance on every tap, including a tap on
                    // the tab already shown, so that list starts over.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragmentSubContainer,
                                    new CoinRecordListFragment()).commit();
                    break;
                case 2:
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragmentSubContainer,
                                    new AddRateRecordListFragment())
                            .commit();
                    break;
                default:
                    break;
            }
        }
    }
}
