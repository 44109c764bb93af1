/*
 * Shows one detail cell as a title on the left and a picture on the right. initSubViews builds the
 * title and two image widgets, a plain network image and a framed one. initTypeImage then shows
 * one of them according to the item's styleType and attaches a click listener according to its
 * type. setValue stores the value in the item and loads the picture into the matching widget: a
 * default image when empty, a network load for an http prefix, or a disk load for a "/" prefix.
 * mItem, mContext and the size, padding and background fields are inherited from DetailItemView.
 */
package com.daldelor.raf.ui.view.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelor.raf.ui.view.imageview.FramedNetworkImageView;
import com.daldelor.raf.ui.view.imageview.RafNetworkImageView;
import com.daldelor.raf.util.DrawableUtil;
import com.daldelor.raf.util.NetworkImageViewUtil;
import com.daldelor.raf.util.diskimageloader.DiskImageLoaderUtil;

/**
 * 表格式详细内容行的内容项
 * 左边为标题，右边为图片为内容的显示，带有点击事件的交互。
 * 
 *
 */
public class DetailItemImageView extends DetailItemView {

    // 设置DetailItemView的type
    public static final String TYPE_STYLE = "DetailItemImageView";
    /**
     * The styleType value that selects the framed widget; TYPE_STYLE selects the plain network
     * image.
     */
    public static final String TYPE_STYLE_CIRCLE = "DetailItemCircleImageView";

    protected TextView mTitleTextView;
    protected RafNetworkImageView mNetworkImage;
    protected FramedNetworkImageView mCircleImage;

    public DetailItemImageView(Context context) {
        super(context);
    }

    public DetailItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetailItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化子视图，即系统提供的视图, 不对内容和属性设置。
     */
    @SuppressLint("RtlHardcoded")
    @Override
    protected void initSubViews() {
        // Horizontal, so the title and the picture sit side by side.
        setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom);
        mTitleTextView = new TextView(mContext);
        mNetworkImage = new RafNetworkImageView(mContext);
        mCircleImage = new FramedNetworkImageView(mContext);
        
        // 设置标题
        LayoutParams titleParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // A weight of 1 gives the title all the leftover width, which pushes the fixed-size image
        // to the right edge.
        titleParams.weight=1;
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mTitleTextView, titleParams);
        
        //设置图片
        LayoutParams networkHeadParams=new LayoutParams(contentWidth, contentHeight);
        networkHeadParams.gravity = Gravity.RIGHT;
        mNetworkImage.setDefaultImageResId(defaultImageId);
		// Both image widgets are added here; initTypeImage decides later which one is visible.
		addView(mNetworkImage, networkHeadParams);
		
		LayoutParams circleHeadParams=new LayoutParams(contentWidth, contentHeight);
		circleHeadParams.gravity = Gravity.RIGHT;
		mCircleImage.setDefaultImageResId(defaultImageId);
		// The border width applies only to the framed widget.
		mCircleImage.setBorderWidth(imageBorderWidth);
		addView(mCircleImage, circleHeadParams);
    }

    /**
     * 利用传入的属性，设置子视图相关的属性，不含内容。
     */
    @Override
    protected void initSubViewsAttruibutes() {

        // 设置标题
        mTitleTextView.setPadding(titlePaddingLeft, titlePaddingTop, 0, titlePaddingBottom);
        DrawableUtil.setBackground(contentBackground, mTitleTextView);
        mTitleTextView.setTextAppearance(mContext, contentTextAppearance);

        // 设置图片
        mNetworkImage.setPadding(headimgPaddingHorizontal, headimgPaddingHorizontal,
                headimgPaddingHorizontal, headimgPaddingHorizontal);

        // 设置DetailItemImageView
        DrawableUtil.setBackground(clickBackground, this);

    }

    /**
     * 初始化内容，根据传入的 item 对DetailItemView的内容进行设置。
     */
    @Override
    protected void initViewsContent() {
        // Without an item there is nothing to show, and the widgets keep the defaults set in
        // initSubViews.
        if (mItem != null) {
            initTypeImage();
            // Triggers the first image load for the item's current value.
            setValue(mItem.getValue());
        }
    }

    protected void initTypeImage() {
        mTitleTextView.setText(mItem.getTitle());
        
        //若styleType为DetailItemCircleImageView显示圆头像。否则显示图片。
        if(mItem.getStyleType().equals(TYPE_STYLE_CIRCLE)){
        	mCircleImage.setVisibility(View.VISIBLE);
        	mNetworkImage.setVisibility(View.GONE);
        }else if(mItem.getStyleType().equals(TYPE_STYLE)){
        	mCircleImage.setVisibility(View.GONE);
        	mNetworkImage.setVisibility(View.VISIBLE);
        }
        
        // Must run after the title is set, because this only attaches click behaviour.
        initWithType(mItem.getType());
    }
    
    /**
     * TYPE_IMAGE gets the show listener and TYPE_IMAGE_PICKER gets the picker listener; any other
     * type gets no row click listener. Both listeners end up calling the item's callback with
     * null.
     */
    private void initWithType(String Type){
    	if(Type.equals(DetailItem.TYPE_IMAGE)){
            this.setOnClickListener(new ShowImageOnclickListener());
        }
        else if(Type.equals(DetailItem.TYPE_IMAGE_PICKER)){
        	this.setOnClickListener(new ImagePickerOnCliciListener());
        }
    }

    /**
     * Reads the model directly, because an image widget has no text to read back.
     */
    @Override
    public String getValue() {
        //返回Item的Value
        return mItem.getValue();
    }

    @Override
    public void setValue(String value) {
        // The value is stored before any branch runs, so getValue returns it even when no load is
        // started.
        mItem.setValue(value);
        
        if (TextUtils.isEmpty(mItem.getValue())) {
            // 设置为空时显示默认图片
            setDefaultImageResId(defaultImageId);
        }else if(mItem.getValue().startsWith("http")){
        	//若styleType为DetailItemCircleImageView显示圆头像。否则显示图片。
            if(mItem.getStyleType().equals(TYPE_STYLE)){
            	mNetworkImage.setImageUrl(mItem.getValue(), NetworkImageViewUtil.getImageLoader(mContext));
            }else if(mItem.getStyleType().equals(TYPE_STYLE_CIRCLE)){
            	mCircleImage.setImageUrl(mItem.getValue(), NetworkImageViewUtil.getImageLoader(mContext));
            }
        }else if(mItem.getValue().startsWith("/")){ // 若以/开头为本地硬盘的路径
            if(mItem.getStyleType().equals(TYPE_STYLE)){
            	DiskImageLoaderUtil.getInstance().loadBitmap(getContext(), mNetworkImage, 0, mItem.getValue());
            }else if(mItem.getStyleType().equals(TYPE_STYLE_CIRCLE)){
            	DiskImageLoaderUtil.getInstance().loadBitmap(getContext(), mCircleImage, 0, mItem.getValue());
            }
        }
    }

    /**
     * 设置默认图片
     */
    public void setDefaultImageResId(int defaultImageId) {
    	// Only the widget matching styleType gets the new default.
    	if(mItem.getStyleType().equals(TYPE_STYLE)){
    		mNetworkImage.setDefaultImageResId(defaultImageId);
    	}else if(mItem.getStyleType().equals(TYPE_STYLE_CIRCLE)){
    		mCircleImage.setDefaultImageResId(defaultImageId);
    	}
    }

    /**
     * 选择图片
     * 
     *
     */
    public class ImagePickerOnCliciListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The callback gets null, so it receives no index or value from this click.
            if (mItem.getCallbackListener() != null) {
            	mItem.getCallbackListener().callback(null);
            }
        }
    }

    /**
     * 显示图片
     * 
     *
     */
    public class ShowImageOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike the picker listener, this one also requires the item to have a non-null type.
            if (mItem.getType() != null && mItem.getCallbackListener() != null) {
            	mItem.getCallbackListener().callback(null);
            }
        }
    }
}
