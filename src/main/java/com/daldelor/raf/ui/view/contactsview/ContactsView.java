/*
 * Shows a searchable contact list: it inflates a layout holding a pull-to-refresh list, an
 * alphabet scroll bar with a letter popup, a search box and an empty-state notice, and wires them
 * to a list adapter. setContacts sorts the given contacts by sort key and hands them to the
 * adapter. Typing in the search box filters that same list into the adapter, and clearing the box
 * restores the full list. The adapter type follows the multiple-select flag, and setIsMulSelect
 * replaces it, so adapter settings and listeners applied earlier are not carried over by that
 * call. Row callbacks record the first visible row, which the next setContacts scrolls back to,
 * and the progress methods map onto the list's refresh state.
 */
package com.daldelor.raf.ui.view.contactsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.util.PhoneUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 联系人列表视图控件
 */
public class ContactsView extends LinearLayout implements IProgress {

    public static final int ON_DRAG_TO_RIGHT = 0;
    public static final int ON_DRAG_TO_MIDDLE = 1;
    public static final int ON_DRAG_TO_LEFT = 2;

    /**
     * Full sorted list last passed to setContacts; search results and alphabet jumps are both
     * derived from it.
     */
    private List<Contacts> mContacts;
    private ContactsViewAdapterMethod mContactsViewAdapter;
    private ContactsListView mContactsView;
    private AlphabetScrollBar mAlphabetScrollBar;
    private TextView mLetterNotice;
    private EditText mSearchEdit;
    private TextView mNotice;
    private int mDefaultUserPic;
    private TypedArray ta;
    private boolean isMultipleSelect;

    /**
     * First visible row, recorded when a row callback fires and restored after the next
     * setContacts; starts at the top.
     */
    private int currentPosition = 0;
    private Context context;

    public ContactsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Reads the XML attributes before initView, because initView picks the adapter from
     * isMultipleSelect; the context-only constructor leaves the picture id at 0 and single select.
     */
    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ta = context.obtainStyledAttributes(attrs, R.styleable.ContactsView);
        mDefaultUserPic = ta.getResourceId(R.styleable.ContactsView_default_user_pic, R.drawable.view_image_default);
        isMultipleSelect = ta.getBoolean(R.styleable.ContactsView_is_multiple_select, false);
        // The values are already copied into fields, so the typed array can be recycled before the
        // view is built.
        ta.recycle();
        initView();
    }

    /**
     * 设置默认头像，可在选择联系人前设置，同时可根据情况动态更改默认头像
     *
     * @param resourceId 默认头像资源Id
     */
    public void setDefaultImageResource(int resourceId) {
        this.mDefaultUserPic = resourceId;
        // Keeping the field as well means a later setIsMulSelect gives the same picture to the new
        // adapter.
        mContactsViewAdapter.setDefaultImageSource(mDefaultUserPic);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_contacts, this, true);
        mContactsView = (ContactsListView) findViewById(R.id.pbListview);
        mContacts = new ArrayList<>();
        if (isMultipleSelect) {
            mContactsViewAdapter = new CheckedListAdapter(context);   // 多选
        } else {
            mContactsViewAdapter = new NormalListAdapter(context);    // 单选
        }
        mContactsViewAdapter.setIsMultipleSelect(isMultipleSelect);
        mContactsViewAdapter.setDefaultImageSource(mDefaultUserPic);

        mContactsView.setAdapter(mContactsViewAdapter);

        mAlphabetScrollBar = (AlphabetScrollBar) findViewById(R.id.alphabetscrollbar);
        mAlphabetScrollBar.setOnTouchBarListener(new AlphabetScrollBar.OnTouchBarListener() {
            @Override
            public void onTouch(String _currentKey) {
                // Linear scan for the first contact whose first sort key equals the touched
                // letter, ignoring case; because mContacts is sorted, that is the top of the
                // group, e.g. keys A, B, C, C and a touch on "c" selects index 2, and no match
                // leaves the list where it is.
                for (int i = 0; i < mContacts.size(); i++) {
                    String sortKey = mContacts.get(i).getSortKeyFirst();
                    if (!TextUtils.isEmpty(sortKey) && sortKey.compareToIgnoreCase(_currentKey) == 0) {
                        mContactsView.setSelection(i);
                        break;
                    }
                }
            }
        });
        mLetterNotice = (TextView) findViewById(R.id.pbLetterNotice);
        mAlphabetScrollBar.setTextView(mLetterNotice);
        mNotice = (TextView) findViewById(R.id.pbNocontactsNotice);
        mSearchEdit = (EditText) findViewById(R.id.pbSearchEdit);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the whole box text, not the changed span; an empty box restores the full
                // list and hides the notice, otherwise the list is filtered and the scroll bar
                // hidden, since its jumps index mContacts rather than the filtered results.
                String searchContent = mSearchEdit.getText().toString();
                if (TextUtils.isEmpty(searchContent)) {
                    mAlphabetScrollBar.setVisibility(View.VISIBLE);
                    mContactsViewAdapter.setContactsList(mContacts);
                    mNotice.setVisibility(View.GONE);
                } else {
                    search(searchContent);
                    mAlphabetScrollBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 设置是否多选
     *
     * @param isMulSelect 是否多选
     */
    public void setIsMulSelect(boolean isMulSelect) {
        // Same as the three-argument form with no pre-selected ids or names.
        setIsMulSelect(isMulSelect, null);
    }

    public void setIsNoPicture(boolean isNoPicture) {
        mContactsViewAdapter.setIsNoPicture(isNoPicture);
    }

    /**
     * 多选，支持预选部分联系人
     *
     * @param isMulSelect     是否多选
     * @param preSelectIdList 已选中的联系人Id
     */
    public void setIsMulSelect(boolean isMulSelect, List<String> preSelectIdList) {
        setIsMulSelect(isMulSelect, preSelectIdList, null);
    }

    /**
     * 多选，支持预选部分联系人
     *
     * @param isMulSelect       是否多选
     * @param preSelectIdList   已选中的联系人Id
     * @param preSelectNameList 已选中的联系人名字
     */
    public void setIsMulSelect(boolean isMulSelect, List<String> preSelectIdList, List<String> preSelectNameList) {
        // Builds a fresh adapter for the chosen mode; pre-selection lists are applied only in
        // multiple-select mode.
        isMultipleSelect = isMulSelect;
        if (isMultipleSelect) {
            mContactsViewAdapter = new CheckedListAdapter(context);
            mContactsViewAdapter.setSeletedIdList(preSelectIdList);
            mContactsViewAdapter.setSeletedNameList(preSelectNameList);
        } else {
            mContactsViewAdapter = new NormalListAdapter(context);
        }
        mContactsViewAdapter.setIsMultipleSelect(isMultipleSelect);
        mContactsViewAdapter.setDefaultImageSource(mDefaultUserPic);
        // Gives the new adapter the full list, not any current search result, so an active filter
        // is not shown until the search text changes.
        mContactsViewAdapter.setContactsList(mContacts);

        mContactsView.setAdapter(mContactsViewAdapter);
    }

    public void setIsSingleInMultiple(boolean isSingleInMultiple) {
        mContactsViewAdapter.setIsSingleInMultiple(isSingleInMultiple);
    }

    /**
     * Returns null in single-select mode; otherwise the selected ids come from the adapter.
     */
    public ArrayList<String> getSelectContactsId() {
        if (!isMultipleSelect)
            return null;
        else
            return mContactsViewAdapter.getSelectContacts();
    }

    /**
     * Same rule as getSelectContactsId, returning the selected names.
     */
    public ArrayList<String> getSelectContactsName() {
        if (!isMultipleSelect)
            return null;
        else
            return mContactsViewAdapter.getSelectNameList();
    }

    /**
     * 设置联系人列表
     *
     * @param contacts 联系人列表
     */
    public void setContacts(List<Contacts> contacts) {
        // Clears the search box first so the new list is shown unfiltered and the scroll bar is
        // visible.
        mSearchEdit.setText("");
        if (contacts == null || contacts.isEmpty()) {
            mNotice.setText("暂无内容");
            mNotice.setVisibility(View.VISIBLE);
        } else {
            mNotice.setVisibility(View.GONE);
        }
        // Sorts the caller's list in place, and the view keeps that same list, so later changes by
        // the caller show up here. A null list is kept as an empty one.
        if (contacts == null) {
            contacts = new ArrayList<Contacts>();
        }
        Collections.sort(contacts, new ComparatorPY());
        this.mContacts = contacts;
        mContactsViewAdapter.setContactsList(contacts);

        // The list is never null at this point; the saved row is restored only while it is in
        // range, and the call is posted so it runs after setContacts returns and the adapter holds
        // the new data.
        if (contacts != null && currentPosition < contacts.size())
            mContactsView.post(new Runnable() {
                @Override
                public void run() {
                    mContactsView.getRefreshableView().setSelection(currentPosition);
                }
            });
    }

    public void setOnDragToRightListener(CallBackInterface listener) {
        mContactsViewAdapter.setDragToRightListener(listener);
    }

    public void setOnDragToLeftListener(CallBackInterface listener) {
        mContactsViewAdapter.setDragToLeftListener(listener);
    }

    public void setOnClickListener(final CallBackInterface listener) {
        mContactsViewAdapter.setOnClickListener(new CallBackInterface() {
            @Override
            public void todo(View view, Contacts contacts) {
                // Records the scroll position before forwarding, so the next setContacts can
                // return to it.
                currentPosition = mContactsView.getRefreshableView().getFirstVisiblePosition();
                listener.todo(view, contacts);
            }
        });
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
        mContactsView.setOnRefreshListener(listener);
    }

    @Override
    public void showProgress() {
        // Both hideProgress and stopProgress end the refresh the same way.
        mContactsView.setRefreshing();
    }

    @Override
    public void hideProgress() {
        mContactsView.onRefreshComplete();
    }

    public void setOnPullEventListener(PullToRefreshBase.OnPullEventListener<ListView> listener) {
        mContactsView.setOnPullEventListener(listener);
    }

    /**
     * 比较联系人名字的排序方式（按照首字母的Ascii码排序，若首字母有#，则将#放在最后）
     */
    class ComparatorPY implements Comparator<Contacts> {
        @Override
        public int compare(Contacts lhs, Contacts rhs) {
            // Either key null makes the pair equal. If either key is exactly "#", the
            // case-insensitive result is negated so "#" sorts last, e.g. "#" against "A" gives a
            // negative value that becomes positive, placing "#" after "A"; two "#" keys still
            // compare as 0.
            String str1 = lhs.getSortKey();
            String str2 = rhs.getSortKey();
            if (str1 == null || str2 == null) {
                return 0;
            }
            if ("#".equals(str1) || "#".equals(str2)) {
                return str1.compareToIgnoreCase(str2) * -1;
            } else
                return str1.compareToIgnoreCase(str2);
        }
    }

    private void search(String searchContent) {
        List<Contacts> resultContacts = new ArrayList<>();
        // Keeps mContacts untouched and hands only the matches to the adapter, with a different
        // notice text when nothing matches.
        for (Contacts contact : mContacts) {
            if (isContains(contact, searchContent)) {
                resultContacts.add(contact);
            }
        }
        if (resultContacts.isEmpty()) {
            mNotice.setText("暂无匹配内容");
            mNotice.setVisibility(View.VISIBLE);
        } else {
            mNotice.setVisibility(View.GONE);
        }
        Collections.sort(resultContacts, new ComparatorPY());
        mContactsViewAdapter.setContactsList(resultContacts);
    }

    private boolean isContains(Contacts c, String searchString) {
        // && binds tighter than ||, so each field is null-checked before its contains test; the
        // match is a case-sensitive substring test on the titles and their full and short pinyin,
        // e.g. "zs" matches a short pinyin of "zs" but not "ZS".
        return c.getTitle() != null &&
                c.getTitle().contains(searchString) ||
                c.getSubTitle() != null && c.getSubTitle().contains(searchString) ||
                c.getSutTitle2() != null && c.getSutTitle2().contains(searchString) ||
                c.getPinyin() != null && c.getPinyin().contains(searchString) ||
                c.getShortPinyin() != null && c.getShortPinyin().contains(searchString) ||
                c.getSubTitlePinyin() != null && c.getSubTitlePinyin().contains(searchString) ||
                c.getSubTitleShortPinyin() != null && c.getSubTitleShortPinyin().contains(searchString);
    }

    /**
     * Ready-made row callback that dials the contact's phone number; it is an inner class so it
     * can record the scroll position first.
     */
    public class DialCallBack implements CallBackInterface {
        @Override
        public void todo(View v, Contacts model) {
            currentPosition = mContactsView.getRefreshableView().getFirstVisiblePosition();
            PhoneUtils.dialPhone(getContext(), model.getPhoneNumber());
        }
    }

    /**
     * Same as DialCallBack, but opens a text message to the contact's number.
     */
    public class SmsCallBack implements CallBackInterface {
        @Override
        public void todo(View v, Contacts model) {
            currentPosition = mContactsView.getRefreshableView().getFirstVisiblePosition();
            PhoneUtils.smsPhone(getContext(), model.getPhoneNumber());
        }
    }

    @Override
    public int getProgressCount() {
        // Always reports no count.
        return 0;
    }

    @Override
    public void stopProgress() {
        mContactsView.onRefreshComplete();
    }

    @Override
    public boolean isShowing() {
        // Showing means the pull-to-refresh list is currently refreshing.
        return mContactsView.isRefreshing();
    }

    /**
     * 联系人行操作（点击、拖动）的回调接口
     */
    public interface CallBackInterface {
        /**
         * Receives the row view that was acted on and that row's contact.
         */
        public void todo(View v, Contacts model);
    }
}
