/*
 * Form-saving variant: the title-bar save button hides the keyboard, reads the fields, validates,
 * and either calls saveData or focuses mFocusView. After saving it finishes the page with a
 * needRefresh result instead of reloading. uploadFiles puts file paths on a stack and uploadFile
 * pops one per call. An empty stack posts MSG_WHAT_UPFILES_COMPLETED, which the handler turns into
 * saveDataFinished.
 */
package com.melmerio.anxintou.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daldelor.raf.util.ImeUtil;

import java.util.List;
import java.util.Stack;

/**
 * 带标题栏的数据加载,保存基础类
 */
public abstract class CrmBaseTitleBarSaveDataFragment extends CrmBaseTitleBarLoadDataFragment {

    /**
     * Outside the base class's codes, so it arrives through handleOtherMessage.
     */
    protected static final int MSG_WHAT_UPFILES_COMPLETED = 2001;

    /**
     * Focused when validate fails; if null, nothing is focused.
     */
    protected EditText mFocusView;

    protected String fileIdFieldName;

    protected List<String> uploadFilesIds;

    /**
     * A stack, so paths come out in reverse order: files [a, b] pop b first.
     */
    protected Stack<String> uploadFiles;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isOnlyInitOnce = true;
        isRefreshAfterSave = false;
        isFinishPageAfterSave = true;
    }

    @Override
    protected void handleOtherMessage(Message msg) {

        switch (msg.what) {
            case MSG_WHAT_UPFILES_COMPLETED: // 文件上传完成
                uploadFilesFinished();
                break;

            default:
                break;
        }
    }

    protected void uploadFilesFinished() {

        saveDataFinished();
    }

    protected void saveDateProcess() {

        // Reads input before validating, so validate sees the current field values.
        getDataFromView();

        if (validate()) {
            saveData();
        } else {
            if (mFocusView != null) {
                mFocusView.requestFocus();
            }
        }
    }

    protected abstract boolean validate();

    protected abstract void getDataFromView();

    protected abstract void saveData();

    @Override
    protected void setTitleBarRightBtn() {
        super.setRightBtnSave(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImeUtil.hideIme(mActivity);
                saveDateProcess();
            }
        });
    }

    protected void uploadFile(String classPk,String classType) {
        if (uploadFiles == null || uploadFiles.size() < 1)
            mHandler.sendEmptyMessage(MSG_WHAT_UPFILES_COMPLETED);
        else {
            String filePath = uploadFiles.pop();
            SaveErrorStopResponseHandler errorHander = new SaveErrorStopResponseHandler();
            try {
                // Counted as a save, so a failure reported through the stop handler resets the
                // save counter and shows the error dialog.
                addProgressSave();

                if (!TextUtils.isEmpty(classPk)) {
                    // A non-numeric classPk throws here and is reported as a save error through
                    // the catch below.
                    long pk = Long.parseLong(classPk);
                }
            } catch (Exception e) {
                try {
                    errorHander.error(e.getMessage());
                } catch (Exception e1) {

                }
            }
        }
    }

    protected void uploadFiles(String classPk,String classType, List<String> files) throws Exception {
        if (files == null || files.size() <= 0) {
            mHandler.sendEmptyMessage(MSG_WHAT_UPFILES_COMPLETED);
        } else {
            // A new stack each call, replacing any paths left from an earlier call.
            uploadFiles = new Stack<String>();
            uploadFiles.addAll(files);

            uploadFile(classPk,classType);

        }
    }
}
