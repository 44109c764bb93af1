/*
 * Shows a project's risk-control material images in a three-column grid. refreshData requests the
 * material list for the detail id read from the intent, collects each entry's picPath in response
 * order, and builds a new grid adapter over those paths. Tapping a cell opens the photo pager
 * activity with every path and the tapped index, and a touch listener swaps cell backgrounds to
 * show a pressed state. initData and refreshView are empty, so the grid changes only when a
 * response is parsed. The request is passed null as its error handler.
 */
package com.melmerio.anxintou.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.gridview.ImageGridViewAdapter;
import com.melmerio.anxintou.ui.view.gridview.MaxHeightGridView;
import com.melmerio.anxintou.util.showphoto.ShowPhotosPagerFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 风控材料
 *
 */
public class ProjectAllInfoRiskFragment extends CrmBaseTitleBarLoadDataFragment {

    /**
     * Injected from the inflated fragment layout; it is used only after super.onViewCreated has
     * run.
     */
    @InjectView(R.id.picsGv)
    private MaxHeightGridView picsGv;

    private String detailId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_allinfo_risk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before init(), so the id is already set for any later refreshData call.
        detailId = mActivity.getIntent().getStringExtra("detailIdKey");
        init();
    }

    @Override
    protected void setTitleBarTitles() {
    }

    @Override
    protected void setTitleBarLeftBtn() {
    }

    @Override
    protected void setTitleBarRightBtn() {
    }

    /**
     * Nothing is cached for this screen, so there is no stored data to show before the request
     * returns.
     */
    @Override
    protected void initData() {

    }

    /**
     * The grid is built directly in the response callback instead of here.
     */
    @Override
    protected void refreshView() {

    }

    @Override
    public void refreshData() {
        InterfaceManagerLoan.getCreditMaterialList(mActivity, detailId, new ISuccessResponseHandler<Object>() {
            @Override
            public void success(Object retObj) throws Exception {
                // Only a non-empty String body is parsed; anything else leaves the current grid
                // unchanged.
                if (retObj != null && retObj instanceof String && !TextUtils.isEmpty((String) retObj)) {
                    try {
                        JSONArray json = new JSONArray((String) retObj);
                        // Paths keep response order, so a grid position equals the index into this
                        // list; for example, three entries where the second lacks picPath give two
                        // cells, and the third entry's image is at index 1.
                        List<String> paths = new ArrayList<String>();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            if (obj.has("picPath")) {
                                String path = obj.getString("picPath");
                                paths.add(path);
                            }
                        }
                        // Reached only after the whole array parses; a JSONException anywhere
                        // leaves the previous grid as it was.
                        initInfoImages(picsGv, paths);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * Each call replaces the grid's adapter and both listeners; the click listener captures the
     * given list and sends it to the photo viewer.
     */
    private void  initInfoImages(MaxHeightGridView gv_images, List<String> list) {//设置九宫格的内容
        ImageGridViewAdapter gridAdapter = new ImageGridViewAdapter(mActivity, list);
        gv_images.setNumColumns(3);
        gv_images.setAdapter(gridAdapter);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ShowPhotosPagerFragmentActivity.class);
                // The cast holds because the only caller, refreshData, passes an ArrayList.
                intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) list);
                // The index matches the tapped cell because paths and cells share the same order.
                intent.putExtra("imageIndex", position);
                startActivity(intent);
            }
        });

        gv_images.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentXPosition = event.getX();
                float currentYPosition = event.getY();

                // pointToPosition gives an adapter position, or -1 outside any cell, while
                // getChildAt below takes an index among visible children; the two match while the
                // grid shows from its first item.
                int position = gv_images.pointToPosition((int) currentXPosition, (int) currentYPosition);
                if (position != -1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On press, every visible cell is set to the normal background except
                            // the touched one, which gets the pressed background.
                            for (int i = 0; i < gv_images.getChildCount(); i++) {
                                View view = gv_images.getChildAt(i);
                                if (i == position) {
                                    view.setBackgroundResource(R.drawable.project_risk_img_pressed);
                                } else {
                                    view.setBackgroundResource(R.drawable.project_risk_img_normal);
                                }
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            // Release resets only the cell under the release point; the next press
                            // resets all cells again.
                            gv_images.getChildAt(position).setBackgroundResource(R.drawable.project_risk_img_normal);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the grid still scrolls and the
                // item click listener still fires.
                return false;
            }
        });
    }
}
