/*
 * Hosts a web page in a fragment configured entirely from the hosting activity's intent extras:
 * onCreateView reads the URL, title, script and menu options, registers a script bridge and starts
 * loading. The title bar callbacks then build the back button and either a menu list or a single
 * share button, and onPageFinished fills in a missing title from the page. Back, from both the key
 * and the button, walks the web history first and closes the screen only when no history is left.
 * onFinish and the bridge callback both close the activity with RESULT_OK.
 */
package com.melmerio.anxintou.ui.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.share.ShareCallbackListener;
import com.daldelor.raf.ui.view.share.ShareItem;
import com.daldelor.raf.ui.view.webview.AdvancedWebView;
import com.daldelor.raf.ui.view.webview.RafWebView;
import com.daldelor.raf.util.ImeUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.BaseActivityUtil;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarFragment;
import com.melmerio.anxintou.ui.home.AxtShareCallballListener;
import com.melmerio.anxintou.util.share.ShareByUmeng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内部WebView
 */
public class WebViewFragment extends CrmBaseTitleBarFragment implements AdvancedWebView.Listener {
    /**
     * Intent extra keys read in onCreateView; KEY_MENU_DEFAULT holds a comma-separated menu string
     * such as MENU_SHARE_COMMON.
     */
    public static final String KEY_TAG = "tag";
    public static final String KEY_URL = "url";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ENABLE_JS = "enableJs";
    public static final String KEY_SINGLE_MENU = "singleMenu";
    public static final String KEY_MENU_DEFAULT = "menu_default";
    public static final String KEY_MENU = "menu";
    public static final String KEY_SHARE_URL = "shareurl";
    public static final String KEY_SHARE_ITEM = "share_item";
    public static final String KEY_SHARE_CALLBACK = "shareCallback";

    /**
     * Menu tokens matched by getDefaultMenus, plus MENU_SHARE, which only setTitleBarRightBtn
     * reads in single-menu mode.
     */
    public static final String MENU_COMMON = "refresh";
    public static final String MENU_SHARE = "single_share";
    public static final String MENU_SHARE_COMMON = "refresh,share";

    protected AdvancedWebView mWebView;
    /**
     * Tag passed to the title bar; it falls back to title when the intent gives none.
     */
    protected String staticsTitle;
    protected String title, url;
    protected Serializable params;
    protected RafWebView mWebViewContainer;
    protected boolean enableJs;
    protected boolean isSingleMenu = false;
    protected String defaultMenus;
    /**
     * True whenever the intent carries KEY_MENU_DEFAULT, even with an empty or null value, so an
     * explicit empty string yields no menu items instead of the refresh default.
     */
    protected boolean hasCustmerDefaultMenus = false;
    protected List<MenuItem> menuItems;
    /**
     * Built by onShare when the intent gives none, then reused for every later share.
     */
    protected ShareItem shareItem;
    protected String shareUrl;
    protected ShareCallbackListener callballListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_webview_fragment, container, false);

        mWebViewContainer = (RafWebView) rootView.findViewById(R.id.webview);
        mWebView = mWebViewContainer.getWebView();

        // Extras are read from the activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        url = intent.getStringExtra(KEY_URL);
        params = intent.getSerializableExtra(KEY_PARAMS);
        title = intent.getStringExtra(KEY_TITLE);
        staticsTitle = intent.getStringExtra(KEY_TAG);

        // JavaScript is on unless the intent turns it off.
        enableJs = intent.getBooleanExtra(KEY_ENABLE_JS, true);
        isSingleMenu = intent.getBooleanExtra(KEY_SINGLE_MENU, false);

        Serializable serializable = intent.getSerializableExtra(KEY_SHARE_ITEM);
        if (serializable != null && serializable instanceof ShareItem) {
            shareItem = (ShareItem) serializable;
        }

        if (TextUtils.isEmpty(staticsTitle) && !TextUtils.isEmpty(title)) {
            staticsTitle = title;
        }

        shareUrl = intent.getStringExtra(KEY_SHARE_URL);

        if (intent.hasExtra(KEY_MENU_DEFAULT)) {
            defaultMenus = intent.getStringExtra(KEY_MENU_DEFAULT);
            hasCustmerDefaultMenus = true;
        }

        Serializable menus = intent.getSerializableExtra(KEY_MENU);
        // Any ArrayList is accepted, and its elements are taken as MenuItem without a check.
        if (menus instanceof ArrayList) {
            menuItems = (ArrayList<MenuItem>) menus;
        }

        if (params instanceof HashMap<?, ?>) {
        }

        mWebView.setListener(this, this);
        mWebView.getSettings().setJavaScriptEnabled(enableJs);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Exposed to page scripts as "bridge", before the first load. Only @JavascriptInterface
        // methods are callable.
        mWebView.addJavascriptInterface(new JavascriptFunction(), "bridge");

        LogUtil.d("NET", "URL", url);
        mWebView.loadUrl(url);

        return rootView;
    }

    /**
     * Page scripts call this as bridge.app_callback. On success the activity returns RESULT_OK and
     * finishes; on failure nothing happens, and msg is not used either way.
     */
    public class JavascriptFunction {
        @JavascriptInterface
        public void app_callback(boolean isSuccess, String msg){
            if(isSuccess){
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // An exception while pausing the web view is swallowed so that super.onPause still runs.
        try {
            mWebView.onPause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each result is also passed to the web view after the fragment's own handling.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    protected void onShare() {
        // Without a share item from the intent, one is built from title, a fixed description and
        // shareUrl if set, or else the page URL. It is kept, so later title changes do not reach
        // it.
        if (shareItem == null) {
            String sharedUrl = url;
            if (!TextUtils.isEmpty(shareUrl)) {
                sharedUrl = shareUrl;
            }

            shareItem = new ShareItem(title, "来自App的分享", "", sharedUrl);
        }

        // The callback is built once; when it reports success, the page reloads through onRefresh.
        if (callballListener==null) {
            callballListener = new AxtShareCallballListener(mActivity, user.getUser_id(), new ISuccessResponseHandler<Object>() {
                @Override
                public void success(Object retObj) throws Exception {
                    onRefresh();
                }
            }, null);
        }

        ShareByUmeng share = new ShareByUmeng(mActivity, shareItem, callballListener);
        share.share();
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle(title);

        if (!TextUtils.isEmpty(staticsTitle)) {
            super.setTag(staticsTitle);
        }
    }

    @Override
    protected void setTitleBarLeftBtn() {
        BaseActivityUtil.setLeftBtnBack(mActivity, mTitleBar, new OnBackListener());
    }

    @Override
    protected void setTitleBarRightBtn() {
        // Normal mode shows the intent's menu list, or the default list when that list is missing
        // or empty. Single-menu mode shows one button chosen by defaultMenus; only MENU_SHARE
        // produces a button. defaultMenus must be non-null here, because a switch on a null String
        // throws NullPointerException.
        if (!isSingleMenu) {
            if (menuItems == null || menuItems.size() < 1) {
                menuItems = new ArrayList<MenuItem>();
                getRightMenuItems(menuItems);
            }

            super.setRightBtnMore(menuItems);
        } else {
            ImeUtil.hideIme(mActivity);

            switch (defaultMenus) {
                case MENU_SHARE:
                    mTitleBar.setRightButton(R.drawable.view_titlebar_menu_share, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShare();
                        }
                    });

                    break;
            }
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {


    }

    @Override
    public void onPageFinished(String url) {
        // The title is filled only when none was given. A page without a title sets it to an empty
        // string, which still counts as empty, so the next finished page is tried again. A title
        // over 8 characters keeps its first 8 plus "...": a 12-character title becomes 11
        // characters.
        if (TextUtils.isEmpty(title)) {
            title = mWebView.getTitle();

            if(TextUtils.isEmpty(title)){
                title="";
            }else if(title.length()>8){
                title = new StringBuilder(title.substring(0, 8)).append("...").toString();
            }

            // The action bar is rebuilt so that the new title shows.
            initActionBar(mContext.getActivityActionBar());
        }

        // Once there is history to go back to, a second left button closes the whole screen
        // instead of stepping back one page.
        if (mWebView.canGoBack()) {
            mTitleBar.setLeftSecButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFinish();
                }
            });
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            onFinish();
        }
    }

    /**
     * RESULT_OK is returned however the screen is closed, as on the JavaScript success callback.
     */
    private void onFinish() {
        // The web view is destroyed before the activity finishes.
        if (mWebView != null) {
            mWebView.destroy();
        }

        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    private class OnBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBack();
        }
    }

    private void getRightMenuItems(List<MenuItem> menuItems) {
        getDefaultMenus(menuItems);
    }

    /**
     * Splits the menu string on commas and adds one item per known token, in order: MENU_COMMON
     * gives refresh, "share" gives share and "close" gives close. Tokens must match exactly and
     * are not trimmed, so "refresh,share" gives two items while "refresh, share" gives only
     * refresh. Unknown tokens, MENU_SHARE among them, are skipped.
     */
    private void getDefaultMenus(List<MenuItem> menuItems) {
        String menuStr;

        if (hasCustmerDefaultMenus) {
            menuStr = defaultMenus;
        } else {
            menuStr = MENU_COMMON;
        }

        if (!TextUtils.isEmpty(menuStr)) {
            String[] menus = menuStr.split(",");

            if (menus != null && menus.length > 0) {

                for (String menu : menus) {
                    switch (menu) {
                        case MENU_COMMON:
                            menuItems.add(new MenuItem("刷新", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRefresh();
                                }
                            }));

                            break;
                        case "share":
                            menuItems.add(new MenuItem("分享", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onShare();
                                }
                            }));

                            break;
                        case "close":
                            menuItems.add(new MenuItem("关闭", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // onDestroy runs here before onFinish, which then also
                                    // destroys the web view.
                                    mWebView.onDestroy();
                                    onFinish();
                                }
                            }));

                            break;
                    }
                }
            }
        }
    }
}
