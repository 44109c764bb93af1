/*
 * The abstract base for detail cells that show text: a title view, an EditText holding the value,
 * and an arrow image. The three views are not created in this class, so a subclass must assign
 * them before any init method runs. Subclasses choose a behaviour by calling initTypeSelect,
 * initTypeDatePicker, initTypeCall, initTypeEdit or initTypeContent. The item and the EditText are
 * kept in step: setValue writes both, and getValue copies the EditText text into the item. Select
 * cells open a dialog of the item's options and fire its callback with the index on change. Date
 * cells write the picked date as the value, and edit cells restrict input according to the item's
 * key.
 */
package com.daldelor.raf.ui.view.form;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldelor.raf.ui.listener.ClickableSpan;
import com.daldelor.raf.util.AlertDialogUtil;
import com.daldelor.raf.util.DateUtil;
import com.daldelor.raf.util.DrawableUtil;
import com.daldelor.raf.util.EditTextUtil;
import com.daldelor.raf.util.TextViewUtils;
import com.daldelor.raf.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 详细内容行的内容项 左边为标题，右边为编辑输入框\选则\显示\拨打\
 * 
 *
 */
public abstract class DetailItemTextView extends DetailItemView {

    // 设置DetailItemView的type
    public static final String TYPE_STYLE = "DetailItemTextView";

    protected View mTitleView;
    protected EditText mValueTextView; // 用来显示或输入内容
    protected ImageView mMoreImg; // 标题右侧的箭头

    /**
     * Holds the most recently picked date string; it is overwritten on every pick.
     */
    private String dateStr; // 日期选择字符串

    public DetailItemTextView(Context context) {
        super(context);
    }

    public DetailItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getValue() {
        // Typed text reaches the item only through this call, so the item's value can be stale
        // until it runs.
        mItem.setValue(mValueTextView.getText().toString());
        return mItem.getValue();
    }

    @Override
    public void setValue(String value) {
        mItem.setValue(value);
        mValueTextView.setText(value);
    }

    protected void initContentView(int padding, int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom, int gravity, Drawable background, int textAppearance) {
        // A nonzero padding overrides the four separate values. For example, a padding of 8 gives
        // 8 on every side and ignores paddingLeft and the others.
        if (padding != 0) {
            mValueTextView.setPadding(padding, padding, padding, padding);
        } else {
            mValueTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        mValueTextView.setGravity(gravity);
        DrawableUtil.setBackground(background, mValueTextView);
        mValueTextView.setTextAppearance(mContext, textAppearance);
    }
 
    protected void initTypeSelect(OnClickListener clickListener) {
    	// 显示右侧箭头
        mMoreImg.setVisibility(View.VISIBLE);
        // Not focusable, so a tap does not open the keyboard. The same listener is set on both the
        // row and the EditText, so a tap anywhere opens the picker.
        mValueTextView.setFocusable(false);
        DrawableUtil.setBackground(clickBackground, this);
        this.setOnClickListener(clickListener);
        mValueTextView.setOnClickListener(clickListener);
    }

    protected void initTypeCall(ClickableSpan clickableSpan) {
    	// 不显示右侧箭头
        mMoreImg.setVisibility(View.GONE);
        mValueTextView.setFocusable(false);
        DrawableUtil.setBackground(clickBackground, this);
        // The text is made clickable only when there is a value, so an empty call cell stays
        // plain.
        if (!TextUtils.isEmpty(mItem.getValue())) {
            TextViewUtils.setTextClickable(mValueTextView, clickableSpan);
        }
    }

    protected void initTypeSelect() {
        initTypeSelect(new SelectOnClickListener());
    }

    /**
     * 选择
     * 
     *
     */
    public class SelectOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Kept final so the dialog callback can index into the same array later.
            final String[] items = mItem.getSelectItems();
            if (items != null && items.length >= 1) {
                AlertDialogUtil dialog = new AlertDialogUtil(getContext());
                dialog.showDialog("请选择", items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Guards against an index outside the options array.
                        if (items.length > which) {
                            String oldStr=getValue();
                            String newStr=items[which];
                            // A pick equal to the current text does nothing and fires no callback.
                            // For example, with options {"A","B"} and current "A", tapping "B"
                            // (which=1) sets "B" and calls callback(1), while tapping "A" changes
                            // nothing.
                            if(!oldStr.equals(newStr)){
                                setValue(items[which]);
                                if (mItem.getCallbackListener() != null) {
                                    // 如果设置一个回调监听，那么将在
                                    // 选择项发生变化时调用，传入点击的index值。
                                    mItem.getCallbackListener().callback(which);
                                }
                            }
                        }
                    }
                });
            } else {
                // The default message, replaced by the item's toastString when that is non-empty.
                String tip = "无可选择项";
                if (!TextUtils.isEmpty(mItem.getToastString())) {
                    tip = mItem.getToastString();
                }
                ToastUtil.msgShow(getContext(), tip, Toast.LENGTH_SHORT);
            }
        }
    }

    protected void initTypeDatePicker() {
        initTypeSelect(new DatePickerOnCliciListener());
    }

    public class DatePickerOnCliciListener implements OnClickListener {

        @Override
        public void onClick(View targetView) {
            DatePickerDialog.OnDateSetListener dateListener =
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
                            // add dateStr
                            dateStr = DateUtil.dateToString(year, monthOfYear + 1, dayOfMonth);
                            setValue(dateStr);
                        }
                    };

            // 为初始设置的
            Date date = DateUtil.strToDate(mValueTextView.getText().toString(), "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            if(date!=null){
                calendar.setTime(date);
            }

            // Calendar.MONTH is also 0-based, which is what DatePickerDialog expects, so no
            // adjustment is made here.
            Dialog dialog = new DatePickerDialog(getContext(), dateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }

    }

    protected void initTypeEdit() {
        mMoreImg.setVisibility(View.GONE);
        // Focusable so the user can type, unlike the select, date, call and content cells.
        mValueTextView.setFocusable(true);
        
        // 根据键来确定输入类型，
        initWithKeyType(mItem.getKey());
    }

    protected void initTypeContent() {
        mMoreImg.setVisibility(View.GONE);
        mValueTextView.setFocusable(false);
    }

    /**
     * With a null or empty key, the EditText keeps its current input settings and gets no emoji
     * filter.
     */
    protected void initWithKeyType(String keyType) {
        if (!TextUtils.isEmpty(keyType)) {
            switch (keyType) {
                case DetailItem.KEY_TYPE_PASSWORD:
                case DetailItem.KEY_TYPE_PASSWORD_NEW:
                case DetailItem.KEY_TYPE_PASSWORD_NEW2:
                    mValueTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case DetailItem.KEY_TYPE_PHONE:
                case DetailItem.KEY_TYPE_TELEPHONE:
                	// A custom key listener limits input to digits, '-' and '+', and asks for a
                	// phone keyboard.
                	mValueTextView.setKeyListener(new DigitsKeyListener() {

                        @Override
                        public int getInputType() {
                            return InputType.TYPE_CLASS_PHONE;
                        }

                        @Override
                        protected char[] getAcceptedChars() {
                            return new char[] {'1','2','3','4','5','6','7','8','9','0','-','+'};
                        }

                    });
                    break;
                case DetailItem.KEY_TYPE_PRICE:
                case DetailItem.KEY_TYPE_AMOUNT:
                    mValueTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // TYPE_CLASS_NUMBER without the decimal flag gives a digits-only keyboard. The
                    // length filter then allows, for example, "123456789" but rejects a tenth
                    // digit. These filters replace any filters the EditText had before.
                    InputFilter[] filters = {new InputFilter.LengthFilter(9)}; //最多输入9位（金额）
                    mValueTextView.setFilters(filters);
                    break;
                case DetailItem.KEY_TYPE_QQ:
                    mValueTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;

                case DetailItem.KEY_TYPE_WX:
                    mValueTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    EditTextUtil.noEmojEdit(mContext, mValueTextView, null, false);
                    break;

                case DetailItem.KEY_TYPE_AUTHCODE:
                	// Accepts only the digits 0 to 9.
                	mValueTextView.setKeyListener(new DigitsKeyListener() {

                        @Override
                        public int getInputType() {
                            return InputType.TYPE_CLASS_NUMBER;
                        }

                        @Override
                        protected char[] getAcceptedChars() {
                            return new char[] {'1','2','3','4','5','6','7','8','9','0'};
                        }

                    });
                    break;
                // Every other non-empty key gets only the emoji filter. The password, phone,
                // price, amount, QQ and authcode cases skip it.
                default:
                    EditTextUtil.noEmojEdit(mContext, mValueTextView, null, false);
            }
        }
    }

}
