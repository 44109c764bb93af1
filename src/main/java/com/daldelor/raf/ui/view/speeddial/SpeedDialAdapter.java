/*
 * Adapter that fills a speed-dial grid with MenuItem cells, each showing an icon, a title and a
 * badge. onCreateViewHolder inflates each cell and caches its views in a MenuViewHolder.
 * onBindViewHolder reads the item at that position from the inherited mItems list and sets the
 * cell's click listener from the item. It then hands the badge to the inherited mManager, which is
 * called with a null badge when the item itself is null. setBadgeRoundView only moves the badge
 * view.
 */
package com.daldelor.raf.ui.view.speeddial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.badge.BadgeItem;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.menubadge.MenuBadgeRecyclerAdapter;
import com.daldelor.raf.util.DisplayUtil;

import java.util.List;

/**
 * speeddial适配器
 */
public class SpeedDialAdapter extends MenuBadgeRecyclerAdapter {

    public SpeedDialAdapter(Context context, List<MenuItem> items) {
        super(context, items);
    }

    @Override
    public void setBadgeRoundView(BadgeView badgeView, BadgeItem badge) {
        // Negative top and left margins of 5dp move the badge up and left of its normal position.
        // The cast throws ClassCastException unless the badge's parent is a RelativeLayout.
        int margins = DisplayUtil.dip2px(mContext, (float) -5);
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        bgLp.setMargins(margins, margins, 0, 0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Any other holder type is left unbound.
        if (viewHolder instanceof MenuViewHolder) {
            MenuItem menu = mItems.get(i);

            final MenuViewHolder holder = (MenuViewHolder) viewHolder;
            BadgeItem badgeItem = null;
            if (menu != null) {
                // An icon id of 0 means the item has no icon. INVISIBLE, not GONE, keeps the
                // icon's space, so the title does not shift.
                if (menu.getIconId() != 0) {
                    holder.img.setVisibility(View.VISIBLE);
                    holder.img.setImageDrawable(mContext.getResources().getDrawable(menu.getIconId()));
                } else {
                    holder.img.setVisibility(View.INVISIBLE);
                }
                holder.txt.setText(menu.getTitle());
                badgeItem = menu.getBadgeItem();
                holder.itemView.setOnClickListener(menu.getOnClickListener());
            }

            // This runs even when menu is null, so a recycled cell's badge slot still gets a call,
            // with badgeItem null.
            mManager.setBadgeView(holder.bgNum, badgeItem, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the cell itself. Passing the parent
        // still lets the cell use its own layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_speeddial_grid_item, viewGroup, false);
        return new MenuViewHolder(view);
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt;
        BadgeView bgNum;

        MenuViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            txt = (TextView) view.findViewById(R.id.txt);
            bgNum = (BadgeView) view.findViewById(R.id.bg_num);
        }

    }

}
