/*
 * Shows one image in a scalable image view with a progress bar. newInstance puts the URL into the
 * arguments bundle. onCreateView reads it back before onViewCreated starts the load, and the
 * load's success callback hides the progress bar. Tapping the image finishes the hosting activity.
 */
package com.melmerio.anxintou.util.showphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daldelor.raf.ui.base.BaseFragment;
import com.daldelor.raf.ui.view.imageview.RafScaleNetworkImageView;
import com.melmerio.anxintou.R;

import roboguice.inject.InjectView;

public class ShowPhotoFragment extends BaseFragment {
    public static final String IMAGE_URL = "imageUrl";

    @InjectView(value = R.id.scaleNetworkImageView)
    private RafScaleNetworkImageView scaleNetworkImageView;

    @InjectView(value = R.id.progress)
    private ProgressBar progressBar;

    private String mImageUrl = null;

    public static ShowPhotoFragment newInstance(String imageUrl) {
        ShowPhotoFragment singlePhotoFragment = new ShowPhotoFragment();
        Bundle b = new Bundle();
        b.putString(IMAGE_URL, imageUrl);
        singlePhotoFragment.setArguments(b);
        return singlePhotoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The URL is read here so that it is set before onViewCreated hands it to the image view.
        mImageUrl = getArguments().getString(IMAGE_URL);
        return inflater.inflate(R.layout.fragment_show_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scaleNetworkImageView.setImageUrl(mImageUrl, new RafScaleNetworkImageView.ImageLoaderOverCallBack() {
            @Override
            public void onLoaderSuccess() {
                // The progress bar is hidden only on success, so it stays visible until an image
                // arrives.
                progressBar.setVisibility(View.GONE);
            }
        });
        scaleNetworkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the whole activity, not just this fragment, makes one tap anywhere on
                // the photo leave the viewer.
                getActivity().finish();
            }
        });
    }
}
