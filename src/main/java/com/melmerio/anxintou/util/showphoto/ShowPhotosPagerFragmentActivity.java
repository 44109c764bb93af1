/*
 * Photo viewer built from the image URLs in the launching intent, with one ShowPhotoFragment page
 * per URL. Alongside the pager sits a thumbnail grid sized to 60 dp per image inside a horizontal
 * scroll view. The pager and grid keep each other in step: tapping a thumbnail moves the pager,
 * and a page change scrolls the strip and moves the highlight. lastClickPosition records which
 * thumbnail is highlighted, and both listeners share it. The activity closes at once when there is
 * no usable first URL.
 */
package com.melmerio.anxintou.util.showphoto;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.daldelor.raf.ui.view.imageview.RafNetworkImageView;
import com.daldelor.raf.ui.view.viewpager.RafViewPager;
import com.daldelor.raf.util.DisplayUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.CrmBaseFragmentActivity;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_util_show_photos)
public class ShowPhotosPagerFragmentActivity extends CrmBaseFragmentActivity {
    public static final String INTENT_IMAGE_URLS_NAME = "imageUrls";
    /**
     * These are optional; the pager uses them only when the list is exactly as long as imageUrls,
     * so each index names the same photo in both lists.
     */
    public static final String INTENT_HD_IMAGE_URLS_NAME = "hdImageUrls";
    public static final String INTENT_CURRENT_SELECT_IMAGE = "imageIndex";

    private ArrayList<String> imageUrls;
    private ArrayList<String> hdImageUrls;
    private int currentIndex;

    @InjectView(R.id.gridview)
    private GridView mGridView;

    @InjectView(R.id.gridviewContent)
    private LinearLayout mGridviewContent;

    @InjectView(R.id.viewPager)
    private RafViewPager mViewPager;

    @InjectView(R.id.horizontalScrollView)
    private HorizontalScrollView scrollView;

    /**
     * Index of the thumbnail that currently has the highlight background; the grid click listener
     * and the page-change listener both read and replace it.
     */
    private int lastClickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.imageUrls = getIntent().getStringArrayListExtra(INTENT_IMAGE_URLS_NAME);
        this.hdImageUrls = getIntent().getStringArrayListExtra(INTENT_HD_IMAGE_URLS_NAME);
        this.currentIndex = getIntent().getIntExtra(INTENT_CURRENT_SELECT_IMAGE, 0);

        // Only the first entry is checked for emptiness.
        if ((this.imageUrls == null) || this.imageUrls.isEmpty() || TextUtils.isEmpty(this.imageUrls.get(0))) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public int getCount() {
                return imageUrls == null ? 0 : imageUrls.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Example: 5 thumbnails with 5 HD URLs shows HD page images, while 5 thumbnails
                // with 4 HD URLs uses the thumbnail URL for every page.
                if ((hdImageUrls != null) && (hdImageUrls.size() == imageUrls.size())) {
                    return ShowPhotoFragment.newInstance(hdImageUrls.get(position));
                } else {
                    return ShowPhotoFragment.newInstance(imageUrls.get(position));
                }


            }
        });

        // The page listener is attached later, so this initial jump runs no onPageSelected code;
        // the first highlight comes from the adapter's currentIndex check instead.
        mViewPager.setCurrentItem(currentIndex);
        GridViewAdapter adapter = new GridViewAdapter();

        // Runs before the adapter is set so the grid is first laid out at its full strip width.
        setGridViewContentWidth();

        mGridView.setAdapter(adapter);
        mGridView.setSelection(currentIndex);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager moves even on a repeat tap; only the highlight swap is skipped when
                // the same thumbnail is tapped twice.
                mViewPager.setCurrentItem(position);

                if (lastClickPosition == position) {
                    return;
                }
                // getChildAt takes the adapter position as a child index, which matches while
                // every thumbnail is a laid-out child of the full-width grid.
                parent.getChildAt(position).setBackgroundResource(R.drawable.util_show_photo_grid_view_bg);
                if (parent.getChildAt(lastClickPosition) != null) {
                    parent.getChildAt(lastClickPosition).setBackgroundResource(0);
                }
                lastClickPosition = position;

            }
        });

        // Starting at the initial index lets the first tap or page change clear the highlight the
        // adapter drew at currentIndex.
        lastClickPosition = currentIndex;

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Scrolls the strip by one 60 dp thumbnail per page index to keep the current one in
                // view.
                int scrollWidth = DisplayUtil.dip2px(ShowPhotosPagerFragmentActivity.this, 60) * index;
                // Example: page 3 at 2 px per dp gives 120 px per thumbnail, so the strip scrolls
                // to 360 px.
                scrollView.scrollTo(scrollWidth, 0);

                mGridView.getChildAt(index).setBackgroundResource(R.drawable.util_show_photo_grid_view_bg);
                // This is the same highlight swap the grid click listener performs, done here for
                // swipes.
                mGridView.getChildAt(lastClickPosition).setBackgroundResource(0);
                lastClickPosition = index;
            }
        });

    }

    /**
     * With a null action bar and an empty initActionBar, the viewer sets up no action bar of its
     * own.
     */
    @Override
    public ActionBar getActivityActionBar() {
        return null;
    }

    @Override
    protected void initActionBar() {
    }

    /**
     * Example: 8 images at 3 px per dp make a 1440 px grid, which overflows a 1080 px wide
     * display; 4 images make 720 px, which fits and is centered.
     */
    private void setGridViewContentWidth() {

        if ((this.imageUrls == null) || this.imageUrls.isEmpty()) {
            return;
        }

        // This cast holds only while the grid's parent is a LinearLayout, and the cast below only
        // while the container's parent is a FrameLayout.
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        l.width = DisplayUtil.dip2px(this, 60) * imageUrls.size();
        WindowManager wm = this.getWindowManager();

        Display display = wm.getDefaultDisplay();

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mGridviewContent.getLayoutParams();
        Point outSize = new Point();
        display.getSize(outSize);
        // Left-align the thumbnails when they overflow the screen, otherwise center them
        if (l.width > outSize.x) {
            param.gravity = Gravity.START;
        } else {
            param.gravity = Gravity.CENTER;
        }

        mGridviewContent.setLayoutParams(param);
        mGridView.setLayoutParams(l);
    }

    /**
     * Builds one thumbnail per URL and reuses inflated items through a ViewHolder kept in the
     * view's tag.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            // The item is just its own position, since callers work with indexes rather than URL
            // objects.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String imageUrl = imageUrls.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowPhotosPagerFragmentActivity.this).inflate(R.layout.activity_util_show_photos_gridview_item, parent, false);
                holder.imageView = (RafNetworkImageView) convertView.findViewById(R.id.scaleNetworkImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Remote URLs load through the network image view, while paths under /mnt are decoded
            // from disk on the calling thread; other strings set no image here.
            if (imageUrl.startsWith("http")) {
                holder.imageView.setImageUrl(imageUrl);
            } else if (imageUrl.startsWith("/mnt")) {
                Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
                holder.imageView.setLocalImageBitmap(bmp);
            }


            // The background is reset first because a recycled view may still carry the highlight;
            // only the starting index is highlighted here, and later moves come from the
            // listeners.
            convertView.setBackgroundResource(0);
            if (currentIndex == position) {
                convertView.setBackgroundResource(R.drawable.util_show_photo_grid_view_bg);
            }
            return convertView;
        }

        class ViewHolder {
            public RafNetworkImageView imageView;
        }
    }

}
