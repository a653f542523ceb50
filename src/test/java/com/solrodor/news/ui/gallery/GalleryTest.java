/*
 * Follows a gallery from the media article to full screen. The article's cover starts
 * PhotoGalleryActivity, a tap on the first photo starts PhotoDetailActivity, and moving the pager
 * updates the photo counter. Each activity is started from the intent the previous tap produced,
 * after startToMainScreen has run.
 */
package com.solrodor.news.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.MediaArticle;
import com.solrodor.news.ui.gallery.detail.PhotoDetailActivity;
import com.solrodor.news.ui.gallery.list.PhotoGalleryActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An article's gallery: its cover opens the list of the gallery's photos, a photo opens full screen,
 * and a swipe shows the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void galleryThenPhotoFullScreenThenSwipe() throws Exception {
        host.serve(0);
        ProgramStart.startToMainScreen();
        Activity article = MediaArticle.open();

        Activity gallery = ProgramStart.start(MediaArticle.tapCoverOpening(article, PhotoGalleryActivity.class));
        RecyclerView photos = gallery.findViewById(R.id.photo_gallery_list);
        // Waits for both photos in the adapter and for at least one attached child, because
        // getChildAt(0) below needs a laid-out row.
        ProgramStart.await("the gallery's photos", () -> photos.getAdapter().getItemCount() == 2 && photos.getChildCount() > 0);
        assertTrue(ProgramStart.visibleText(photos).contains("Kick-off in the rain"));

        photos.getChildAt(0).findViewById(R.id.image_GalleryImageView).performClick();
        Intent photo = ProgramStart.awaitNextStarted();
        assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
        Activity detail = ProgramStart.start(photo);
        TextView counter = detail.findViewById(R.id.activity_gallery_photo_counter);
        // The counter shows the 1-based position over the photo count, so the first photo reads 1
        // of 2.
        assertEquals("Photo 1 of 2", counter.getText().toString());

        ViewPager pager = detail.findViewById(R.id.activity_gallery_photo_detail_PhotosViewPager);
        // With smoothScroll true, the move to the second page is awaited before the counter is
        // read again.
        pager.setCurrentItem(1, true);
        ProgramStart.await("the second photo", () -> pager.getCurrentItem() == 1);
        assertEquals("Photo 2 of 2", counter.getText().toString());
    }
}
