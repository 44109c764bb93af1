/*
 * Shows a bottom-anchored grid dialog of share targets and sends the ShareItem through the UMeng
 * social SDK to the chosen platform. Every constructor funnels into init. init picks the platform
 * list and builds one MenuItem per platform, registering that platform's keys from manifest
 * meta-data and choosing its label and icon. It then inflates the grid and wires the adapter,
 * layout measuring and item clicks. share() fills in default text and opens the dialog. The host
 * activity must forward onActivityResult so the SDK receives platform results, and outcomes reach
 * the optional ShareCallbackListener.
 */
package com.melmerio.anxintou.util.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.ui.listener.IMeasuredListener;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.dialog.AbsDialogDdapter;
import com.daldelor.raf.ui.view.dialog.grid.TransparentgGridDialog;
import com.daldelor.raf.ui.view.share.ShareCallbackListener;
import com.daldelor.raf.ui.view.share.ShareItem;
import com.daldelor.raf.util.BitmapUtil;
import com.daldelor.raf.util.MetaDataUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.view.gridview.MaxHeightGridView;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;
import java.util.List;

public class ShareByUmeng {
    /**
     * Used whenever a null or empty platform array is given.
     */
    public static final SHARE_MEDIA[] DEFAULT_PLATFOMRS = {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA};
    private Activity mActivity;
    private SHARE_MEDIA[] sharePlatforms;
    private int iconLeft;
    private ShareCallbackListener shareCallbackListener;
    private TransparentgGridDialog gridDialog;
    private MaxHeightGridView mGridView;
    private QuicMenuAdapter mMenuAdapter;
    private ShareItem shareItem;
    /**
     * Listener for most platforms: success notifies the callback and shows a toast, errors show a
     * toast, and cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (shareCallbackListener != null) {
                shareCallbackListener.callback(platform);
            }
            ToastUtil.msgShow(mActivity, "分享成功", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.msgShow(mActivity, "分享失败，请稍后再试", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Same as umShareListener but without the success toast; chosen for SMS, EMAIL and SINA
     * shares.
     */
    private UMShareListener localShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (shareCallbackListener != null) {
                shareCallbackListener.callback(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.msgShow(mActivity, "分享失败，请稍后再试", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };

    public ShareByUmeng(Activity activity, ShareItem shareItem, SHARE_MEDIA[] sharePlatforms) {
        init(activity, shareItem, sharePlatforms, null);
    }

    public ShareByUmeng(Activity activity, ShareItem shareItem) {
        init(activity, shareItem, null, null);
    }

    /**
     * Uses the default platforms but reports successful shares to the given callback.
     */
    public ShareByUmeng(Activity activity, ShareItem shareItem, ShareCallbackListener shareCallbackListener) {
        init(activity, shareItem, null, shareCallbackListener);
    }

    /**
     * Does nothing when shareItem is null. Empty content is replaced with a fixed default text
     * before the dialog opens, and non-empty content is written back unchanged.
     */
    public void share() {
        if (shareItem != null) {
            String content = shareItem.getContent();
            if (!TextUtils.isEmpty(content)) {
                shareItem.setContent(content);
            } else {
                shareItem.setContent("来自安心投的分享");
            }
            if (gridDialog != null) {
                gridDialog.show();
            }
        }
    }

    private void init(Activity activity, ShareItem shareItem, SHARE_MEDIA[] sharePlatforms, ShareCallbackListener shareCallbackListener) {
        this.mActivity = activity;
        this.shareCallbackListener = shareCallbackListener;
        // Menu items must exist before the adapter is built, so the platform list is settled
        // first.
        if (sharePlatforms == null || sharePlatforms.length <= 0) {
            this.sharePlatforms = DEFAULT_PLATFOMRS;
        } else {
            this.sharePlatforms = sharePlatforms;
        }
        this.shareItem = shareItem;
        final List<MenuItem> addItems = initSocialSDK();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_share_menu_board, null);
        mGridView = (MaxHeightGridView) view.findViewById(R.id.grid);
        mGridView.setiMeasuredListener(new IMeasuredListener() {

            @Override
            public void measured() {
                // firstView stays null until the adapter binds position 0, so no margin is set
                // before then. The title is indented by half the gap between item and icon width;
                // an item 120px wide with a 60px icon gives a 30px left margin, lining the title
                // up with the first icon.
                View firstView = mMenuAdapter.getFirstItem();
                if (firstView != null) {
                    int itemWidth = firstView.getMeasuredWidth();
                    int imgWidth = firstView.findViewById(R.id.img).getMeasuredWidth();
                    int x = (itemWidth - imgWidth) / 2;
                    // Cast assumes boardTitle sits inside a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridDialog.findViewById(R.id.boardTitle).getLayoutParams();
                    lp.setMargins(x, 0, 0, 0);
                }
            }
        });
        mMenuAdapter = new QuicMenuAdapter(mActivity, addItems);
        mGridView.setAdapter(mMenuAdapter);
        gridDialog = new TransparentgGridDialog(mActivity, R.style.cornersDialog, view, 0, 0, Gravity.BOTTOM, R.style.PopWindAinmationStyle);
        // Dims whatever is behind the sheet to 30%.
        gridDialog.getWindow().getAttributes().dimAmount = 0.3f;
        gridDialog.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly into addItems, the same list the adapter shows. The
                // dialog closes only for items that have a click listener.
                MenuItem item = addItems.get(position);
                if (item != null && item.getOnClickListener() != null) {
                    item.getOnClickListener().onClick(view);
                    gridDialog.dismiss();
                }
            }
        });
        // Config.dialog is a static SDK setting, so the instance created last supplies the
        // progress dialog for every share.
        Config.dialog = new ProgressDialog(mActivity);
        ((ProgressDialog) Config.dialog).setMessage("请稍候...");
    }

    private List<MenuItem> initSocialSDK() {
        List<MenuItem> addItems = new ArrayList<>();
        // Items follow the array order; a repeated platform yields a repeated menu entry.
        for (SHARE_MEDIA platform : sharePlatforms) {
            addItems.add(initSharePlatform(platform));
        }
        return addItems;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    private MenuItem initSharePlatform(final SHARE_MEDIA platform) {
        Resources resources = mActivity.getResources();
        SnsPlatform plat = platform.toSnsPlatform();
        MenuItem item = new MenuItem();
        // Label and icon are looked up by resource name from the SDK's platform data. A name with
        // no match gives id 0, and getString(0) throws Resources.NotFoundException.
        int txtId = resources.getIdentifier(plat.mShowWord, "string", mActivity.getPackageName());
        item.setTitle(resources.getString(txtId));
        int resId = resources.getIdentifier(plat.mIcon, "drawable", mActivity.getPackageName());
        // Keys are registered only when both meta-data values are present. Both WEIXIN variants
        // replace the looked-up icon with a local drawable.
        if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            String wxAppId = MetaDataUtil.getMetaDataByKey(mActivity, "WX_APPID");
            String wxAppSecrect = MetaDataUtil.getMetaDataByKey(mActivity, "WX_APPSECRET");
            if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecrect)) {
                PlatformConfig.setWeixin(wxAppId, wxAppSecrect);
            }
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                resId = R.drawable.friend_share_weixin;
            } else {
                resId = R.drawable.friend_share_circle;
            }
        } else if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
            String qqAppId = MetaDataUtil.getMetaDataByKey(mActivity, "QQ_APPID");
            String qqAppKey = MetaDataUtil.getMetaDataByKey(mActivity, "QQ_APPKEY");
            if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppKey)) {
                PlatformConfig.setQQZone(qqAppId, qqAppKey);
            }
            if (SHARE_MEDIA.QQ.equals(platform)) {
                resId = R.drawable.friend_share_qq;
            }
        } else if (SHARE_MEDIA.SINA.equals(platform)) {
            String wbAppkey = MetaDataUtil.getMetaDataByKey(mActivity, "WB_APPKEY");
            String wbAppsecret = MetaDataUtil.getMetaDataByKey(mActivity, "WB_APPSECRET");
            if (!TextUtils.isEmpty(wbAppkey) && !TextUtils.isEmpty(wbAppsecret)) {
                PlatformConfig.setSinaWeibo(wbAppkey, wbAppsecret);
            }
            resId = R.drawable.friend_share_weibo;
        }
        item.setIconId(resId);
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are read at click time, so changes to shareItem after construction are
                // still shared.
                String content = shareItem.getContent();
                String title = shareItem.getTitle();
                String url = shareItem.getUrl();
                String img = shareItem.getImgUrl();

                UMShareListener shareListener = umShareListener;
                // Message text depends on the platform. SMS sends title plus URL, so title "T" and
                // URL "U" give "TU". EMAIL appends the URL, and SINA puts the title in front of
                // the content.
                if (SHARE_MEDIA.SMS.equals(platform)) {
                    content = title + url;
                    shareListener = localShareListener;
                } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
                    content += url;
                    shareListener = localShareListener;
                } else if (SHARE_MEDIA.SINA.equals(platform)) {
                    content = title + content;
                    shareListener = localShareListener;
                }
                ShareAction action = new ShareAction(mActivity).setPlatform(platform)
                        .withText(content).withTargetUrl(url).setCallback(shareListener);
                // Every platform except SMS gets an image: the item's image URL when set,
                // otherwise a bundled drawable.
                if (!SHARE_MEDIA.SMS.equals(platform)) {
                    if (!TextUtils.isEmpty(img)) {
                        action.withMedia(new UMImage(mActivity, img));
                    } else {
                        action.withMedia(new UMImage(mActivity, R.drawable.share_img));
                    }
                }
                // SINA already carries the title inside its text, so no separate title is added.
                if (!SHARE_MEDIA.SINA.equals(platform)) {
                    action.withTitle(title);
                }
                action.share();
            }
        });
        return item;
    }

    /**
     * Hides rather than dismisses the dialog, so share() can show the same dialog again.
     */
    public void hideDialog() {
        if (gridDialog != null && gridDialog.isShowing()) {
            gridDialog.hide();
        }
    }

    /**
     * Binds each MenuItem to a grid cell and keeps the position-0 view for the margin calculation
     * in init.
     */
    class QuicMenuAdapter extends AbsDialogDdapter<MenuItem> {
        private View firstItem;

        public QuicMenuAdapter(Context context, List<MenuItem> items) {
            super(context, items);
        }

        @Override
        protected void initView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
            ImageView img = holder.getView(R.id.img);
            TextView txt = holder.getView(R.id.title);
            MenuItem item = items.get(position);
            if (item != null) {
                // Titles longer than six characters are cut to their first six; an eight-character
                // label shows only six.
                if (item.getTitle().length() > 6) {
                    txt.setText(item.getTitle().substring(0, 6));
                } else {
                    txt.setText(item.getTitle());
                }

                // An icon id of 0 leaves the image unset; disabled items show a greyscale copy of
                // their icon.
                if (item.getIconId() != 0)
                    if (item.isEnable()) {
                        img.setImageDrawable(mActivity.getResources().getDrawable(item.getIconId()));
                    } else {
                        img.setImageBitmap(BitmapUtil.grey(BitmapFactory.decodeResource(context.getResources(),
                                item.getIconId())));
                    }

                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                holder.getConvertView().setLayoutParams(param);
                // Overwritten each time position 0 is rebound, so it tracks the current first
                // cell.
                if (position == 0) {
                    firstItem = holder.getConvertView();
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.view_share_menu_board_item;
        }

        public View getFirstItem() {
            return firstItem;
        }
    }
}
