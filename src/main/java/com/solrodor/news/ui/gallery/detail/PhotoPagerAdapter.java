/*
 * Pager adapter over a list of images that creates a new PhotoDetailFragment for each position
 * from the image at that index.
 */
package com.solrodor.news.ui.gallery.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.news.ui.view.BasePagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends BasePagerAdapter {

    private final List<ImageContentType> images;

    public PhotoPagerAdapter(FragmentManager fm, List<ImageContentType> contentTypes) {
        super(fm);
        this.images = contentTypes;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size at call time is the page count.
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoDetailFragment.newInstance(images.get(position));
    }
}
