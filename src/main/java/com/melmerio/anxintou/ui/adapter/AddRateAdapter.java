/*
 * Renders each coupon record of the adapter's list as a row, choosing colours, background, status
 * stamp and value text from the record's state and type. A caller marks one row as chosen with
 * setSelectIndex, which stores the position and asks the list to redraw so the highlighted
 * background moves. Every getView call inflates a fresh row, so settings made for one position,
 * such as the extra first and last margins, never carry over to another.
 */
package com.melmerio.anxintou.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.util.DecimalUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.AddRate;

public class AddRateAdapter extends RafBaseAdapter<AddRate> {

    private Context mContext;

    /**
     * Position of the highlighted row; it starts at NO_SELECT, which matches no position, so
     * nothing is highlighted until setSelectIndex is called, and passing NO_SELECT clears it
     * again.
     */
    private int selectIndex = -1;
    
    public static final int NO_SELECT = -1;
    
    public AddRateAdapter(Context context) {
        this.mContext = context;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds the visible rows so both the old and the new selected row get their backgrounds
        // recomputed.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_addrate_record, parent, false);

        TextView rateTextView = (TextView) view.findViewById(R.id.rateTextView);
        TextView rateUnitTextView = (TextView) view.findViewById(R.id.rateUnitTextView);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView useConditionTextView = (TextView) view.findViewById(R.id.useConditionTextView);
        TextView expiryDateTextView = (TextView) view.findViewById(R.id.expiryDateTextView);
        ImageView addRateImageView = (ImageView) view.findViewById(R.id.addRateImageView);
        RelativeLayout addRateLayout = (RelativeLayout) view.findViewById(R.id.addRateLayout);
        
        Resources resources = mContext.getResources();
        // Only the first row gets the doubled top margin and only the last the doubled bottom one;
        // a one-item list gets both. The cast needs addRateLayout's parent in the row layout to be
        // a LinearLayout, and editing the params in place works because the fresh view has not
        // been laid out yet.
        if (position == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) addRateLayout.getLayoutParams();
            lp.topMargin = (int) resources.getDimension(R.dimen.margin_content_double);
        }
        if (position == list.size()-1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) addRateLayout.getLayoutParams();
            lp.bottomMargin = (int) resources.getDimension(R.dimen.margin_content_double);
        }

        if (list != null && list.size() > position) {
            AddRate addRate = list.get(position);
            if (addRate != null) {
                int state = addRate.getState();
                int type = addRate.getType();
                // state 0: 未使用
                if (state == 0) {
                    rateTextView.setTextColor(resources.getColor(R.color.colorPrimary));
                    rateUnitTextView.setTextColor(resources.getColor(R.color.colorPrimary));
                    // Unused coupons get a primary-coloured value and no stamp; the selected
                    // background is chosen only in this branch, so a used or expired row never
                    // looks chosen.
                    addRateImageView.setVisibility(View.GONE);
                    
                    // type 1: 现金券, type 2: 加息券
                    if (position == selectIndex) {
                        if (type == 1) {
                            addRateLayout.setBackgroundResource(R.drawable.project_addrate_crash_bg_selected);
                        } else if (type == 2) {
                            addRateLayout.setBackgroundResource(R.drawable.project_addrate_bg_selected);
                        }
                    } else {
                        if (type == 1) {
                            addRateLayout.setBackgroundResource(R.drawable.project_addrate_crash_bg_normal);
                        } else if (type == 2) {
                            addRateLayout.setBackgroundResource(R.drawable.project_addrate_bg_normal);
                        }
                    }
                    
                } else {
                    // Any non-zero state greys the value and shows the stamp, with state 2 picking
                    // the used image and state 1 the expired one.
                    rateTextView.setTextColor(resources.getColor(R.color.invalid_text));
                    rateUnitTextView.setTextColor(resources.getColor(R.color.invalid_text));
                    addRateImageView.setVisibility(View.VISIBLE);
                    int invalidSrc = 0;
                    // state 2: 已使用, state 1: 已过期
                    if (state == 2) {
                        invalidSrc = R.drawable.project_addrate_state_used;
                    } else if (state == 1) {
                        invalidSrc = R.drawable.project_addrate_state_expired;
                    }
                    addRateImageView.setImageResource(invalidSrc);
                }

                // Type 1 shows the amount with the yuan unit and type 2 the increase rate with a
                // percent sign, so a type 2 record with rate 1.5 shows its formatted rate followed
                // by %. Other types keep the layout's default texts and background.
                if (type == 1) {
                    rateTextView.setText(DecimalUtil.formatNumber(addRate.getAmount()));
                    rateUnitTextView.setText("元");
                    titleTextView.setText("现金券");
                } else if (type == 2) {
                    rateTextView.setText(DecimalUtil.formatNumber(addRate.getIncreaseRate()));
                    rateUnitTextView.setText("%");
                    titleTextView.setText("加息券");
                }

                useConditionTextView.setText(addRate.getDesc());
                // The end time is appended exactly as getEndTime returns it.
                expiryDateTextView.setText("有效期至："+addRate.getEndTime());
            }
        }
        return view;
    }

}
