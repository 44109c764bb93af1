/*
 * Base fragment that loads the cached user and a cache data helper once its view exists, and
 * offers a family of helpers that start an activity hosting a named fragment. Every navigation
 * overload ends in one of four builders that put the fragment name under the FRAGMENT_NAME extra,
 * add the caller's Map or Bundle, and start the activity, with or without a result. Overloads
 * without a target class use FragmentContainerActivity, and those without a request code use
 * NEED_RESULT.
 */
package com.melmerio.anxintou.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.ui.base.BaseFragment;
import com.melmerio.anxintou.dao.AxtDbNameGetter;
import com.melmerio.anxintou.dao.CacheDaoHelper;
import com.melmerio.anxintou.model.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class CrmBaseFragment extends BaseFragment {
    /**
     * Default request code for the ForResult helpers; a started screen's result comes back with
     * code 100 unless the caller passes its own.
     */
    protected final int NEED_RESULT = 100;
    
	protected CacheDaoHelper cacheDaoHelper;
	
	protected User user;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // user and cacheDaoHelper are ready only after this point, so subclasses must call super
        // before using them.
        user = User.getUserFromCache(mActivity);
        initDaoHelper();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown in onDestroy pairs with the helper lookup done in onViewCreated.
		DaoHelperManager.destoryDaoHelper();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, leaving the key unhandled, unless a subclass overrides it.
		return false;
	}
	
    /**
     * 初始化数据访问助手
     */
    protected void initDaoHelper() {
    	// Obtained through DaoHelperManager for the CacheDaoHelper class with an AxtDbNameGetter
    	// passed along, then cast back to CacheDaoHelper.
    	cacheDaoHelper = (CacheDaoHelper) DaoHelperManager.getDaoHelper(mActivity, CacheDaoHelper.class, new AxtDbNameGetter());
    }

	public void gotoFragmentInFragmentContainerActivity(String fragmentName) {
		gotoFragmentInActivity(FragmentContainerActivity.class, fragmentName);
	}

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName) {
		// An empty map means only the fragment name is sent.
		gotoFragmentInActivity(activity, fragmentName, new HashMap<String, Serializable>());
	}

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName, String paramName, Serializable param) {
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		// A single parameter is wrapped in a one-entry map and goes through the map builder.
		params.put(paramName, param);
		gotoFragmentInActivity(activity, fragmentName, params);
	}

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName, Map<String, Serializable> params) {
		Intent intent = new Intent(mActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		// The name is written first, so a parameter keyed FRAGMENT_NAME would replace it; a null
		// map sends only the name. Each value goes in with putExtra as a Serializable.
		if (params != null) {
			for (Map.Entry<String, Serializable> param : params.entrySet()) {
				intent.putExtra(param.getKey(), param.getValue());
			}
		}
		startActivity(intent);
	}

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName, Bundle extras) {
		Intent intent = new Intent(mActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		// The bundle's entries are copied after the name, with the same overwrite rule for a
		// FRAGMENT_NAME key.
		intent.putExtras(extras);
		startActivity(intent);
	}

	public void gotoFragmentInFragmentContainerActivity(String fragmentName, Map<String, Serializable> params) {
		gotoFragmentInActivity(FragmentContainerActivity.class, fragmentName, params);
	}

	public void gotoFragmentInFragmentContainerActivity(String fragmentName, Bundle extras) {
		gotoFragmentInActivity(FragmentContainerActivity.class, fragmentName, extras);
	}

	public void gotoFragmentInFragmentContainerActivityForResult(String fragmentName) {
		gotoFragmentInActivityForResult(FragmentContainerActivity.class, fragmentName);
	}

	public void gotoFragmentInFragmentContainerActivityForResult(String fragmentName, Bundle extras) {
		gotoFragmentInActivityForResult(FragmentContainerActivity.class, fragmentName, NEED_RESULT, extras);
	}

	public void gotoFragmentInFragmentContainerActivityForResult(String fragmentName, Map<String, Serializable> params) {
		gotoFragmentInActivityForResult(FragmentContainerActivity.class, fragmentName, NEED_RESULT, params);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName) {
		gotoFragmentInActivityForResult(activity, fragmentName, NEED_RESULT);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, int requestCode) {
		gotoFragmentInActivityForResult(activity, fragmentName, requestCode, new HashMap<String, Serializable>());
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, int requstCode, String paramName, Serializable param) {
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		params.put(paramName, param);
		gotoFragmentInActivityForResult(activity, fragmentName, requstCode, params);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, int requstCode, Map<String, Serializable> params) {
		Intent intent = new Intent(mActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		if (params != null) {
			for (Map.Entry<String, Serializable> param : params.entrySet()) {
				intent.putExtra(param.getKey(), param.getValue());
			}
		}
		// Same as the map builder above but starts with startActivityForResult using requstCode.
		startActivityForResult(intent, requstCode);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, int requstCode, Bundle extras) {
		Intent intent = new Intent(mActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		intent.putExtras(extras);
		startActivityForResult(intent, requstCode);
	}
	
}
