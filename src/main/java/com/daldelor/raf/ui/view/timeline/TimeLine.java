/*
 * Renders a scrolling feed of TimeLineContent rows inside a pull-to-refresh list, and exposes
 * refresh, selection and click hooks to the hosting screen. Callers pass data through
 * setTimeLineContents, which gives a copy to the inner adapter. The adapter's getView then
 * rebuilds each recycled row from that copy, comparing each item's day with the previous item's
 * day to decide whether to draw a date header. Taps on thumbnails, references, the text bubble,
 * the send-failure icon and discussion comments are routed to listener fields, which are read when
 * the tap happens. The IProgress methods map onto the list's refreshing state.
 */
package com.daldelor.raf.ui.view.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.imageview.FramedNetworkImageView;
import com.daldelor.raf.ui.view.map.LocationPoint;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.util.DisplayUtil;
import com.daldelor.raf.util.NetworkImageViewUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeLine extends LinearLayout implements IProgress {

    private TimeLineAdapter mTimeLineAdapter;
    
    private PullToRefreshListView mTimeLineList;

    /**
     * Day-granularity format; rows whose times format to the same string share one date header.
     */
    private DateFormat mDateFormat;
    
    /**
     * 24-hour hour:minute text shown on every row.
     */
    private DateFormat mTimeFormat;
    
    /**
     * Used only when stamping last-refresh times into preferences.
     */
    private DateFormat mRefreshTimeFormat;

    /**
     * Holds the caller's list by reference, while the adapter keeps its own copy, so changes to
     * this list reach the screen only after another setTimeLineContents call, not through
     * notifyDataSetChanged alone.
     */
    private List<TimeLineContent> mTimeLineContents;
    
    /**
     * Called with the thumbnail index (0 to 3) rather than the row position.
     */
    private onItemClickListener mOnClickItemImageListener;
    
    /**
     * Only reachable when isShowRefrence is true and the row has a reference name.
     */
    private onItemClickListener mOnClickItemRefrenceListener;
    
    /**
     * Attached only to rows whose send status is 2, and only if set before that row is bound.
     */
    private onItemClickListener mOnClickSendFailImageListener;
    
    /**
     * Receives the discussion's own position taken from the discuss object, not the row position.
     */
    private OnContentDiscussClickListener mOnContentDiscussClickListener;
    
    /**
     * Fired from the text bubble's touch listener on ACTION_UP, not through ListView item clicks.
     */
    private onItemClickListener mOnItemClickListener;

    /**
     * Callback for a tap on one discussion comment shown under a row.
     */
    public interface OnContentDiscussClickListener {
        
        void onContentDiscussClickListener(TimeLineContent content, View view, int position);
        
    }
    
    /**
     * Used for inflation, image loading, animations and preference access by the adapter and
     * helpers.
     */
    private Context context;
    /**
     * Recycled as soon as the attribute is read, so it must not be used after the constructor.
     */
    private TypedArray ta;
    /**
     * Comes from the isShowRefrence XML attribute; stays false when the view is built with the
     * one-argument constructor.
     */
    private boolean isShowRefrence;
    
    /**
     * Preference file that holds one last-refresh timestamp per pull direction.
     */
    private static final String TIME_LINE_SHAREDPREFERENCES = "TimeLineRefreshTime";
    
    /**
     * Code-only construction: no attributes are read, so reference blocks stay hidden.
     */
    public TimeLine(Context context) {
        super(context);
        initView(context);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        ta = context.obtainStyledAttributes(attrs, R.styleable.TimeLine);
        isShowRefrence = ta.getBoolean(R.styleable.TimeLine_isShowRefrence, false);
        // Recycling returns the styled attribute array to the framework; the boolean has already
        // been copied out.
        ta.recycle();
        initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;
        // Attaching to this layout lets the findViewById calls below find the list and empty view.
        LayoutInflater.from(context).inflate(R.layout.view_timeline, this, true);
        mDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        mRefreshTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        mTimeLineContents = new ArrayList<TimeLineContent>();
        mTimeLineList = (PullToRefreshListView) findViewById(R.id.list);
        // Default is pulling from the top only; the OnRefreshListener2 overload switches to both
        // ends.
        mTimeLineList.setMode(Mode.PULL_FROM_START);
        // Shown by the list whenever the adapter count is zero.
        mTimeLineList.setEmptyView(findViewById(R.id.empty));
        mTimeLineAdapter = new TimeLineAdapter();
        mTimeLineList.setAdapter(mTimeLineAdapter);
    }
    
    /**
     * Stores the current time under a direction-specific key; any mode other than PULL_FROM_START
     * or PULL_FROM_END writes nothing.
     */
    private void setLastRefreshTiem(Mode direction) {
        String time = mRefreshTimeFormat.format(new Date(System.currentTimeMillis()));
        if (direction.equals(Mode.PULL_FROM_START)) {
            SharedPreferencesUtil.putSharePre(context, TIME_LINE_SHAREDPREFERENCES, "PullFromStartLastRefreshTime", time);
        } else if (direction.equals(Mode.PULL_FROM_END)) {
            SharedPreferencesUtil.putSharePre(context, TIME_LINE_SHAREDPREFERENCES, "PullFromEndLastRefreshTime", time);
        }
    }
    
    /**
     * Returns null when nothing was stored yet or when the mode is neither PULL_FROM_START nor
     * PULL_FROM_END.
     */
    private String getLastRefreshTiem(Mode direction) {
        String time = null;
        if (direction.equals(Mode.PULL_FROM_START)) {
            time = SharedPreferencesUtil.getSharePreStr(context, TIME_LINE_SHAREDPREFERENCES, "PullFromStartLastRefreshTime", null);
        } else if (direction.equals(Mode.PULL_FROM_END)) {
            time = SharedPreferencesUtil.getSharePreStr(context, TIME_LINE_SHAREDPREFERENCES, "PullFromEndLastRefreshTime", null);
        }
        return time;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the adapter copies the list and
     * redraws.
     */
    public void setTimeLineContents(List<TimeLineContent> list) {
        if (list != null) {
            mTimeLineContents = list;
            mTimeLineAdapter.setList(mTimeLineContents);
        }
    }

    /**
     * Two-direction listener enables pulling from both ends, so the listener gets separate start
     * and end callbacks.
     */
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
        mTimeLineList.setMode(Mode.BOTH);
        mTimeLineList
                .setOnRefreshListener(listener);
    }
    
    /**
     * Keeps the current mode, which is PULL_FROM_START unless the other overload already set BOTH.
     */
    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        mTimeLineList.setOnRefreshListener(listener);
    }
    
    public void setOnClickItemImageListener(onItemClickListener listener) {
        this.mOnClickItemImageListener = listener;
    }

    public void setOnClickItemRefrenceListener(onItemClickListener listener) {
        this.mOnClickItemRefrenceListener = listener;
    }
    
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    
    public void onRefreshComplete() {
        mTimeLineList.onRefreshComplete();
    }
    
    public void setRefreshing() {
        mTimeLineList.setRefreshing();
    }

    public void notifyDataSetChanged() {
        mTimeLineAdapter.notifyDataSetChanged();
    }

    public void setOnClickSendFailImageListener(onItemClickListener listener) {
        this.mOnClickSendFailImageListener = listener;
    }

    public void setOnContentDiscussClickListener(OnContentDiscussClickListener listener) {
        this.mOnContentDiscussClickListener = listener;
    }
    
    /**
     * Scrolls the ListView wrapped by the pull-to-refresh view.
     */
    public void setSelection(int position) {
        mTimeLineList.getRefreshableView().setSelection(position);
    }
    
    /**
     * Finds the item by equals in the outer list; an item that is absent gives -1, which is passed
     * on unchanged.
     */
    public void setSelection(TimeLineContent item) {
    	setSelection(mTimeLineContents.lastIndexOf(item));
    }

    class TimeLineAdapter extends BaseAdapter {

        private List<TimeLineContent> list;

        public TimeLineAdapter() {
            this.list = new ArrayList<TimeLineContent>();
        }

        /**
         * Copies into a fresh list so rows stay fixed until the next setList, whatever the caller
         * does to its own list; the caller must not pass null.
         */
        public void setList(List<TimeLineContent> list) {
            this.list = null;
            this.list = new ArrayList<TimeLineContent>();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not follow an item when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A fresh row is inflated once and its child views are cached in a ViewHolder stored
            // as the tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_timeline_item, parent, false);

                holder.topLine = convertView.findViewById(R.id.topLine);
                holder.DateBody = convertView.findViewById(R.id.dateBody);
                holder.titleLine = convertView.findViewById(R.id.titleLine);
                holder.bottomHLine = convertView.findViewById(R.id.bottomHLine);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.userPic = (FramedNetworkImageView) convertView.findViewById(R.id.userPic);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.imageContainer);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.contentBody = (LinearLayout) convertView.findViewById(R.id.contentBody);
                holder.bottomLine = convertView.findViewById(R.id.bottomLine);
                holder.picLine = convertView.findViewById(R.id.picLine);

                holder.textBody = (LinearLayout) convertView.findViewById(R.id.textBody);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.leftImage);
                holder.middleBody = (LinearLayout) convertView.findViewById(R.id.middleBody);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.rightImage);

                holder.sendStatus = (ImageView) convertView.findViewById(R.id.progress);

                holder.customerName = (TextView) convertView.findViewById(R.id.customerName);

                holder.refrenceLinearLayout = (LinearLayout) convertView.findViewById(R.id.refrenceContainer);
                holder.refrenceIcon = (ImageView) convertView.findViewById(R.id.refrenceIcon);
                holder.refrenceName = (TextView) convertView.findViewById(R.id.refrenceName);
                
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.locationIcon = (ImageView) convertView.findViewById(R.id.locationIcon);
                holder.locationLayout = (LinearLayout) convertView.findViewById(R.id.locationLayout);
                
                holder.commentList = (LinearLayout) convertView.findViewById(R.id.commentList);
                holder.dividerLine = convertView.findViewById(R.id.dividerLine);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row still shows the previous item's visibility and thumbnails, so these
            // are restored to defaults before binding.
            holder.resetAll();

            final TimeLineContent content = list.get(position);

            String date = mDateFormat.format(new Date(content.getTime()));
            // The first row hides only the connector above it, while its date header stays visible
            // from resetAll. Later rows compare formatted days. For example, items at 09:00 and
            // 18:00 on the same day give equal strings, so the second row's header is hidden. This
            // assumes same-day items are next to each other.
            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
            } else {
                TimeLineContent preContent = list.get(position - 1);
                String preDate = mDateFormat.format(new Date(preContent.getTime()));
                if (date.equals(preDate)) {
                    holder.hideDateTitle();
                } else {
                    holder.showDateTitle();
                }
            }
            
            // Always hidden for every row, even though resetAll made it visible.
            holder.bottomHLine.setVisibility(View.GONE);
            
            final LocationPoint p = content.getLocationPoint();
            
            // A null point, or one with latitude or longitude exactly zero, counts as having no
            // location. A tap forwards the point to the content's own location listener if it has
            // one.
            if (p == null || p.getLatitude() == 0d || p.getLongitude() == 0d) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.location.setText(p.getSubtitle());
                holder.locationLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (content.getLocationPointClickListener() != null) {
                            content.getLocationPointClickListener().onClick(p);
                        }
                        
                    }
                });
                holder.locationIcon.setImageResource(content.getLocationIconResource());
            }
            
            holder.date.setText(date);
            // The avatar loads through the shared image loader. Its click listener comes from the
            // content and may be null, which replaces any listener left from a recycled row.
            holder.userPic.setImageUrl(content.getUserPicUrl(context), NetworkImageViewUtil.getImageLoader(context));
            holder.userPic.setOnClickListener(content.getUserPicOnClickListener());
            
            String time = mTimeFormat.format(new Date(content.getTime()));
            holder.time.setText(time);
            holder.content.setText(content.getContent());

            // Null or empty URL lists hide the thumbnail strip, which resetAll had made visible.
            if (content.getImageUrls(context) == null || content.getImageUrls(context).isEmpty()) {
                holder.imageContainer.setVisibility(View.GONE);
            } else {
                int len = 0;
                // At most four thumbnails are shown; six URLs give len = 4.
                if (content.getImageUrls(context).size() > 4) {
                    len = 4;
                } else {
                    len = content.getImageUrls(context).size();
                }

                // Each thumbnail is a 50dp square with a 1px margin on every side.
                int width = DisplayUtil.dip2px(context, 50f);
                int height = DisplayUtil.dip2px(context, 50f);
                for (int i = 0; i < len; i++) {
                    
                    // Captured per loop pass so each thumbnail reports its own index.
                    final int index = i;
                    NetworkImageView view = new NetworkImageView(context);
                    view.setScaleType(ScaleType.CENTER_CROP);
                    view.setDefaultImageResId(R.drawable.view_image_default);
                    view.setImageUrl(content.getImageUrls(context).get(i), NetworkImageViewUtil.getImageLoader(context));
                    
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.setMargins(1, 1, 1, 1);
                    view.setLayoutParams(layoutParams);
                    view.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (mOnClickItemImageListener != null) {
                                mOnClickItemImageListener.OnItemClickListener(content, v, index);
                            }
                        }
                    });
                    holder.imageContainer.addView(view);
                }
                holder.imageContainer.setVisibility(View.VISIBLE);
                // Each thumbnail takes its width plus 2px of horizontal margin. With a 100px
                // width, three thumbnails need 3*100 + 3*2 = 306px, so the bubble is kept at least
                // that wide.
                int imageWidth = len * width + len * 2;
                holder.middleBody.setMinimumWidth(imageWidth);
            }

            // Needs both the XML flag and a non-empty name. A zero icon resource hides only the
            // icon, and the name is still shown.
            if (isShowRefrence && !TextUtils.isEmpty(content.getRefrenceName())) {
                holder.refrenceLinearLayout.setVisibility(View.VISIBLE);
                if (content.getRefrenceTypeIconResource() != 0) {
                    holder.refrenceIcon.setVisibility(View.VISIBLE);
                    holder.refrenceIcon.setImageResource(content.getRefrenceTypeIconResource());
                } else {
                    holder.refrenceIcon.setVisibility(View.GONE);
                }

                holder.refrenceName.setText(content.getRefrenceName());

                holder.refrenceLinearLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnClickItemRefrenceListener != null)
                        mOnClickItemRefrenceListener.OnItemClickListener(content, v, position);
                    }
                });
            } else {
                holder.refrenceLinearLayout.setVisibility(View.GONE);
            }

            final ViewHolder rowHolder = holder;
            // Gives pressed feedback by dimming the bubble's three backgrounds to alpha 100 on
            // touch and restoring 255 on release or cancel. Returning true on ACTION_DOWN is what
            // delivers the later UP or CANCEL events here. All three views must have a background
            // drawable.
            holder.textBody.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        rowHolder.middleBody.getBackground().setAlpha(100);
                        rowHolder.leftImage.getBackground().setAlpha(100);
                        rowHolder.rightImage.getBackground().setAlpha(100);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // 移开
                    case MotionEvent.ACTION_CANCEL:
                        // 移动到控件外部
                        rowHolder.middleBody.getBackground().setAlpha(255);
                        rowHolder.leftImage.getBackground().setAlpha(255);
                        rowHolder.rightImage.getBackground().setAlpha(255);
                        
                        // ACTION_UP falls through into the restore code. The click is fired only
                        // on UP, so a gesture cancelled by the list restores the look without
                        // reporting a tap.
                        if (event.getAction() == MotionEvent.ACTION_UP
                                && mOnItemClickListener != null) {
                            mOnItemClickListener.OnItemClickListener(content,
                                    rowHolder.textBody, position);
                        }
                        break;
                    }
                    return false;
                }
            });
            // Status 0 hides the indicator, 1 shows a spinning indicator, and 2 shows a tappable
            // failure icon. Any other value leaves the indicator as the recycled row had it.
            switch (content.getSendStatus()) {
            case 0:
                // A recycled row may still carry the spinner from status 1 or the listener from
                // status 2, so both are cleared before hiding.
                holder.sendStatus.clearAnimation();
                holder.sendStatus.setOnClickListener(null);
                holder.sendStatus.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.sendStatus.clearAnimation();
                holder.sendStatus.setVisibility(View.VISIBLE);
                if (mOnClickSendFailImageListener != null) {
                    holder.sendStatus.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mOnClickSendFailImageListener.OnItemClickListener(content, v, position);
                        }
                    });
                }
                break;
            case 1:
                // A linear interpolator makes the rotation turn at constant speed; the listener is
                // cleared so the spinner is not tappable.
                Animation animation  = AnimationUtils.loadAnimation(context, R.anim.rotate); 
                LinearInterpolator lin = new LinearInterpolator(); 
                animation.setInterpolator(lin); 
                holder.sendStatus.setOnClickListener(null);
                holder.sendStatus.setAnimation(animation);
                holder.sendStatus.setVisibility(View.VISIBLE);
                break;
              }
            holder.customerName.setText(content.getUserName());

            List<? extends TimeLineContentDiscuss> contentDiscusses = content.getContentDiscusses();
            if ((contentDiscusses != null && !contentDiscusses.isEmpty())) {

                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.commentList.setVisibility(View.VISIBLE);
                // resetAll does not empty the comment list, so views from a recycled row are
                // removed here.
                holder.commentList.removeAllViews();
                int commentWidth = loadDiscusses(holder.commentList, content, position);
                // A freshly inflated row has width 0 before layout, so the minimum is always
                // raised there; recycled rows compare against their last laid-out width.
                if (holder.textBody.getWidth() < commentWidth) {
                    holder.textBody.setMinimumWidth(commentWidth);
                }
            } else {
                holder.dividerLine.setVisibility(View.GONE);
                holder.commentList.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public View topLine;
            public View DateBody;
            public View bottomHLine;
            public View titleLine;
            public TextView date;
            public FramedNetworkImageView userPic;
            public TextView content;
            public LinearLayout imageContainer;
            public TextView time;
            public LinearLayout contentBody;
            public View bottomLine;
            public View picLine;

            public LinearLayout textBody;
            public ImageView leftImage;
            public LinearLayout middleBody;
            public ImageView rightImage;

            public ImageView sendStatus;

            public TextView customerName;
            public LinearLayout refrenceLinearLayout;
            public ImageView refrenceIcon;
            public TextView refrenceName;
            
            public TextView location;
            public ImageView locationIcon;
            public LinearLayout locationLayout;
            
            public LinearLayout commentList;
            public View dividerLine;

            /**
             * Used for rows on the same day as the previous row, hiding both the connector and the
             * date block.
             */
            public void hideDateTitle() {
                topLine.setVisibility(View.GONE);
                DateBody.setVisibility(View.GONE);
            }

            public void showDateTitle() {
                topLine.setVisibility(View.VISIBLE);
                DateBody.setVisibility(View.VISIBLE);
            }

            /**
             * Only sets visibility and clears thumbnails. The location, reference and comment
             * sections are not reset here, because getView sets each of them on every path.
             */
            public void resetAll() {
                topLine.setVisibility(View.VISIBLE);
                DateBody.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
                bottomHLine.setVisibility(View.VISIBLE);
                date.setVisibility(View.VISIBLE);
                userPic.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.removeAllViews();
                time.setVisibility(View.VISIBLE);
                contentBody.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                picLine.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * What position means depends on the caller: the row position for references, failures and
     * bubble taps, and the thumbnail index for images.
     */
    public interface onItemClickListener {
        void OnItemClickListener(final TimeLineContent content, View view, int position);
    }

    /**
     * 装载评论内容
     * 
     * @return 评论内容中最宽的那个评论
     */
    private int loadDiscusses(LinearLayout commentList, final TimeLineContent content, int position) {
        // The caller only calls this when the discussion list is non-null and non-empty.
        int maxCommentWidth = 0;
        List<? extends TimeLineContentDiscuss> contentDiscusses = content.getContentDiscusses();
        for (final TimeLineContentDiscuss contentDiscuss : contentDiscusses) {
            final View commentView = LayoutInflater.from(context).inflate(R.layout.view_timeline_content_discuss,
                    commentList, false);
            TextView contentTextView = (TextView) commentView.findViewById(R.id.content);
            
            // Reply text is parsed as HTML, so markup in it is rendered and literal angle brackets
            // must be escaped.
            contentTextView.setText(Html.fromHtml(contentDiscuss.getReplyContent()));

            commentView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnContentDiscussClickListener != null) {
                        mOnContentDiscussClickListener.onContentDiscussClickListener(content, commentView, contentDiscuss.getDiscussPostion());
                    }
                }
            });
            // MeasureSpec.UNSPECIFIED is 0, the same as an unspecified spec of size 0, so each
            // comment measures to its natural width with no limit.
            commentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int width = commentView.getMeasuredWidth();
            if (width > maxCommentWidth) {
                maxCommentWidth = width;
            }
            commentList.addView(commentView);
        }
        return maxCommentWidth;
    }

	/**
	 * Progress display reuses the list's pull-to-refresh indicator; hide and stop both end the
	 * refresh.
	 */
	@Override
	public void showProgress() {
		mTimeLineList.setRefreshing();		
	}

	@Override
	public void hideProgress() {
		mTimeLineList.onRefreshComplete();		
	}

	@Override
	public int getProgressCount() {
		// Always reports zero regardless of refresh state.
		return 0;
	}

	@Override
	public void stopProgress() {
		mTimeLineList.onRefreshComplete();		
	}

	@Override
	public boolean isShowing() {
		// Also true while a refresh the user started by pulling is still running.
		return mTimeLineList.isRefreshing();
	}
    
}
