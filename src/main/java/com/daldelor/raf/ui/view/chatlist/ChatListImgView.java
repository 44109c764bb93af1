/*
 * Shows a chat conversation as a pull-to-refresh list where each message is drawn on the left or
 * right with avatar, name, time, text and up to four tappable pictures. Callers change one shared
 * message list through the set, prepend, append and clear methods, each of which then notifies the
 * inner adapter, whose getView binds every row from that list. Pull gestures update the loading
 * labels and, once a refresh starts, store the time for that direction in SharedPreferences so the
 * next pull can show it. The refresh work itself goes to the caller's OnRefreshListener2, which
 * ends the loading state by calling onRefreshComplete.
 */
package com.daldelor.raf.ui.view.chatlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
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
 * 聊天内容列表
 */
public class ChatListImgView extends LinearLayout {

	/**
	 * 存放列表刷新时间的SharedPreferences
	 */
	private static final String CHAT_LIST_SHAREDPREFERENCES = "ChatListRefreshTime";

    /**
     * Set to pull from the end only in initView, but exposed through getChatListView, so callers
     * can change the mode.
     */
    private PullToRefreshListView chatList;

    /**
     * Reads chatContents directly, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private ChatListImgAdapter chatAdapter;
    
    /**
     * Created once in initView, which both constructors run, and only mutated afterwards; the
     * adapter depends on it being the same object.
     */
    private List<ChatContent> chatContents;

    private Context mContext;
    
    /**
     * Formats each message's millisecond time for the row's time label.
     */
    private DateFormat mFormat;
    
    /**
     * Formats the refresh time written to SharedPreferences; the stored text is shown as is, so a
     * new pattern only affects entries written afterwards.
     */
    private DateFormat mRefreshTimeFormat;
    
    /**
     * Held only during the two-argument constructor; initView does not read from it.
     */
    private TypedArray ta;

    public PullToRefreshListView getChatListView() {
        return chatList;
    }

    public ChatListImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ta = context.obtainStyledAttributes(attrs,
                R.styleable.ChatListView);
        initView(context);
        init();
        // Recycled right after initialisation, so the array must not be used after this.
        ta.recycle();
    }
    
    public ChatListImgView(Context context) {
    	super(context);
    	// Skips the styled attributes and init, but initView alone sets up the list, adapter and
    	// backing data.
    	initView(context);
    }

    /**
     * 视图初始化操作
     * @param context
     */
    private void initView(Context context) {

        this.mContext = context;
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        mRefreshTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        LayoutInflater.from(context).inflate(R.layout.view_chat_list, this, true);

        chatList = (PullToRefreshListView) findViewById(R.id.list);
        chatList.setMode(Mode.PULL_FROM_END);
        chatList.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				// Labels are set each time a pull starts, with the header proxy for pulls from the
				// start and the footer proxy for pulls from the end; the last-updated line changes
				// only once a time has been stored for that direction.
				if(state.equals(State.PULL_TO_REFRESH) && direction.equals(Mode.PULL_FROM_START)){
					refreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
					refreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开可刷新");
					refreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");
					if(getLastRefreshTiem(Mode.PULL_FROM_START) != null){
						refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新于  : "
								+ getLastRefreshTiem(Mode.PULL_FROM_START));
					}
				}else if(state.equals(State.PULL_TO_REFRESH) && direction.equals(Mode.PULL_FROM_END)){
					refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
					refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开可刷新");
					refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
					if(getLastRefreshTiem(Mode.PULL_FROM_END) != null){
						refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次更新于  : " 
								+ getLastRefreshTiem(Mode.PULL_FROM_END));
					}
				}
				// Checks the view's current state rather than the event's; when the pull has
				// become a refresh, the current time is saved so the next pull in that direction
				// shows it.
				if(refreshView.getState().equals(State.REFRESHING)){
					setLastRefreshTiem(direction);
				}
			} 
        });

        chatContents = new ArrayList<ChatContent>();

        chatAdapter = new ChatListImgAdapter();

        chatList.setAdapter(chatAdapter);
    }
    
    /**
     * Read at click time, so a listener set after rows exist still gets clicks.
     */
    private onPicClickListener mOnPicClickListener;
    
    public void setOnPicClickLisener(onPicClickListener listener) {
		mOnPicClickListener = listener;
	}
    
    public interface onPicClickListener {
		/**
		 * Receives the message's whole URL list and the tapped position, e.g. six URLs with four
		 * shown, tapping the third gives index 2.
		 */
		void OnPicClick(List<String> picUrls, int index);
	}

	/**
	 * Each direction has its own key; any other mode writes nothing.
	 */
	private void setLastRefreshTiem(Mode direction){
		String refreshTime = mRefreshTimeFormat.format(new Date(System.currentTimeMillis())); 
		if(direction.equals(Mode.PULL_FROM_END)){
			SharedPreferencesUtil.putSharePre(mContext, CHAT_LIST_SHAREDPREFERENCES, "PullFromEndLastRefreshTime", refreshTime);
		}else if(direction.equals(Mode.PULL_FROM_START)){
			SharedPreferencesUtil.putSharePre(mContext, CHAT_LIST_SHAREDPREFERENCES, "PullFromStartLastRefreshTime", refreshTime);
		}
	}
	
	/**
	 * Returns null when nothing is stored yet for that direction or for a mode other than the two
	 * pull directions, which makes the caller leave the label as it is.
	 */
	private String getLastRefreshTiem(Mode direction){
		String lastFreshTime = null;
		if(direction.equals(Mode.PULL_FROM_START)){
			lastFreshTime = SharedPreferencesUtil.getSharePreStr(mContext, CHAT_LIST_SHAREDPREFERENCES, "PullFromStartLastRefreshTime", null);
		}else if(direction.equals(Mode.PULL_FROM_END)){
			lastFreshTime = SharedPreferencesUtil.getSharePreStr(mContext, CHAT_LIST_SHAREDPREFERENCES, "PullFromEndLastRefreshTime", null);
		}
		return lastFreshTime;
	}

    private void init() {   	        
    }
    
    /**
     * 为聊天内容列表添加数据
     * @param chatContents
     */
    public void setChatContents(List<ChatContent> chatContents){
    	// Adds after the existing items rather than replacing them, so clearChatData comes first
    	// when replacing; null counts as empty and the adapter is still notified.
    	if(chatContents == null){
    		chatContents = new  ArrayList<ChatContent>();
    	}
    	this.chatContents.addAll(chatContents);
    	chatAdapter.notifyDataSetChanged();
    }
    
    /**
     * 向列表顶部添加新数据
     * @param chatContents 要添加的内容列表
     */
    public void appendTopChatContents(List<ChatContent> chatContents){
    	if(chatContents == null){
    		chatContents = new  ArrayList<ChatContent>();
    	}
    	// Inserts the batch at the head in its own order, e.g. existing [C] plus [A, B] gives [A,
    	// B, C]; positions of older items shift by the batch size.
    	this.chatContents.addAll(0, chatContents);
    	chatAdapter.notifyDataSetChanged();
    }
    
    public void clearChatData(){
    	if(chatContents != null){
    		// Empties the same list object in place, since the adapter reads that reference.
    		chatContents.clear();
    		chatAdapter.notifyDataSetChanged();
    	}
    }
    
    public void appendChatContent(ChatContent chatContent){
    	if(chatContents == null){
    		chatContents = new ArrayList<ChatContent>();
    	}
    	// Adds one message at the bottom and redraws the list.
    	chatContents.add(chatContent);
    	chatAdapter.notifyDataSetChanged();
    }
    
    public void setOnRefreshListener2(OnRefreshListener2<ListView> listener){
    	// A null listener is ignored, so any previously set listener stays in place.
    	if(listener != null){
    		chatList.setOnRefreshListener(listener);
    	}
    }
    
    /**
     * 通知列表刷新完成
     */
    public void onRefreshComplete(){
    	chatList.onRefreshComplete();
    }
    
    public void setSelection(int position){
    	// Acts on the wrapped ListView rather than the pull-to-refresh container.
    	chatList.getRefreshableView().setSelection(position);
    }
  
    /**
	 *设置消息的左边布局
	 */
	private void setLefChart(ViewHolder holder,ChatContent chatContent){
		// Binds the left half of the row; getView sends every system message and every message
		// from others here.
		TextView time = holder.getView(R.id.time);
        FramedNetworkImageView user_pic = holder.getView(R.id.user_pic);
        LinearLayout layoutLeft = holder.getView(R.id.picContainer_left);
        TextView user_name = holder.getView(R.id.user_name);
        TextView content = holder.getView(R.id.content);
        
		time.setText(mFormat.format(new Date(chatContent.getTime())));
		
		// Type "0" marks a system message; passing a null URL makes NetworkImageView fall back to
		// the default image set just before and drops any load left over from a recycled row.
		if("0".equals(chatContent.getType())){
			user_pic.setDefaultImageResId(R.drawable.view_image_default_sys);
			user_pic.setImageUrl(null, NetworkImageViewUtil.getImageLoader(getContext()));
			user_name.setText(getResources().getString(R.string.bulletin_type_sys));
		}else{
			user_pic.setImageUrl(chatContent.getUserPicUrl(), NetworkImageViewUtil.getImageLoader(getContext()));
			user_name.setText(chatContent.getName());
		}
		
		content.setText(chatContent.getContent());
		
		//每次清空容器
		layoutLeft.removeAllViews();
		
		// The container was just emptied because rows are recycled; without that, pictures of an
		// earlier message would remain.
		if(chatContent.getResourcesList() != null){
			final List<String> lstPicUrls = chatContent.getResourcesList();
			NetworkImageView fnImgView = null;
			LinearLayout.LayoutParams lp = null;
			if(lstPicUrls != null){
				int cnt = lstPicUrls.size();
				if(cnt > 0){
					// Caps the pictures at four, e.g. six URLs give four views; the 70 by 70 size
					// and the margins are raw pixels.
					cnt = (cnt > 4 ? 4 : cnt);
					for(int i= 0; i < cnt; i++){
						// Copied per iteration so each click handler reports its own position.
						final int index = i;
						fnImgView = new NetworkImageView(mContext);
						fnImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						fnImgView.setDefaultImageResId(R.drawable.view_image_default);
						lp = new LinearLayout.LayoutParams(70, 70);
						lp.setMargins(3, 2, 3, 5);
						fnImgView.setLayoutParams(lp);
						fnImgView.setImageUrl(lstPicUrls.get(i), NetworkImageViewUtil.getImageLoader(getContext()));
						fnImgView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(mOnPicClickListener != null){
									mOnPicClickListener.OnPicClick(lstPicUrls, index);
								}
							}
						});
						layoutLeft.addView(fnImgView);
					}
				}
			}
		}
	}
	

	/**
	 *设置消息的右边布局
	 */
	private void setRigthChart(ViewHolder holder,ChatContent chatContent){
		// Mirrors setLefChart for the right half, using the "_r" views and the right picture
		// container.
		TextView time = holder.getView(R.id.time_r);
        FramedNetworkImageView user_pic = holder.getView(R.id.user_pic_r);
        LinearLayout layoutRight = holder.getView(R.id.picContainer_right);
        TextView user_name = holder.getView(R.id.user_name_r);
        TextView content = holder.getView(R.id.content_r);
        
        time.setText(mFormat.format(new Date(chatContent.getTime())));
		
		if("0".equals(chatContent.getType())){
			user_pic.setImageResource(R.drawable.view_image_default_sys);
			user_name.setText(getResources().getString(R.string.bulletin_type_sys));
		}else{
			user_pic.setImageUrl(chatContent.getUserPicUrl(), NetworkImageViewUtil.getImageLoader(getContext()));
			user_name.setText(chatContent.getName());
		}
		
		content.setText(chatContent.getContent());
		
		//每次清空容器
		layoutRight.removeAllViews();
		
		if(chatContent.getResourcesList() != null){
			final List<String> lstPicUrls = chatContent.getResourcesList();
			NetworkImageView fnImgView = null;
			LinearLayout.LayoutParams lp = null;
			if(lstPicUrls != null){
				int cnt = lstPicUrls.size();
				if(cnt > 0){
					// Same four-picture cap, pixel size and per-iteration index as the left side.
					cnt = (cnt > 4 ? 4 : cnt);
					for(int i= 0; i < cnt; i++){
						final int index = i;
						fnImgView = new NetworkImageView(mContext);
						fnImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						fnImgView.setDefaultImageResId(R.drawable.view_image_default);
						lp = new LinearLayout.LayoutParams(70, 70);
						lp.setMargins(3, 2, 3, 5);
						fnImgView.setLayoutParams(lp);
						fnImgView.setImageUrl(lstPicUrls.get(i), NetworkImageViewUtil.getImageLoader(getContext()));
						fnImgView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(mOnPicClickListener != null){
									mOnPicClickListener.OnPicClick(lstPicUrls, index);
								}
							}
						});
						layoutRight.addView(fnImgView);
					}
				}
			}
		}
	}
    
    /**
     * Serves rows straight from chatContents, so its count and items follow that list.
     */
    class ChatListImgAdapter extends BaseAdapter{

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
			// Ids are positions, so an item's id changes when messages are prepended.
			return position;
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {

			// Both sides live in the one left-item layout, and the holder is obtained from
			// convertView and this layout.
			ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.view_chat_listimg_item_left, position);

			ChatContent chatContent = chatContents.get(position);

			//获取左右不同布局的容器
			RelativeLayout re_left = (RelativeLayout) holder.getConvertView().findViewById(R.id.re_left);
			RelativeLayout re_right = (RelativeLayout) holder.getConvertView().findViewById(R.id.re_right);
			// Only the user's own non-system messages go right; the hidden side is set to GONE and
			// keeps whatever an earlier bind put in it.
			if(chatContent.isSelf() && !"0".equals(chatContent.getType())){
				re_left.setVisibility(View.GONE);
		    	re_right.setVisibility(View.VISIBLE);
		    	setRigthChart(holder, chatContent);
		    }else{
		    	re_left.setVisibility(View.VISIBLE);
		    	re_right.setVisibility(View.GONE);
		    	setLefChart(holder, chatContent);
		    }

            return holder.getConvertView();
        }
    }

}
