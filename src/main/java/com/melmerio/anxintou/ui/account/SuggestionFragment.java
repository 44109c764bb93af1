/*
 * Runs a chat-style feedback screen whose history is stored locally as a JSON list of Suggestion
 * records, under a cache key built from OPER_KEY plus the user id. After the view is created,
 * initChatView attaches a message listener to the ChatView and asks it to refresh. The refresh
 * reads the cache, converts each record into a ChatContent and hands the list back through the
 * chat handler. A send of at least ten characters goes to the server. On success it appends the
 * user's message and a canned reply, rewrites the whole cached list and refreshes again, so the
 * view always shows what was last saved.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.chatlist.ChatContent;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.Suggestion;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.chat.ChatView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 反馈与建议
 */
public class SuggestionFragment extends CrmBaseTitleBarLoadDataFragment {

    /**
     * Prefix of the local cache key; the user id is appended, so each user's history is stored
     * under its own entry.
     */
    public static final String OPER_KEY = "userCommitFeedback";

    @InjectView(R.id.chatview)
    private ChatView mChatView;

    /**
     * In-memory history: replaced by the parsed cache on each refresh, appended to after a
     * successful send, then written back in full.
     */
    private List<Suggestion> suggestionList;

    public SuggestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suggestion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChatView();
    }

    @Override
    protected void initData() {
    }

    /** 初始化Chat View */
    private void initChatView() {
        // Pull-to-refresh is off, so history is loaded only through the explicit refreshMessage
        // calls in this class.
        mChatView.setPullMode(PullToRefreshBase.Mode.DISABLED);
        mChatView.setMessageListener(new ChatView.IMessageListener() {

            @Override
            public void sendMessage(final String msg, final ChatView.ChatHandler chatHandler) {
                // Rejects null, empty or short input; a 9-character message only shows the toast,
                // and no request is sent.
                if (TextUtils.isEmpty(msg) || msg.length() < 10) {
                    ToastUtil.msgShow(mActivity, "请至少输入10个字", Toast.LENGTH_SHORT);
                    return;
                }

                addProgressSave();
                // The user id is turned into a string by concatenation; server errors go to
                // SaveErrorResponseHandler and leave the list untouched.
                InterfaceManagerMain.userCommitFeedback(mActivity, user.getUser_id() + "", user.getMobileid(), "", msg, new SaveSuccessCallbackResponseHandler(new ICallbackListener() {
                    @Override
                    public void callback(Object data) {
                        // Guards the case where a send succeeds before any refresh has filled the
                        // list.
                        if (suggestionList == null) {
                            suggestionList = new ArrayList<Suggestion>();
                        }
                        Suggestion message = new Suggestion();
                        message.setUser_id(user.getUser_id() + "");
                        message.setPhone(user.getMobileid());
                        message.setContent(msg);
                        message.setDatetime(new Date());
                        // True marks the user's own message; refreshCharViewMessage maps this flag
                        // to ChatContent's self flag.
                        message.setCustomerSuggestion(true);
                        suggestionList.add(message);

                        // The canned acknowledgement from resources is stored with the flag false,
                        // so it renders as the other side of the chat.
                        Suggestion reply = new Suggestion();
                        reply.setUser_id(user.getUser_id() + "");
                        reply.setPhone(user.getMobileid());
                        reply.setContent(mActivity.getString(R.string.suggestion_reply));
                        reply.setDatetime(new Date());
                        reply.setCustomerSuggestion(false);
                        suggestionList.add(reply);

                        // 保存到本地
                        CommonCache cache = new CommonCache();
                        // The entire list is serialized with fastjson and overwrites the same key,
                        // so the cache always holds the complete history.
                        cache.setKey(OPER_KEY + user.getUser_id());
                        cache.setValue(JSON.toJSONString(suggestionList));
                        try {
                            cacheDaoHelper.saveCommonCache(cache);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // ui
                        mChatView.refreshMessage();
                    }
                }) , new SaveErrorResponseHandler());
            }

            @Override
            public void refreshMessage(final int n, final ChatView.ChatHandler chatHandler) {
                // Ignores n and rebuilds the whole history from the cache each time.
                refreshCharViewMessage(chatHandler);
            }

            @Override
            public void loadMoreMessage(final int n, final ChatView.ChatHandler chatHandler) {

            }

        });

        // Triggers the first load, which reaches refreshCharViewMessage through the listener
        // above.
        mChatView.refreshMessage();
    }

    /** 刷新获取Chat信息 */
    private void refreshCharViewMessage(final ChatView.ChatHandler chatHandler) {
        try {
            // If no cache entry exists, suggestionList keeps whatever it held before.
            CommonCache cache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY + user.getUser_id());
            if (cache != null) {
                suggestionList = JSON.parseObject(cache.getValue(), new TypeReference<List<Suggestion>>(){});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An empty history is seeded with a welcome entry that is not saved here; after the first
        // successful send it is persisted along with the new pair.
        if (suggestionList == null || suggestionList.size() < 1) {
            suggestionList = new ArrayList<Suggestion>();
            Suggestion suggestion = new Suggestion();
            suggestion.setUser_id(user.getUser_id() + "");
            suggestion.setPhone(user.getMobileid());
            suggestion.setContent(mActivity.getString(R.string.suggestion_reply_title));
            suggestion.setDatetime(new Date());
            suggestion.setCustomerSuggestion(false);
            suggestionList.add(suggestion);
        }

        // Every entry is shown under the user's real name, and its Date becomes epoch milliseconds
        // for the chat view.
        List<ChatContent> list = new ArrayList<ChatContent>();
        if (suggestionList != null && suggestionList.size() > 0) {
            ChatContent content;
            for (Suggestion suggestion : suggestionList) {
                content = new ChatContent();
                content.setContent(suggestion.getContent());
                content.setSelf(suggestion.isCustomerSuggestion());
                content.setName(user.getUser_realname());
                content.setTime(suggestion.getDatetime().getTime());
                list.add(content);
            }
        }
        // Hands the converted list to the chat view through the handler it passed in.
        if (list != null && list.size() > 0) {
            chatHandler.sendRefreshDataSucceed(list);
        } else {
            chatHandler.sendRefreshDataFailure(list);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void setTitleBarTitles() {
        // Sets the single title shown in the title bar.
        super.setOnlyOneTitle("反馈与建议");
    }

    @Override
    protected void setTitleBarLeftBtn() {
        super.setLeftBtnBack();
    }

    @Override
    protected void setTitleBarRightBtn() {
        // none
    }

    @Override
    public void refreshData() {
        // none
    }

}
