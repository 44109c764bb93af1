/*
 * Wraps a pull-to-refresh list in a chat-style view that shows each message as a left or right
 * bubble, plus an empty-state layout and tip text. Callers feed ChatContent items through the set
 * and append methods, which change one shared list and then notify ChatListAdapter, which reads
 * that same list when it binds rows. Pull events store and show a last-refresh time for each
 * direction in SharedPreferences. Refresh work itself is left to the listener passed to
 * setOnRefreshListener2, and onRefreshComplete must be called to end the loading state.
 */
package com.daldelor.raf.ui.view.chatlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.ui.view.imageview.FramedNetworkImageView;
import com.daldelor.raf.util.NetworkImageViewUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The divider and background attributes are read only by the two-argument constructor, which reads
 * them before initView applies them.
 */
public class ChatListView extends LinearLayout {

	/**
	 * Backing list for the adapter; every mutator changes it in place and then calls
	 * notifyDataSetChanged, so the list and the shown rows stay in step.
	 */
	private List<ChatContent> chatContents;

	private ChatListAdapter chatAdapter;

	private Context mContext;

	private PullToRefreshListView chatList;

	private LinearLayout mEmptyLayout;

	private TextView mEmptyTip;

	/**
	 * Name of the preference file that holds the two per-direction refresh times.
	 */
	private static final String CHAT_LIST_SHAREDPREFERENCES = "ChatListRefreshTime";

	public PullToRefreshListView getChatListView() {
		return chatList;
	}

	/**
	 * mFormat renders message times as year-month-day hour:minute:second, and mRefreshTimeFormat
	 * renders the stored last-refresh label; both use Locale.CHINA.
	 */
	private DateFormat mFormat;
	private DateFormat mRefreshTimeFormat;

    /**
     * Read at bind time, so a change affects only rows bound afterwards; the setters do not call
     * notifyDataSetChanged.
     */
    private boolean isShownTime = true;

	private boolean isShowUser = true;

	/**
	 * No attributes are read here, so mIsShowDivider stays false and mBackgroud stays 0: the
	 * divider height is set to zero and no background color is applied.
	 */
	public ChatListView(Context context) {
		super(context);
		initView(context);
	}

	private boolean mIsShowDivider;

	private int mBackgroud;

	private TypedArray ta;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before initView because initView applies mIsShowDivider and mBackgroud; reading
		// them later would leave the defaults in effect. ta is recycled once all steps are done.
		ta = context.obtainStyledAttributes(attrs, R.styleable.ChatListView);
		mIsShowDivider = ta.getBoolean(
				R.styleable.ChatListView_is_show_divider_line, true);
		// Zero means no color was given, and initView then leaves the list background untouched.
		mBackgroud = ta.getInteger(R.styleable.ChatListView_backgroud_color, 0);
		initView(context);
		init();
		ta.recycle();
	}

	public List<ChatContent> getChatContents() {
		return chatContents;
	}

	public View getEmptyView() {
		return mEmptyLayout;
	}

	/**
	 * A null or empty tip is ignored, so the text already in the layout remains.
	 */
	public void setEmptyTip(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			mEmptyTip.setText(tip);
		}
	}


	/**
	 * Inflates view_chat_list into this view, hides the empty layout, applies the attributes, sets
	 * the list to pull only from the end, and binds the adapter to a new empty chatContents.
	 */
	private void initView(Context context) {
		mContext = context;
		mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		mRefreshTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
		LayoutInflater.from(context).inflate(R.layout.view_chat_list, this,
				true);
		mEmptyLayout = (LinearLayout) findViewById(R.id.nodataLayout);
		mEmptyLayout.setVisibility(View.GONE);
		mEmptyTip = (TextView) findViewById(R.id.emptyTip);
		chatList = (PullToRefreshListView) findViewById(R.id.list);
		if (mBackgroud != 0) {
			chatList.setBackgroundColor(mBackgroud);
		}
		if (!mIsShowDivider) {
			chatList.getRefreshableView().setDividerHeight(0);
		}
		chatList.setMode(Mode.PULL_FROM_END);
		chatList.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    State state, Mode direction) {
				// In the pull-to-refresh state, sets the refreshing label and, if a time was
				// stored for this direction, shows it as the last-updated label; with nothing
				// stored that label is left unchanged.
				if (state.equals(State.PULL_TO_REFRESH)
                        && direction.equals(Mode.PULL_FROM_START)) {
					refreshView.getLoadingLayoutProxy().setRefreshingLabel("加载中");
					if(getLastRefreshTiem(Mode.PULL_FROM_START)!=null) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次更新于  : " + getLastRefreshTiem(direction));
					}
				} else if (state.equals(State.PULL_TO_REFRESH)
                        && direction.equals(Mode.PULL_FROM_END)) {
					refreshView.getLoadingLayoutProxy().setRefreshingLabel("加载中");
					if(getLastRefreshTiem(Mode.PULL_FROM_END)!=null) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次更新于  : " + getLastRefreshTiem(direction));
					}
				} else if (state.equals(State.OVERSCROLLING)) {

				}
				// Stamps the current time for this direction when a pull event arrives while the
				// view is refreshing, so the next pull can show it.
				if (refreshView.getState().equals(State.REFRESHING)) {
					setLastRefreshTiem(direction);
				}
			}
		});
		chatContents = new ArrayList<ChatContent>();
		chatAdapter = new ChatListAdapter();
		chatList.setAdapter(chatAdapter);
	}

	public ChatListAdapter getChatAdapter(){
		return chatAdapter;
	}

	/**
	 * Stores the formatted current time under one key per direction; any other mode stores
	 * nothing.
	 */
	private void setLastRefreshTiem(Mode direction) {
		String label = mRefreshTimeFormat.format(new Date(
				System.currentTimeMillis()));
		if (direction.equals(Mode.PULL_FROM_START)) {
			SharedPreferencesUtil.putSharePre(mContext,
					CHAT_LIST_SHAREDPREFERENCES, "PullFromStartLastRefreshTime",
					label);
		} else if (direction.equals(Mode.PULL_FROM_END)) {
			SharedPreferencesUtil.putSharePre(mContext,
					CHAT_LIST_SHAREDPREFERENCES, "PullFromEndLastRefreshTime",
					label);
		}
	}

	/**
	 * Returns null when no time has been stored yet, or when the direction is neither start nor
	 * end.
	 */
	private String getLastRefreshTiem(Mode direction) {
		String s = null;
		if (direction.equals(Mode.PULL_FROM_START)) {
			 s = SharedPreferencesUtil.getSharePreStr(mContext,
					CHAT_LIST_SHAREDPREFERENCES, "PullFromStartLastRefreshTime",
					null);
		} else if (direction.equals(Mode.PULL_FROM_END)) {
			s  = SharedPreferencesUtil.getSharePreStr(mContext,
					CHAT_LIST_SHAREDPREFERENCES, "PullFromEndLastRefreshTime",
					null);
		}
		return s;
	}

	private void init() {

	}

	/**
	 * Adds to the existing items rather than replacing them; a null argument adds nothing but
	 * still refreshes the rows.
	 */
	public void setChatContents(List<ChatContent> chatContents) {
		if(chatContents == null){
			chatContents = new ArrayList<ChatContent>();
		}
		this.chatContents.addAll(chatContents);
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Inserts the batch at the top and keeps its order: with [C] present, passing [A, B] gives [A,
	 * B, C].
	 */
	public void appendTopChatContents(List<ChatContent> chatContents) {
		if(chatContents == null){
			chatContents = new ArrayList<ChatContent>();
		}
		this.chatContents.addAll(0,chatContents);
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearChatData(){
		if(chatContents!=null) {
			chatContents.clear();
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds one item at the bottom; the null check recreates the list first if it is missing.
	 */
	public void appendChatContent(ChatContent content){
		if (chatContents == null) {
			chatContents = new ArrayList<ChatContent>();
		}
		chatContents.add(content);
		chatAdapter.notifyDataSetChanged();
	}

	public void appendChatContents(List<ChatContent> contents){
		if (chatContents == null) {
			chatContents = new ArrayList<ChatContent>();
		}
		chatContents.addAll(contents);
		chatAdapter.notifyDataSetChanged();
	}

	public void setOnRefreshListener2(
			OnRefreshListener2<ListView> onRefreshListener2) {
		if (onRefreshListener2 != null) {
			chatList.setOnRefreshListener(onRefreshListener2);
		}
	}

	public void onRefreshComplete() {
		chatList.onRefreshComplete();
	}

	/**
	 * Selects a row of the inner ListView, so the index counts that ListView's rows directly.
	 */
	public void setSelection(int index) {
		chatList.getRefreshableView().setSelection(index);
	}

	/**
	 * Binds chatContents by position. Each row uses one layout that holds both a left and a right
	 * half, and only one half is shown per item, chosen by isSelf.
	 */
	public class ChatListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chatContents.size();
		}

		@Override
		public Object getItem(int position) {
			return chatContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids shift by the batch size when items are prepended.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder comes from ViewHolder.get for view_chat_list_item_left, and the row
			// returned is holder.getConvertView().
			ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
					R.layout.view_chat_list_item_left, position);
			ChatContent content = chatContents.get(position);
			LinearLayout re_left = holder.getView(R.id.re_left);
			RelativeLayout re_right = (RelativeLayout) holder
					.getView(R.id.re_right);
			// 是自己
			if (content.isSelf()) {
				// 隐藏左边
				re_left.setVisibility(View.GONE);
				// 现实右边
				re_right.setVisibility(View.VISIBLE);
				setRigthChart(holder, content);
			} else {
				re_left.setVisibility(View.VISIBLE);
				re_right.setVisibility(View.GONE);
				setLefChart(holder, content);
			}
			return holder.getConvertView();
		}

		/**
		 * Every field of the left half is set on each bind, so a row passed in as convertView
		 * shows only this message's values.
		 */
		private void setLefChart(ViewHolder holder, ChatContent content) {
			TextView time = holder.getView(R.id.time);
			FramedNetworkImageView user_pic = (FramedNetworkImageView) holder
					.getView(R.id.user_pic);
			TextView user_name = holder.getView(R.id.user_name);
			TextView contentText = holder.getView(R.id.content);
			time.setText(mFormat.format(new Date(content.getTime())));

			// A picture id of -1 or 0 counts as none given, and the default head drawable is used
			// instead.
			if (content.getUserPicId() != -1 && content.getUserPicId() != 0) {
				user_pic.setDefaultImageResId(content.getUserPicId());
			} else {
				user_pic.setDefaultImageResId(R.drawable.view_timeline_default_head);
			}
			// Both branches call setImageUrl, so the picture is set again on every bind, with null
			// when the message has no URL.
			if (content.getUserPicUrl() != null) {
				user_pic.setImageUrl(content.getUserPicUrl(),
						NetworkImageViewUtil.getImageLoader(getContext()));
			} else {
				user_pic.setImageUrl(null,
						NetworkImageViewUtil.getImageLoader(getContext()));
			}

			contentText.setText(content.getContent());
			user_name.setText(content.getName());
			// Each row's time and head visibility are set from the flags on every bind.
			time.setVisibility(isShownTime ? View.VISIBLE : View.GONE);
			holder.getView(R.id.head).setVisibility(!isShowUser ? View.GONE : View.VISIBLE);
		}

		/**
		 * Same binding as setLefChart, applied to the right-half ids.
		 */
		private void setRigthChart(ViewHolder holder, ChatContent content) {
			TextView time = holder.getView(R.id.time_r);
			FramedNetworkImageView user_pic = (FramedNetworkImageView) holder
					.getView(R.id.user_pic_r);
			TextView user_name = holder.getView(R.id.user_name_r);
			TextView contentText = holder.getView(R.id.content_r);

			time.setText(mFormat.format(new Date(content.getTime())));
			if (content.getUserPicId() != -1 && content.getUserPicId() != 0) {
				user_pic.setDefaultImageResId(content.getUserPicId());
			} else {
				user_pic.setDefaultImageResId(R.drawable.view_timeline_default_head);
			}
			if (content.getUserPicUrl() != null) {
				user_pic.setImageUrl(content.getUserPicUrl(),NetworkImageViewUtil.getImageLoader(getContext()));
			} else {
				user_pic.setImageUrl(null,NetworkImageViewUtil.getImageLoader(getContext()));
			}

			contentText.setText(content.getContent());
			user_name.setText(content.getName());
			time.setVisibility(isShownTime ? View.VISIBLE : View.GONE);
			holder.getView(R.id.head_r).setVisibility(!isShowUser ? View.GONE : View.VISIBLE);
			// With the head hidden, the content text is aligned to the parent's right edge by
			// adding a rule to its existing layout params.
			if (!isShowUser) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentText
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

		}

	}

	/**
	 * Controls whether the time is shown in each row.
	 */
	public void setIsShownTime(boolean isShownTime) {
		this.isShownTime = isShownTime;
	}

	/**
	 * Controls whether the head is shown; in right-hand rows it also changes the content
	 * alignment.
	 */
	public void setIsShowUser(boolean isShowUser){
		this.isShowUser = isShowUser;
	}

}
