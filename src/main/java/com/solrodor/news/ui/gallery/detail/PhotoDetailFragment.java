/*
 * One page of the photo gallery: shows a single image from its arguments in a zoomable view,
 * loaded with Glide over a sized placeholder. newInstance packs the image into the arguments and
 * onViewCreated reads it back. Zoom changes go to PhotoZoomListener, which passes the view's scale
 * to the activity, and touches go through a GestureDetector whose listener toggles the system bars
 * on a single tap.
 */
package com.solrodor.news.ui.gallery.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.glide.GlideApp;
import app.glide.GlideRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.utils.PlaceholderDrawables;
import com.walesonline.R;

public class PhotoDetailFragment extends Fragment {

    /**
     * Called by ZoomableImageView on zoom changes; the implementation here reads the view's own
     * scale rather than this argument.
     */
    public interface OnZoomChangedListener {
        void onZoomChanged(float zoom);
    }

    private static final String TAG = PhotoDetailFragment.class.getSimpleName();

    @BindView(R.id.image)
    ZoomableImageView imageViewTouch;

    private PlaceholderDrawables placeholderDrawables;
    private Unbinder unbinder;

    private OnZoomChangedListener zoomListener = new PhotoZoomListener(this);

    final GestureDetector gestureDetector = new GestureDetector(getActivity(), new PhotoGestureListener(this));

    /**
     * The image is stored under the "image" key, which onViewCreated requires.
     */
    public static PhotoDetailFragment newInstance(ImageContentType image) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("image", image);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = View.inflate(getActivity(), R.layout.fragment_photo_detail, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageContentType parcelable = getArguments().getParcelable("image");

        // A missing image is rejected here with IllegalArgumentException.
        if (parcelable == null) {
            throw new IllegalArgumentException("Missing argument: ImageContentType");
        }

        BaseActivity base = ((BaseActivity)getActivity());
        // PlaceholderDrawables comes from the activity's object graph, so the host must be a
        // BaseActivity.
        placeholderDrawables = base.getObjectGraph().get(PlaceholderDrawables.class);
        placeholderDrawables.measureView(TAG, view);

        imageViewTouch.setOnZoomChangedListener(zoomListener);
        // Every touch goes to the gesture detector; the view's own touch handling runs only when
        // the detector returns false.
        imageViewTouch.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        GlideRequest<Drawable> imageRequest = GlideApp.with(imageViewTouch.getContext())
                .load(parcelable.getLink());
        // The placeholder is built from the image's width and height under this fragment's TAG.
        imageRequest.placeholder(createPlaceholder(parcelable.getWidth(), parcelable.getHeight()));
        imageRequest.centerInside();
        imageRequest.into(imageViewTouch);
    }

    private Drawable createPlaceholder(int width, int height) {
        return placeholderDrawables.createViewPlaceholder(getResources(), getActivity().getTheme(),
                TAG, width, height, R.color.gray_dark);
    }
}
