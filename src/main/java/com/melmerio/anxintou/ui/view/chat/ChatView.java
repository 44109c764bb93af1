/*
 * Combines a pull-to-refresh chat list with an optional text box and send bar, set up from XML
 * attributes. Pulls and the send button call an IMessageListener with a page number and this
 * view's ChatHandler. The listener reports results through ChatHandler's send methods, which queue
 * messages handled on the main looper to replace, extend or reload the list. mRefreshOrder decides
 * which edge reloads page 1 and which loads the next page, and currtPage tracks that page across
 * calls. After each result the list goes back to mPullMode, since refreshes started in code narrow
 * it to one edge.
 */
package com.melmerio.anxintou.ui.view.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daldelor.raf.ui.view.chatlist.ChatContent;
import com.daldelor.raf.ui.view.chatlist.ChatListView;
import com.daldelor.raf.util.EditTextUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ChatView extends LinearLayout {
	private EditText mContentText;

	private Button mSendButton;

	private ChatListView mChatListView;

	private LinearLayout mRecordLinearLayout;

	/**
	 * The mode restored after every finished or failed request; setPullMode changes it.
	 */
	private Mode mPullMode = Mode.BOTH;

	/**
	 * REFRESH_FRON_HEAD or REFRESH_FRON_FOOT, read from the refreshOrder attribute in init.
	 */
	private int mRefreshOrder = REFRESH_FRON_FOOT;
	
	private boolean mShowSendBar = true;
	
	private boolean mShowTime = true;
	
	private boolean mShowUser = true; 
	
	/**
	 * Replaced in init by the emptyTip attribute, which is null when unset; only a non-empty value
	 * reaches the list.
	 */
	private String mEmptyTip = "没有数据";
	
	private IMessageListener messageListener;
	
	private static final int SEND_MSG = 0x1;
	private static final int REFRESH_MSG = 0x2;
	private static final int LOAD_MORE_MSG = 0x3;
	
	/**
	 * Result codes; each one is queued by exactly one ChatHandler method.
	 */
	private static final int REFRESH_MSG_OK = 0x4;
	private static final int LOAD_MORE_MSG_OK = 0x5;
	private static final int SEND_MSG_OK = 0x6;
	private static final int SEND_MSG_ERROR = 0x7;
	private static final int REFRESH_MSG_ERROR = 0x8;
	private static final int LOAD_MORE_MSG_ERROR = 0x9;
	
	/**
	 * Bound to the main looper, so a listener may report results from a worker thread and the list
	 * is still updated on the UI thread.
	 */
	private ChatHandler chatHandler = new ChatHandler(Looper.getMainLooper());
	
	
	/**
	 * ListView下拉刷新 上拉加载更多并添加数据到尾部
	 */
	public static final int REFRESH_FRON_HEAD = 0X0;

	/**
	 * ListView上拉刷新 下拉加载更多并添加数据到顶部
	 */
	public static final int REFRESH_FRON_FOOT = 0X1;

	/**
	 * The page last asked for: set to 1 on refresh, raised by one on each load-more, lowered by
	 * one when a load-more fails. Example: refresh gives 1, two load-mores give 2 then 3, and a
	 * failed third goes to 4 and back to 3.
	 */
	private int currtPage = 1;

	public void setMessageListener(IMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/**
	 * 设置模式
	 * 
	 * @param mode
	 */
	public void setPullMode(Mode mode) {
		this.mPullMode = mode;
		// Takes effect at once, and the result handlers also restore this value.
		getChatListView().setMode(mPullMode);
	}

	/**
	 * 获取模式
	 * 
	 * @return Mode
	 */
	public Mode getPullMode() {
		return mPullMode;
	}
	
	public void refreshMessage() {
		// After 500 ms, narrows the list to the refresh edge for the current order and starts
		// refreshing, which calls the same pull listener as a user pull, so page 1 is reloaded.
		chatHandler.postDelayed(new Runnable() { 
			
			@Override
			public void run() {
				if (mRefreshOrder == REFRESH_FRON_HEAD) {
					mChatListView.getChatListView().setMode(Mode.PULL_FROM_START);
					mChatListView.getChatListView().setRefreshing(true);	
				} else {
					mChatListView.getChatListView().setMode(Mode.PULL_FROM_END);
					mChatListView.getChatListView().setRefreshing(true);
				}
			}
		}, 500);
		
	}
	
	/**
	 * Hides only the send bar; the list stays shown.
	 */
	public void closeChat() {
		mRecordLinearLayout.setVisibility(View.GONE);
	}
	
	public PullToRefreshListView getChatListView() {
		return mChatListView.getChatListView();
	}
	
	public void openChat() {
		mRecordLinearLayout.setVisibility(View.VISIBLE);
	}
	
	public ChatView(Context context) {
		this(context, null);
	}

	public ChatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Every attribute is read before the TypedArray is recycled at the end, and
		// recordLinearLayout is found before setSendShow uses it.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ChatView);
		
		mEmptyTip = typedArray.getString(R.styleable.ChatView_emptyTip);
		LayoutInflater.from(getContext()).inflate(R.layout.view_chatview, this,
				true);
		
		mChatListView = (ChatListView) findViewById(R.id.chatListView);
		mChatListView
		.setOnRefreshListener2(new ChatListViewOnRefreshListener2());
		if (!TextUtils.isEmpty(mEmptyTip)) {
			mChatListView.setEmptyTip(mEmptyTip);
		}
		mShowSendBar = typedArray.getBoolean(R.styleable.ChatView_showSendBar, true);
		mShowTime = typedArray.getBoolean(R.styleable.ChatView_showTime, true);
		mShowUser = typedArray.getBoolean(R.styleable.ChatView_showUser, true);
		// A value other than the two constants makes neither pull listener branch act.
		mRefreshOrder = typedArray.getInt(R.styleable.ChatView_refreshOrder, REFRESH_FRON_FOOT);
		
		mRecordLinearLayout = (LinearLayout) findViewById(R.id.recordLinearLayout);
		
		setSendShow(context, mShowSendBar);
		
		mChatListView.setIsShownTime(mShowTime);
		mChatListView.setIsShowUser(mShowUser);
		
		
		typedArray.recycle();
	}
	
	public void setSendShow(Context context, boolean showSend) {
		// The text box and button are looked up and wired only when the bar is shown; otherwise
		// mContentText stays null until a later call with true.
		if (showSend) {
			mRecordLinearLayout.setVisibility(View.VISIBLE);
			mContentText = (EditText) findViewById(R.id.messageEditText);
			mSendButton = (Button) findViewById(R.id.sendButton);
			EditTextUtil.noEmojEdit(context, mContentText, mSendButton, false);//无表情
			mSendButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Blank or whitespace-only input only shows a toast; other text goes to the
					// listener, and the box is cleared even when no listener is set.
					String msg = mContentText.getText().toString().trim();
					if (msg == null || "".equals(msg)) {
						ToastUtil.msgShow(getContext(), "请输入要发送的消息", Toast.LENGTH_SHORT);
					} else {
						if (messageListener != null) {
							messageListener.sendMessage(msg, chatHandler);
						}
						clearContent();
					}
				}
			});
		} else {
			mRecordLinearLayout.setVisibility(View.GONE);
		}
	}
	
	private void clearContent() {
		mContentText.setText("");
	}
	
	public void setChatContent(List<ChatContent> chatContents) {
		mChatListView.setChatContents(chatContents); 
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * 下拉刷新监听实现
	 * 
	 */
	private class ChatListViewOnRefreshListener2 implements
			OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			if (mRefreshOrder == REFRESH_FRON_HEAD) {
				refreshView.getLoadingLayoutProxy(true, false).setPullLabel(
						"下拉刷新");
				if (messageListener != null) {
					currtPage = 1;
					messageListener.refreshMessage(currtPage, chatHandler);
				}
			}
			// 下拉加载更多
			else if (mRefreshOrder == REFRESH_FRON_FOOT) {
				refreshView.getLoadingLayoutProxy(true, false).setPullLabel(
						"下拉加载更多");
				if (messageListener != null) {
					currtPage = currtPage + 1;
					messageListener.loadMoreMessage(currtPage, chatHandler);
				}
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			if (mRefreshOrder == REFRESH_FRON_HEAD) {
				currtPage = currtPage + 1;
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
						"上拉加载更多");
				if (messageListener != null) {
					messageListener.loadMoreMessage(currtPage, chatHandler);
				}
			}
			// 上拉刷新
			else if (mRefreshOrder == REFRESH_FRON_FOOT) {
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
				if (messageListener != null) {
					currtPage = 1;
					messageListener.refreshMessage(currtPage, chatHandler);
				}
			}
		}
	}

	public class ChatHandler extends Handler{
		
		public ChatHandler(Looper looper) {
			super(looper);
		}

		public void sendMessageSucceed() {
			sendEmptyMessage(SEND_MSG_OK);
		}
		
		public void sendMessageFailure() {
			sendEmptyMessage(SEND_MSG_ERROR);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_MSG:
				
				break;
			// These fixed edges match the REFRESH_FRON_FOOT layout, where the end reloads and the
			// start loads more.
			case REFRESH_MSG:
				mChatListView.getChatListView().setMode(Mode.PULL_FROM_END);
				mChatListView.getChatListView().setRefreshing(true);
				break;
			case LOAD_MORE_MSG:
				mChatListView.getChatListView().setMode(Mode.PULL_FROM_START);
				mChatListView.getChatListView().setRefreshing(true);
				break;
			// A refresh result replaces the whole list, and a null or empty one shows the empty
			// view; the list then scrolls to its bottom.
			case REFRESH_MSG_OK:{
				
				mChatListView.getChatListView().onRefreshComplete();
				mChatListView.getChatListView().setMode(mPullMode);
				
				mChatListView.getEmptyView().setVisibility(View.GONE);
				List<ChatContent> chatContents = (List<ChatContent>) msg.obj;
				mChatListView.clearChatData();
				if (chatContents != null && chatContents.size() > 0) {
					
					mChatListView.setChatContents(chatContents);
				} else {
					mChatListView.getEmptyView().setVisibility(View.VISIBLE);
				}
				
				mChatListView.getChatListView().getRefreshableView().smoothScrollToPosition(mChatListView.getChatAdapter().getCount());
				
				break;
			}

			// New rows go below in HEAD order and above in FOOT order; a null or empty page only
			// ends the spinner.
			case LOAD_MORE_MSG_OK:{
				mChatListView.getChatListView().onRefreshComplete();
				mChatListView.getChatListView().setMode(mPullMode);
				
				List<ChatContent> chatContients = (List<ChatContent>) msg.obj;
				if (chatContients != null && chatContients.size() > 0) {
					
					if (mRefreshOrder == REFRESH_FRON_HEAD) {
						mChatListView.appendChatContents(chatContients);
					} else {
						mChatListView.appendTopChatContents(chatContients);
					}
				}
				
				break;
			}
				
			case SEND_MSG_OK:
				// Forces a pull from the edge that reloads page 1 for the current order: start for
				// REFRESH_FRON_HEAD, end for REFRESH_FRON_FOOT.
				mChatListView.getChatListView().setMode(mRefreshOrder == REFRESH_FRON_HEAD ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
				mChatListView.getChatListView().setRefreshing(true);
				break;
				
			// A failed send only ends the spinner; the typed text was already cleared when the
			// button was tapped.
			case SEND_MSG_ERROR:
				mChatListView.getChatListView().onRefreshComplete();
				mChatListView.getChatListView().setMode(mPullMode);
				
				break;
				
			// Shows the empty view only when no rows remain from before.
			case REFRESH_MSG_ERROR:
				mChatListView.getChatListView().onRefreshComplete();
				mChatListView.getChatListView().setMode(mPullMode);
				mChatListView.getEmptyView().setVisibility(mChatListView.getChatAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
				break;
				
			case LOAD_MORE_MSG_ERROR:
				// The page that failed is asked for again by the next load-more.
				currtPage = currtPage - 1;
				mChatListView.getChatListView().onRefreshComplete();
				mChatListView.getChatListView().setMode(mPullMode);
				
				break;

			default:
				
				break;
			}
		}
		
		public void sendRefreshDataSucceed(List<ChatContent> chatContents) {
			Message msg = obtainMessage();
			msg.what = REFRESH_MSG_OK;
			msg.obj = chatContents;
			sendMessage(msg);
		}
		
		/**
		 * Both failure senders ignore their list argument and queue only the code.
		 */
		public void sendRefreshDataFailure(List<ChatContent> chatContents) {
			Message msg = obtainMessage();
			msg.what = REFRESH_MSG_ERROR;
			sendMessage(msg);
		}
		
		public void sendLoadMoreDataSucceed(List<ChatContent> chatContents) {
			Message msg = obtainMessage();
			msg.what = LOAD_MORE_MSG_OK;
			msg.obj = chatContents;
			sendMessage(msg);
		}
		
		public void sendLoadMoreDataFailure(List<ChatContent> chatContents) {
			Message msg = obtainMessage();
			msg.what = LOAD_MORE_MSG_ERROR;
			sendMessage(msg);
		}
		
	}

	/**
	 * 发送、刷新和加载更多消息的回调
	 */
	public interface IMessageListener {
		
		/**
		 * Receives trimmed, non-empty text from the send button; sendMessageSucceed then reloads
		 * page 1, and sendMessageFailure only stops the spinner.
		 */
		public void sendMessage(String content, ChatHandler chatHandler);
		
		/**
		 * page is always 1 here; the listener answers through sendRefreshDataSucceed or
		 * sendRefreshDataFailure.
		 */
		public void refreshMessage(int page, ChatHandler chatHandler);
		
		/**
		 * page is one more than the last page asked for; reporting through sendLoadMoreDataFailure
		 * is what steps currtPage back.
		 */
		public void loadMoreMessage(int page, ChatHandler chatHandler);
	}
	
	
}
