/*
 * Gives a title-bar fragment a first data load on a background task. It then counts outstanding
 * load and save requests with two atomic counters and sends every UI effect through a Handler on
 * the main thread. Subclasses supply initData, refreshData and refreshView; the nested response
 * handlers call removeProgress or removeProgressSave on each reply. When a counter reaches zero
 * they rebuild the data (initDataProcess), end the save (saveDataFinished) or post an error
 * message. onViewCreated must run before init, since it creates the handler and the progress
 * indicators that later steps use.
 */
package com.melmerio.anxintou.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.ui.view.progress.ProgressTitleUtil;
import com.daldelor.raf.util.LogUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.util.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带标题栏的数据加载,保存基础类
 */
public abstract class CrmBaseTitleBarLoadDataFragment extends CrmBaseTitleBarFragment {

    /**
     * Message codes ThisHandler handles itself; any other code goes to handleOtherMessage, so
     * subclasses use codes outside 1000–1006.
     */
    protected static final int MSG_WHAT_ONCOMPLETE = 1000;
    protected static final int MSG_WHAT_REFRSH_VIEW = 1001;
    protected static final int MSG_WHAT_ONWAIT = 1002;
    protected static final int MSG_WHAT_ONWAIT_SAVE = 1003;
    protected static final int MSG_WHAT_ONCOMPLETE_SAVE = 1004;
    protected static final int MSG_WHAT_ONERROR = 1005;
    protected static final int MSG_WHAT_ONERROR_SAVE = 1006;

    /**
     * 刷新计数，计数归零时才处理刷新结果
     */
    protected final AtomicInteger processCounter = new AtomicInteger(0);
    /**
     * Save counterpart of processCounter, moved by addProgressSave/removeProgressSave and forced
     * to 0 by SaveErrorStopResponseHandler.
     */
    protected final AtomicInteger processCounterSave = new AtomicInteger(0);

    /*** true：仅初始化一次 */
    protected boolean isOnlyInitOnce = false;

    /*** true：保存后刷新数据显示 */
    protected boolean isRefreshAfterSave = true;

    /*** true：保存后finish */
    protected boolean isFinishPageAfterSave = false;

    /**
     * Title-bar indicator set in onViewCreated; subclasses may replace it after calling
     * super.onViewCreated.
     */
    protected IProgress mProgress;
    /**
     * Separate indicator for saves, so load and save progress show and hide independently.
     */
    protected IProgress mProgressSave;

    /**
     * Not reset in onViewCreated, so when this fragment instance gets a new view, onStart skips
     * init if isOnlyInitOnce is set.
     */
    protected boolean isInitedOnce = false;

    /**
     * Null until onViewCreated; addProgress and its siblings check for null, while initDataProcess
     * and the error handlers use it directly and need the view to exist.
     */
    protected Handler mHandler;

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // Drops queued messages so no pending refreshView or progress call runs against the
            // destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mProgress != null) {
            mProgress.stopProgress();
        }
        if (mProgressSave != null) {
            mProgressSave.stopProgress();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Counters restart for each new view, so requests counted against an earlier view do not
        // hold back the zero check.
        processCounter.set(0);
        processCounterSave.set(0);
        mHandler = new ThisHandler(this);
        // Installs a title-bar indicator on the host context and reads it back, so mProgress is
        // whatever getProgress then returns.
        mContext.setProgress(new ProgressTitleUtil(mTitleBar));
        mProgress = mContext.getProgress();
        mProgressSave = new ProgressDialogUtil(mActivity, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With isOnlyInitOnce, only the first onStart loads; otherwise every onStart, such as
        // returning from another activity, loads again.
        if (isOnlyInitOnce) {
            if (isInitedOnce) {
                return;
            }
            isInitedOnce = true;
        }
        // 代碼到这里一般只执行一次
        init();
    }

    protected void init() {
        initProcess();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * once it is collected, messages are ignored.
     */
    private static class ThisHandler extends Handler {

        private WeakReference<CrmBaseTitleBarLoadDataFragment> mOuter;

        public ThisHandler(CrmBaseTitleBarLoadDataFragment frag) {
            mOuter = new WeakReference<CrmBaseTitleBarLoadDataFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            final CrmBaseTitleBarLoadDataFragment frg = mOuter.get();
            if (frg != null) {
                switch (msg.what) {
                    case MSG_WHAT_ONCOMPLETE: // 下拉刷新完成
                        frg.onRefreshComplete();
                        break;
                    case MSG_WHAT_ONCOMPLETE_SAVE: // 保存完成
                        frg.onRefreshSaveComplete();
                        break;
                    case MSG_WHAT_ONWAIT: // 下拉刷新中
                        frg.onRefreshStart();
                        break;
                    case MSG_WHAT_ONWAIT_SAVE: // 保存中
                        frg.onRefreshSaveStart();
                        break;
                    case MSG_WHAT_REFRSH_VIEW: // 刷新视图
                        // An exception from refreshView is logged and does not propagate out of
                        // handleMessage on the main thread.
                        try {
                            frg.refreshView();
                        } catch (Exception e) {
                            LogUtil.e("UI", "刷新页面异常", e);
                        }
                        break;
                    case MSG_WHAT_ONERROR:
                        // A missing or non-String obj becomes an empty string, so
                        // refreshDataFailed never receives null; an error reply carrying null
                        // shows an empty toast.
                        String errString = "";
                        if (msg.obj != null && msg.obj instanceof String) {
                            errString = (String) msg.obj;
                        }
                        frg.refreshDataFailed(errString);
                        break;
                    case MSG_WHAT_ONERROR_SAVE:
                        errString = "";
                        if (msg.obj != null && msg.obj instanceof String) {
                            errString = (String) msg.obj;
                        }
                        frg.saveDataFailed(errString);
                        break;
                    default:
                        // 其他Handler
                        frg.handleOtherMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * Receives every message code not handled above; does nothing unless a subclass overrides it.
     */
    protected void handleOtherMessage(Message msg) {

    }

    /**
     * 初始化数据加载
     * <p/>
     * 执行此方法一般只在此Fragment初始化执行一次
     * <p/>
     */
    private class InitAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread: initData, the posting of the view refresh and
            // refreshData all run here, and any exception from them turns into false.
            boolean loaded = false;
            try {
                initDataProcess();
                refreshData();
                loaded = true;
            } catch (Exception e) {
                LogUtil.e("DATA", "数据加载错误", e);
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // onPostExecute runs on the main thread, so the failure toast can be shown directly
            // without the handler.
            if (!loaded) {
                refreshDataFailed("数据加载错误");
            }
        }
    }

    /**
     * Each call starts a fresh task; calling it again while one is running starts a second load
     * alongside it.
     */
    protected void initProcess() {

        InitAsyncTask asyncTask = new InitAsyncTask();
        asyncTask.execute();

    }

    protected abstract void initData();

    /**
     * 加载数据
     * <p/>
     * 加载结果由刷新回调处理：processCounter减一，等于0时隐藏刷新状态，成功则刷新视图，失败则提示错误信息
     */
    public abstract void refreshData();

    protected abstract void refreshView();

    protected void initDataProcess() {

        // initData runs on the calling thread, which is the background task on first load;
        // refreshView always runs later on the main thread through the handler.
        initData();
        mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);

    }

    public void onRefreshComplete() {
        if (mProgress != null) {
            mProgress.hideProgress();
        }
    }

    public void onRefreshSaveComplete() {
        if (mProgressSave != null)
            mProgressSave.hideProgress();
    }

    public void onRefreshStart() {
        if (mProgress != null) {
            mProgress.showProgress();
        }
    }

    public void onRefreshSaveStart() {
        // The isShowing check keeps several concurrent saves from showing the dialog again.
        if (mProgressSave != null && !mProgressSave.isShowing())
            mProgressSave.showProgress();
    }

    public void addProgress() {
        // Each increment must be matched by one removeProgress from a response handler; show is
        // posted for every request.
        processCounter.incrementAndGet();
        if (mHandler != null)
            mHandler.sendEmptyMessage(MSG_WHAT_ONWAIT);
    }

    public void removeProgress() {
        // Hide is posted on every reply, not only at zero, so the indicator can hide while other
        // requests are still pending.
        processCounter.decrementAndGet();
        if (mHandler != null)
            mHandler.sendEmptyMessage(MSG_WHAT_ONCOMPLETE);
    }

    public void addProgressSave() {
        processCounterSave.incrementAndGet();
        if (mHandler != null)
            mHandler.sendEmptyMessage(MSG_WHAT_ONWAIT_SAVE);
    }

    public void removeProgressSave() {
        processCounterSave.decrementAndGet();
        if (mHandler != null)
            mHandler.sendEmptyMessage(MSG_WHAT_ONCOMPLETE_SAVE);
    }

    /**
     * Every reply reaches its callback; only the reply that brings the counter to 0 then rebuilds
     * the view.
     */
    public class RefreshSuccessCallbackResponseHandler implements ISuccessResponseHandler<Object> {
        /**
         * May be null, in which case only the counting and rebuild happen.
         */
        private ICallbackListener callback;

        public RefreshSuccessCallbackResponseHandler(ICallbackListener callback) {
            this.callback = callback;
        }

        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            if (callback != null)
                callback.callback(retObj);
            // With two requests outstanding the counter goes 2→1 on the first reply (callback
            // only) and 1→0 on the second (callback, then initDataProcess).
            if (processCounter.get() == 0) {
                initDataProcess();
            }
        }
    }

    public class RefreshSuccessResponseHandler implements ISuccessResponseHandler<Object> {

        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            if (processCounter.get() == 0) {
                initDataProcess();
            }
        }
    }

    /**
     * Errors count down too; the error is shown only if this reply brings the counter to zero, so
     * an earlier error in a batch is only logged.
     */
    public class RefreshErrorResponseHandler implements IErrorResponseHandler<String> {

        @Override
        public void error(String retObj) throws Exception {
            LogUtil.e("NET", "网络异常", retObj);
            removeProgress();
            if (processCounter.get() == 0) {
                mHandler.sendMessage(getErrorMessage(MSG_WHAT_ONERROR, retObj));
            }
        }
    }

    private Message getErrorMessage(int what, String err) {
        // obj may be null here; handleMessage turns that into an empty string.
        Message msg = new Message();
        msg.what = what;
        msg.obj = err;
        return msg;
    }

    /**
     * Runs on the main thread, from the handler or from onPostExecute.
     */
    protected void refreshDataFailed(String err) {

        ToastUtil.msgShow(mActivity, err, Toast.LENGTH_SHORT);
        LogUtil.e("NET", "保存失败", err);
    }

    /**
     * As in the refresh variant, the callback runs for every reply. saveDataFinished waits for
     * zero.
     */
    public class SaveSuccessCallbackResponseHandler implements ISuccessResponseHandler<Object> {
        private ICallbackListener callback;

        public SaveSuccessCallbackResponseHandler(ICallbackListener callback) {
            this.callback = callback;
        }

        @Override
        public void success(Object retObj) throws Exception {
            removeProgressSave();
            if (callback != null)
                callback.callback(retObj);
            if (processCounterSave.get() == 0) {
                saveDataFinished();
            }
        }
    }

    public class SaveSuccessResponseHandler implements ISuccessResponseHandler<Object> {

        @Override
        public void success(Object retObj) throws Exception {
            removeProgressSave();
            if (processCounterSave.get() == 0) {
                saveDataFinished();
            }
        }
    }

    /**
     * Both flags may be true: reload first, then finish. The "needRefresh" extra is what
     * onActivityResult below checks, so a calling page built on this class reloads.
     */
    protected void saveDataFinished() {
        if (isRefreshAfterSave) {
            refreshData();
        }

        if (isFinishPageAfterSave) {
            Intent data = new Intent();
            data.putExtra("needRefresh", true);
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }

    /**
     * Same countdown as RefreshErrorResponseHandler, but failure shows a dialog through
     * saveDataFailed.
     */
    public class SaveErrorResponseHandler implements IErrorResponseHandler<String> {

        @Override
        public void error(String err) throws Exception {
            removeProgressSave();
            if (processCounterSave.get() == 0) {
                mHandler.sendMessage(getErrorMessage(MSG_WHAT_ONERROR_SAVE, err));
            }
        }
    }

    /**
     * Forces the save counter to 0 and hides the save progress. Later replies then drive it below
     * zero, so their zero check never passes and saveDataFinished does not run.
     */
    public class SaveErrorStopResponseHandler implements IErrorResponseHandler<String> {

        @Override
        public void error(String err) throws Exception {
            processCounterSave.set(0);
            mHandler.sendEmptyMessage(MSG_WHAT_ONCOMPLETE_SAVE);
            // The error is shown at once, whatever other saves are still pending.
            mHandler.sendMessage(getErrorMessage(MSG_WHAT_ONERROR_SAVE, err));
        }
    }

    protected void saveDataFailed(String err) {

        DialogUtil.showErrorMsgDialog(mActivity, err);
        LogUtil.e("NET", "保存失败", err);
    }

    /**
     * Reloads when a page opened with request code NEED_RESULT returns "needRefresh".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NEED_RESULT && resultCode == Activity.RESULT_OK) {
            // A null Intent or a missing or false extra leaves the page as it is.
            if (data != null && data.getBooleanExtra("needRefresh", false)) {
                refreshData();
            }
        }

    }
}
