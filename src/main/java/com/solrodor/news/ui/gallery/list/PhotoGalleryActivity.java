/*
 * Screen that lists a gallery's images in a vertical RecyclerView. onCreate inflates the layout
 * and binds the views, creates the adapter and attaches it, then passes the launch intent to a
 * presenter. The presenter loads the gallery and calls showImages back. Taps on images go through
 * a click listener that asks the same presenter for a detail intent.
 */
package com.solrodor.news.ui.gallery.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.utils.PlaceholderDrawables;
import com.walesonline.R;

import java.util.ArrayDeque;

public class PhotoGalleryActivity extends BaseActivity implements PhotoGalleryView {


    @BindView(R.id.photo_gallery_list)
    RecyclerView photoGalleryRecyclerView;

    /**
     * Created along with the instance, before onCreate, so it reaches presenter through the
     * activity when a tap happens instead of capturing it.
     */
    private final ItemClickListener itemClickListener = new GalleryItemClickListener(this);

    PhotoGalleryAdapter adapter;
    PhotoGalleryPresenter presenter;


    /**
     * Must run before setupRecyclerView, which attaches this adapter to the list.
     */
    private void setupAdapter() {
        PlaceholderDrawables placeholders = getObjectGraph().get(PlaceholderDrawables.class);
        adapter = new PhotoGalleryAdapter(itemClickListener, placeholders);
    }


    public void setupRecyclerView() {
        photoGalleryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        photoGalleryRecyclerView.setAdapter(adapter);
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        ButterKnife.bind(this);

        setupAdapter();
        setupRecyclerView();

        // Created only after the adapter is attached, because start begins the load whose result
        // reaches showImages, which uses adapter.
        presenter = new PhotoGalleryPresenter(this);
        presenter.start(getIntent());
    }


    /**
     * The extra keys must match what the presenter's readExtras reads: the content goes under
     * PHOTO_GALLERY_KEY and the slot under topic_name.
     */
    public static Intent createIntent(Context context, Content content, String gallerySlot) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra(PhotoGalleryPresenter.PHOTO_GALLERY_KEY, content);
        intent.putExtra("topic_name", gallerySlot);
        return intent;
    }


    @Override protected void onDestroy() {
        super.onDestroy();
    }


    @Override public void showImages(ArrayDeque<ImageContentType> images) {
        adapter.updateImages(images);
    }


    @Override public Activity getActivity() {
        return this;
    }

}
