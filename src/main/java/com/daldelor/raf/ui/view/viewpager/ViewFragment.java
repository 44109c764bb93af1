/*
 * Fragment that builds one pager page from a single content value according to a type string: a
 * drawable id shown as an image, a layout id inflated, or a URL loaded through Volley's
 * NetworkImageView. newInstance stores the values in fields and in the arguments Bundle, and
 * onCreate restores them from the Bundle when the fields are empty. onCreateView always returns a
 * centred LinearLayout, which stays empty when the content is null, its class does not match the
 * type, or the type has no case such as file.
 */
package com.daldelor.raf.ui.view.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.daldelor.raf.R;
import com.daldelor.raf.util.NetworkImageViewUtil;

import java.io.Serializable;

/**
 * 按类型(图片资源、layout、网络图片)生成页面内容
 * 
 */
public final class ViewFragment extends Fragment {

	private Context context;
	private String type;
	private Object content;
	private int viewDefault;
	private int onClickViewId = 0;
	private View.OnClickListener onClickListener = null;

	/**
	 * @param context
	 * @param content
	 *            图片的URI，如http://img.example/static/test.jpg
	 */
	public static ViewFragment newInstance(Context context, String type, int viewDefault, Object content) {
		ViewFragment fragment = new ViewFragment();
		fragment.context = context;
		fragment.type = type;
		fragment.content = content;
		fragment.viewDefault = viewDefault;
		// Zero stands for no default image and becomes the library default, so the Bundle never
		// stores zero.
		fragment.viewDefault = (fragment.viewDefault == 0 ? R.drawable.view_image_default : fragment.viewDefault);
		// Kept in the arguments too, which the system hands back when it rebuilds the page.
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putInt("viewDefault", fragment.viewDefault);
		// Content that is not Serializable is left out, so after the system rebuilds the fragment
		// it is null and the page stays empty.
		if (content instanceof Serializable) {
			args.putSerializable("content", (Serializable) content);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment from newInstance keeps its fields, so the Bundle is read only when the system
		// recreated the fragment through its no-argument constructor.
		if (content == null && getArguments() != null) {
			type = getArguments().getString("type");
			viewDefault = getArguments().getInt("viewDefault");
			content = getArguments().getSerializable("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View ret = null;
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		// Only views created here need adding; the inflated layout is attached already.
		boolean toAddView = false;
		if(content != null){
			switch(type){
			case ViewFragmentAdapter.TYPE_DRAWABLE:
				if(content instanceof Integer){
					ret = new ImageView(getActivity());
					ret.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					((ImageView)ret).setImageDrawable(getResources().getDrawable((Integer)content));
					toAddView = true;
				}
				break;
			case ViewFragmentAdapter.TYPE_LAYOUT:
				if(content instanceof Integer){
					// inflate with a root attaches the views to layout and returns layout, which
					// is why toAddView stays false here.
					ret = inflater.inflate((Integer)content, layout);
				}
				break;
			case ViewFragmentAdapter.TYPE_NETWORK_IMAGE:
				if(content instanceof String){
					ret = new NetworkImageView(getActivity());
					ret.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					((NetworkImageView)ret).setDefaultImageResId(viewDefault);
					((NetworkImageView)ret).setImageUrl((String) content, NetworkImageViewUtil.getImageLoader(context));
					((NetworkImageView)ret).setScaleType(ImageView.ScaleType.CENTER_CROP);
					toAddView = true;
				}
				break;
			}
		}
		if(ret != null && toAddView){
			layout.addView(ret);
		}
		
		// Runs after the content is attached, so an id inside an inflated layout can be found; an
		// id not on this page is ignored.
		if (onClickViewId != 0 && onClickListener != null)
		{
			View onClickView = (layout.findViewById(onClickViewId));
			if (onClickView != null)
			{
				onClickView.setOnClickListener(onClickListener);
			}
		}
		return layout;
	}
	
	/**
	 * 为该fragment设置点击事件
	 * @param viewId
	 * @param onClickListener
	 */
	public void setViewOnClickListener(int viewId, View.OnClickListener onClickListener)
	{
		// Takes effect only if called before onCreateView builds the page, and it is not kept in
		// the arguments, so a recreated fragment has no listener.
		this.onClickViewId = viewId;
		this.onClickListener = onClickListener;
	}
}
