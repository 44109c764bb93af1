/*
 * Moves a ViewPager forward on a timer: each AUTO_PLAY message shows the next page and reposts
 * itself, so one message starts an endless loop.
 */
package com.daldelor.raf.ui.view.viewpager;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

public class AutoPlayHandler extends Handler {

	private ViewPager viewpager;
	private int count;
	private int changeDelayd;
	
	public static final int AUTO_PLAY = 1000;
	
	public AutoPlayHandler(ViewPager viewpager, int count, int changeDelayd){
		this.viewpager = viewpager;
		this.count = count;
		this.changeDelayd = changeDelayd;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void handleMessage(Message msg) {
		// Fewer than two pages, or no pager, ends the loop, because nothing is reposted.
		if(count >=2 && viewpager != null){
			if (msg.what == AUTO_PLAY) {
				// The modulo wraps the last page to the first: with count 3, page 2 becomes
				// (2+1)%3 = 0.
				viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % count);
				sendMessageDelayed(obtainMessage(AUTO_PLAY), changeDelayd);
			}
		}
	}
}
