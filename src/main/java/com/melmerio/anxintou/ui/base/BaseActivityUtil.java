/*
 * Static helpers that put a MultipleTitleBar into an activity's ActionBar and fill in its common
 * parts. initActionBar must run on a bar before initTitleBar can cast its custom view back, and
 * the title and left-button helpers then act on that returned bar.
 */
package com.melmerio.anxintou.ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;
import com.daldelor.raf.ui.view.titlebar.Title;
import com.daldelor.raf.util.ImeUtil;
import com.melmerio.anxintou.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityUtil {
	
    public static void initActionBar(Activity activity, ActionBar actionBar) {
		// A null bar, as returned for an activity without an action bar, leaves the activity
		// untouched.
		if (actionBar != null) {
			MultipleTitleBar titleBar = new MultipleTitleBar(activity);
			actionBar.setDisplayShowCustomEnabled(true);
			// The title bar takes the place of the home icon and default title and fills the whole
			// bar; its four text parts are then coloured white.
			actionBar.setCustomView(titleBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			
			titleBar.setBackgroud(R.color.title_bar_color);
			titleBar.getLeftButton().setTextColor(activity.getResources().getColor(android.R.color.white));
			titleBar.getLeftSecButton().setTextColor(activity.getResources().getColor(android.R.color.white));
			titleBar.getOnlyOneTitle().setTextColor(activity.getResources().getColor(android.R.color.white));
			titleBar.getRightButton().setTextColor(activity.getResources().getColor(android.R.color.white));
		}
	}

	public static MultipleTitleBar initTitleBar(ActionBar actionBar) {
		return (MultipleTitleBar) actionBar.getCustomView();
	}

	public static void setOnlyOneTitle(MultipleTitleBar titleBar, String title) {
		Title t = new Title(title);
		List<Title> titles = new ArrayList<Title>();
		titles.add(t);
		// The single title is wrapped in a one-element list because addTitles takes a list.
		titleBar.addTitles(titles);
	}

	public static void setLeftBtnBack(final Activity activity, MultipleTitleBar titleBar) {
		// The default back action just finishes the activity.
		setLeftBtnBack(activity, titleBar, new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
	}

	public static void setLeftBtnBack(final Activity activity, MultipleTitleBar titleBar, final View.OnClickListener onClickListener) {
		titleBar.setLeftButton(R.drawable.view_title_bar_back_btn, activity.getString(R.string.back), new View.OnClickListener() {
			public void onClick(View v) {
				// The soft keyboard is hidden first, then the given listener runs.
				ImeUtil.hideIme(activity);
				onClickListener.onClick(v);
			}
		});
	}

}
