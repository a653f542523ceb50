/*
 * Turns an article's author list and timestamp into calls on an AuthorView. setArticle stores both
 * values, then refresh renders the timestamp and picks the author layout by count: none, one with
 * or without an image, or several. For one or more authors it builds a styled byline through a
 * reactive chain: each author's followed flag is read from AuthorHelper, names are uppercased and
 * coloured, followed names get a bold italic span, and the list is joined with commas behind the
 * byline label. The live subscription is kept in authorsDisposable; pause disposes it and resume
 * re-renders from the stored fields.
 */
package com.solrodor.news.ui.article.fragment.leadmedia;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.util.RxUtils;

import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.utils.StringUtils;
import com.solrodor.news.utils.timestamps.TimestampFormatter;
import com.walesonline.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AuthorNamesPresenter
{
    private final Context context;
    private final AuthorView view;
    private final AuthorHelper authorHelper;
    private final TimestampFormatter timeFormatter;
    private final SingleTransformer scheduler;

    /**
     * -1 means no timestamp yet; renderTimestamp hides the timestamp for any value not above zero.
     */
    private long lastTimestamp = - 1;
    /**
     * Stays null until renderAuthors runs with at least one author, and resume uses it as its test
     * that rendering has already happened.
     */
    private Disposable authorsDisposable;
    /**
     * Set by setArticle and returned by getAuthors; the Author objects in it get their followed
     * flag rewritten on each format pass.
     */
    private List<Author> authors;

    /**
     * Implemented by the view layer; renderAuthors, renderTimestamp and onFormatError are the only
     * callers here.
     */
    public interface AuthorView
    {

        void hideTimestamp();

        void setAuthorImage( String authorImageUrl, Drawable defaultImage );

        void showAuthorWithoutImage();

        void showNoAuthors();

        void showMultipleAuthors();

        void setAuthorText( CharSequence formattedAuthorsList );

        void setTimestamp( CharSequence formattedTimestamp );
    }

    public AuthorNamesPresenter(
            Context context, AuthorView view, AuthorHelper authorHelper, TimestampFormatter timeFormatter,
            SingleTransformer scheduler )
    {
        this.context = context;
        this.view = view;
        this.authorHelper = authorHelper;
        this.timeFormatter = timeFormatter;
        this.scheduler = scheduler;
    }

    private void renderAuthorText( CharSequence toRender )
    {
        view.setAuthorText( toRender );
    }

    /**
     * Chooses the layout by count, then starts a fresh byline format unless the list is empty.
     * Example: two authors give showMultipleAuthors and no image; one author with an empty image
     * url gives showAuthorWithoutImage.
     */
    private void renderAuthors( final List<Author> authors )
    {

        int authorsCount = authors.size();

        if ( authorsCount == 0 )
        {
            view.showNoAuthors();
            // Returning here skips the subscription, so authorsDisposable keeps whatever it held
            // before.
            return;
        }
        else if ( authorsCount == 1 )
        {
            Author firstAuthor = authors.get( 0 );
            String url = firstAuthor.getAuthorImageUrl();

            if ( TextUtils.isEmpty( url ) )
            {
                view.showAuthorWithoutImage();
            }
            else
            {
                // The drawable is handed to the view, which shows it until the url loads.
                Drawable defaultImage = AppCompatResources.getDrawable( context, R.drawable.placeholder_article_author );
                view.setAuthorImage( url, defaultImage );
            }
        }
        else
        {
            view.showMultipleAuthors();
        }

        // Disposing the previous subscription first stops an older, slower format from overwriting
        // the text of a newer article.
        RxUtils.dispose( authorsDisposable );
        authorsDisposable =
                formatAuthorNames( authors ).subscribe( AuthorNamesPresenter.this::renderAuthorText,
                                                        t -> onFormatError( authors, t ) );
    }

    /*
     * Utility methods
     */

    private <T> SingleTransformer<T, T> schedulerTransformer()
    {
        // The raw injected transformer is returned as a typed one through an unchecked conversion,
        // so compose accepts it for any element type.
        return scheduler;
    }

    /**
     * Re-renders both parts from the stored fields; renderAuthors calls size on the list, so
     * setArticle must have supplied a non-null list first.
     */
    private void refresh()
    {
        renderTimestamp( lastTimestamp );
        renderAuthors( authors );
    }

    /**
     * The style combines bold and italic and is applied only to followed authors.
     */
    private static CharacterStyle italicStyle()
    {
        return new StyleSpan( Typeface.BOLD_ITALIC );
    }

    public void setArticle( ArticleUi article )
    {
        authors = article.getAuthors();
        lastTimestamp = article.getArticleTimestamp();
        refresh();
    }

    /**
     * Authors are handled one by one in list order; flatMap keeps that order because formatAuthor
     * emits synchronously from Observable.just. The followed lookup runs on subscription just
     * before each author is formatted, and the injected transformer is applied last, so it wraps
     * the whole chain including those lookups.
     */
    private Single<CharSequence> formatAuthorNames( List<Author> authors )
    {
        return Observable.fromIterable( authors )
                         .doOnNext( author -> author.setFollowed( authorHelper.isFollowedById( author.getAuthorId() ) ) )
                         .flatMap( this::formatAuthor )
                         .toList()
                         .map( l -> StringUtils.join( l, ", " ) )
                         .map( s -> formatByline( context, s ) )
                         .compose( this.schedulerTransformer() );
    }

    private void renderTimestamp( long timestamp )
    {
        // Only positive timestamps are formatted; 0 and the initial -1 hide the timestamp view.
        if ( timestamp > 0 )
        {
            view.setTimestamp(
                    timeFormatter.formatAbsolute( timestamp ) );
        }
        else
        {
            view.hideTimestamp();
        }
    }

    /*
     * Local convenience methods / accessors
     */

    private static CharSequence formatByline( Context context, CharSequence input )
    {
        String by = context.getString( R.string.article_detail_author_by );
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append( by ).append( " " ).append( input );
        // The span starts one past the label to skip the label and the space, so only the names
        // get the medium sans-serif face; with a 2-character label it starts at index 3 and runs
        // to the end.
        applySpan( ssb, by.length() + 1, ssb.length(), typefaceSpan( "sans-serif-medium" ) );
        return ssb;
    }

    /**
     * Wraps one author in a single-item stream so the uppercase, colour and follow steps chain;
     * each styling step mutates the same SpannableString in place.
     */
    private Observable<SpannableString> formatAuthor( Author author )
    {
        return Observable.just( author )
                         .map( this::uppercaseName )
                         .map( SpannableString::new )
                         .doOnNext( spannableString -> applyColorSpan( author, spannableString ) )
                         .doOnNext( name -> {
                             // The followed flag was set in formatAuthorNames just before this
                             // author reached formatAuthor.
                             if ( author.isFollowed() )
                             {
                                 applyBoldSpan( name );
                             }
                         } );
    }

    private void applyColorSpan( Author author, SpannableString spannableName )
    {
        int defaultColor = ContextCompat.getColor( context, R.color.author_has_no_id_color );
        int color = defaultColor;

        // Authors with an id use the primary text colour; authors without one keep the no-id
        // colour.
        if ( author.hasAuthorId() )
        {
            color = ContextCompat.getColor( context, R.color.primary_text_color );
        }

        applyStyle( spannableName, colorSpan( color ) );
    }

    private String uppercaseName( Author author )
    {
        // A fixed locale keeps the case mapping the same whatever the device language, avoiding
        // locale-specific rules such as the Turkish dotted and dotless i.
        return author.getAuthorName().toUpperCase( Locale.UK );
    }

    private static void applySpan( SpannableStringBuilder ssb, int start, int end, CharacterStyle span )
    {
        // INCLUSIVE_INCLUSIVE lets the span grow over text later inserted at either edge of the
        // names range.
        ssb.setSpan( span, start, end,
                     Spannable.SPAN_INCLUSIVE_INCLUSIVE );
    }

    private void applyBoldSpan( SpannableString target )
    {
        applyStyle( target, italicStyle() );
    }

    private void applyStyle( SpannableString toApply, CharacterStyle style )
    {
        // The span covers the whole name, and the exclusive flags keep it from spreading to text
        // inserted at its edges.
        toApply.setSpan( style, 0, toApply.length(),
                         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
    }

    private static CharacterStyle colorSpan( int color )
    {
        return new ForegroundColorSpan( color );
    }

    private static TypefaceSpan typefaceSpan( String typeface )
    {
        return new TypefaceSpan( typeface );
    }

    public List<Author> getAuthors()
    {
        return authors;
    }

    private void onFormatError( List<Author> authors, Throwable throwable )
    {
        // A failed format is logged at debug level and the view falls back to the no-image author
        // layout; the author text keeps its previous value.
        Timber.d( throwable, "Error formatting author names: %s", authors );
        view.showAuthorWithoutImage();
    }

    /**
     * Refreshes only once a format subscription has been started, and only when a timestamp and an
     * author list are present.
     */
    public void resume()
    {
        // The field is non-null once any non-empty list was formatted, and pause cannot clear it,
        // since the reference is passed by value, so resume after pause refreshes again.
        if ( authorsDisposable != null )
        {
            if ( lastTimestamp > 0 && authors != null )
            {
                refresh();
            }
        }
    }

    public void pause()
    {
        // Stops a pending byline format so it cannot call into the view after the pause.
        RxUtils.dispose( authorsDisposable );
    }
}
