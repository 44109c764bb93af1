/*
 * Lets the user enter how many reward coins to spend on one investment and returns that number to
 * the caller. The caller passes the available coins, the investment amount and the last chosen
 * amount as double extras, and onStart fills the field with a default from getInitAmount. Every
 * edit is trimmed to two decimals and checked by validate, which also stores the parsed value in
 * useCoin. An edit that fails is swapped back to the default. Confirm checks the field again and,
 * on success, finishes with RESULT_OK and useCoin under INPUT_COIN_INTENT_KEY, while the close
 * button finishes without setting a result.
 */
package com.melmerio.anxintou.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;

public class InputRewardCoinActivity extends Activity {
    
    public static final String INPUT_COIN_INTENT_KEY = "inputCoinKey";
    public static final String INVEST_AMOUNT_INTENT_KEY = "investAmountKey";
    public static final String AVAILBLE_COIN_INTENT_KEY = "availbleCoinKey";
    public static final String LAST_INPUT_COIN_INTENT_KEY = "lastInputCoinKey";
    
    /**
     * Coin limit and investment amount from the intent; each of these and lastCoin falls back to 0
     * when its extra is absent.
     */
    private double availbleGoldCoin;
    private double investAmount;
    private double lastCoin;
    /**
     * Value last parsed by validate; the confirm button returns it, so it is only current right
     * after validate has run.
     */
    private double useCoin;
    
    private ImageButton closeButton;
    
    private EditText useRewardCoinEt;
    private TextView availableCoinTv;
    
    private ColorBlockButton confirmButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_reward_coin);
        availbleGoldCoin = getIntent().getDoubleExtra(AVAILBLE_COIN_INTENT_KEY, 0);
        investAmount = getIntent().getDoubleExtra(INVEST_AMOUNT_INTENT_KEY, 0);
        lastCoin = getIntent().getDoubleExtra(LAST_INPUT_COIN_INTENT_KEY, 0);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        useRewardCoinEt = (EditText) findViewById(R.id.useRewardCoinEt);
        availableCoinTv = (TextView) findViewById(R.id.availableCoinTv);
        confirmButton = (ColorBlockButton) findViewById(R.id.confirmButton);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The default is written before this method adds its watcher below, and the cursor is then
        // moved to the end so typing appends to it.
        useRewardCoinEt.setText(DecimalUtil.formatNumber(getInitAmount(), "0.00"));
        setEditTextSelection();
        availableCoinTv.setText(DecimalUtil.formatNumber(availbleGoldCoin));
        
        useRewardCoinEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.contains(".")) {
                    String[] strs = str.split("\\.");
                    // With more than two digits after the point, the last character of the text is
                    // deleted, so "3.456" becomes "3.45"; that delete fires this watcher again
                    // with the shorter text.
                    if (strs.length > 1 && strs[1] != null && strs[1].length() > 2) {
                        s.delete(s.length() - 1, s.length());
                        ToastUtil.msgShowCenter(InputRewardCoinActivity.this, "金额只能保留两位小数", Toast.LENGTH_SHORT);
                    }
                }
                // An invalid value is replaced with the initial amount. The watcher is off while
                // the replacement is written, so a replacement that fails again cannot re-enter.
                if (!validate()) {
                    useRewardCoinEt.removeTextChangedListener(this);
                    s.clear();
                    s.append(DecimalUtil.formatNumber(getInitAmount(), "0.00"));
                    useRewardCoinEt.addTextChangedListener(this);
                }
            }
            
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                InputRewardCoinActivity.this.finish();
            }
            
        });
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (validate()) {
                    Intent intent = new Intent();
                    intent.putExtra(INPUT_COIN_INTENT_KEY, useCoin);
                    InputRewardCoinActivity.this.setResult(Activity.RESULT_OK, intent);
                    InputRewardCoinActivity.this.finish();
                }
            }
            
        });
    }

    /**
     * A previous positive choice wins; otherwise 1% of the investment is used, capped at the
     * available coins. For an investment of 5000 with 30 coins, 1% is 50, so 30 is used; with 100
     * coins, 50 is used.
     */
    private double getInitAmount() {
        double initAmount = 0;
        if (lastCoin > 0) {
            initAmount = lastCoin;
        } else {
            initAmount = investAmount * 0.01; 
            if (initAmount > availbleGoldCoin) {
                initAmount = availbleGoldCoin;
            }
        }
        return initAmount;
    }
    
    private void setEditTextSelection() {
        String text = useRewardCoinEt.getText().toString();
        useRewardCoinEt.setSelection(text == null ? 0 : text.length());
    }
    
    /**
     * Returns true when the field holds a usable value, and every rejection shows a toast. An
     * empty field counts as valid with useCoin set to 0. Text that does not parse returns false
     * and leaves useCoin at its earlier value.
     */
    private boolean validate() {
        boolean cancel = false;
        if (TextUtils.isEmpty(useRewardCoinEt.getText().toString())) {
            useCoin = 0;
            cancel = true;
        } else {
            try {
                useCoin = Double.parseDouble(useRewardCoinEt.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.msgShowCenter(this, "金额格式错误", Toast.LENGTH_SHORT);
                return cancel;
            }
            // 判断输入金额是否有效
            if (useCoin < 0) {
                ToastUtil.msgShowCenter(this, "金额必须大于0", Toast.LENGTH_SHORT);
                cancel = false;
            } else if (useCoin > availbleGoldCoin) {
                ToastUtil.msgShowCenter(this, "金额必须小于剩余金额", Toast.LENGTH_SHORT);
                cancel = false;
            } else if (investAmount < 10000 && useCoin > investAmount * 0.01) {
                ToastUtil.msgShowCenter(this, "金额必须小于投资金额的1%", Toast.LENGTH_SHORT);
                cancel = false;
            } else {
                cancel = true;
            }
        }
        return cancel;
    }
    
}
