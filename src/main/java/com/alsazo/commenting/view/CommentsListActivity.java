/*
 * Hosts the comments screen: it inflates the layout, tints the toolbar's navigation icon and the
 * floating action button from the theme, and places a CommentsFragment for the article id extra
 * into the fragment container. As the CommentsListParentView, it shows the button when comments
 * are updated or a user logs in and hides it when comments are cleared or the user logs out. It
 * also exposes the button's clicks as an Observable.
 */
package com.alsazo.commenting.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import app.resources.strings.Attrs;
import app.resources.strings.Ids;
import app.resources.strings.Layouts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * Shows the comments of the article passed in the "extra_article_id" extra.
 */

public class CommentsListActivity extends AppCompatActivity implements CommentsListParentView
{
    private Toolbar toolbar;
    private FloatingActionButton fab;

    private void findViews()
    {
        toolbar = findViewById(Ids.bar_trinity_mirror_login_toolbar);
        fab = findViewById(Ids.trinity_mirror_comments_fab);
    }

    private void tintFabIcon()
    {
        final Drawable fabIcon = fab.getDrawable();
        DrawableCompat.setTint(fabIcon,
                        themeButtonColor(getResources(), getTheme()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.trinity_mirror_activity_comments);
        findViews();
        tintNavigationIcon(toolbar);
        tintFabIcon();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final String articleId = getIntent().getStringExtra("extra_article_id");
        final CommentsFragment fragment = CommentsFragment.newInstance(articleId);
        // replace removes any fragment already in the container, so after this commit the
        // container holds only the new CommentsFragment.
        fragmentManager.beginTransaction().replace(Ids.trinity_mirror_comments_fragment_container, fragment).commit();
    }

    @Override
    public void onCommentsUpdated()
    {
        fab.show();
    }

    @Override
    public void onCommentsCleared()
    {
        fab.hide();
    }

    @Override
    public void onLoggedIn()
    {
        fab.show();
    }

    @Override
    public void onLoggedOut()
    {
        fab.hide();
    }

    @Override
    public Observable<Boolean> commentFabClicks()
    {
        // Each subscription installs a new click listener on the button and replaces the previous
        // one, so only the latest subscriber receives clicks. Every click emits true, and the
        // stream never completes.
        return Observable.create((ObservableOnSubscribe<Boolean>) subjectEmit -> {
            fab.setOnClickListener(view -> subjectEmit.onNext(true));
        });
    }

    static void tintNavigationIcon(Toolbar toolbar)
    {
        final Resources res = toolbar.getResources();
        final Resources.Theme theme = toolbar.getContext().getTheme();
        final Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // SRC_IN paints the theme color through the icon's own alpha, recoloring it while
            // keeping its shape; a toolbar without a navigation icon is left alone.
            navigationIcon.setColorFilter(themeButtonColor(res, theme), PorterDuff.Mode.SRC_IN);
        }
    }

    private static int themeButtonColor(Resources res, Resources.Theme theme)
    {
        // getResourceId returns the -1 default when the theme lacks this attribute or holds no
        // resource reference for it, and white is used then. The TypedArray is recycled right
        // after the single read.
        final TypedArray ta = theme.obtainStyledAttributes(new int[] {
                        Attrs.trinity_mirror_button_text_color });
        int colorRes = ta.getResourceId(0, -1);
        ta.recycle();

        if (colorRes == -1) {
            colorRes = android.R.color.white;
        }
        return ResourcesCompat.getColor(res, colorRes, theme);
    }
}
