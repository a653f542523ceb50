/*
 * Fills a LeadMediaDisplay from an ArticleUi. bind renders the cover icon, tag, heading, lead
 * text, flag and main image directly, and hands authors and timestamp to AuthorNamesPresenter
 * through setArticle. resume, pause and getAuthors only forward to that presenter, so the view's
 * lifecycle reaches the author subscription through here.
 */
package com.solrodor.news.ui.article.fragment.leadmedia;

import android.content.Context;
import android.text.TextUtils;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.data.data.Tag;
import com.solrodor.news.TextSizes;
import com.walesonline.R;

import java.util.List;
import java.util.Locale;

public class LeadMediaPresenter {

  private final Context context;
  private final LeadMediaDisplay view;
  private final AuthorNamesPresenter authorsPresenter;
  private final TextSizes settings;

  public LeadMediaPresenter(Context context,
          LeadMediaDisplay view,
          AuthorNamesPresenter authorsPresenter,
          TextSizes settings) {
    this.context = context;
    this.view = view;
    this.authorsPresenter = authorsPresenter;
    this.settings = settings;
  }

  private void renderMainImage(ArticleUi article) {
    String imageUrl = article.getLargeImageUrl();
    // An empty or null large image url gives the logo placeholder.
    if ( TextUtils.isEmpty( imageUrl ) )
    {
      view.showPlaceholderImage( imageUrl );
    }
    else
    {
      view.showMainImage(imageUrl, ! article.isOpinionArticle());
    }
  }

  private void renderLeadMediaIcon(ArticleUi article) {
    String leadMediaType = article.getLeadMediaType();
    if (ContentType.PHOTO_GALLERY.isContentType(leadMediaType)) {
      view.showGalleryIcon();
    } else if (ContentType.VIDEO.isContentType(leadMediaType)) {
      view.showVideoIcon();
    } else {
      // Any other media type hides the icon; in LeadMediaView that also makes the main image
      // unclickable.
      view.hideCoverIcon();
    }
  }

  private void renderLeadText(ArticleUi article) {
    // The size comes from the TextSizes settings in sp and is read on each bind, so a changed
    // setting takes effect on the next bind.
    view.setLeadText(article.getLeadText(), settings.getLeadTextSize());
  }

  private void renderTags(ArticleUi article) {
    List<Tag> tags = article.getTagsList();
    // With no tags the tag reads NEWS and is not clickable; otherwise the first tag's name is
    // uppercased with a fixed locale and shown as clickable. Example: tags Sport and Rugby give
    // SPORT.
    if (tags.isEmpty()) {
      String text = "News".toUpperCase( Locale.UK );
      view.setTagText(text, article.isOpinionArticle(), false);
    } else {
      String text = tags.get(0).getName().toUpperCase(Locale.UK);
      view.setTagText(text, article.isOpinionArticle(), true);
    }
  }

  public void bind(ArticleUi article) {
    renderLeadMediaIcon(article);
    renderTags(article);
    renderHeading(article);
    renderLeadText(article);

    authorsPresenter.setArticle(article);

    renderFlag(article);
    renderMainImage(article);
  }

  public void resume() {
    authorsPresenter.resume();
  }

  public void pause() {
    authorsPresenter.pause();
  }

  /**
   * Order of precedence: live flag first, then the opinion label, then the article's own flag
   * text, else no flag; a live opinion article shows only the live flag.
   */
  private void renderFlag(ArticleUi article) {
    if (article.isLiveFlagArticle()) {
      view.showLiveFlag();
    } else if (article.isOpinionArticle()) {
      view.setFlagText(context.getString(R.string.article_lead_media_opinion_flag));
    } else if (! TextUtils.isEmpty( article.getFlag()) ) {
      view.setFlagText(article.getFlag());
    } else {
      view.hideFlag();
    }
  }

  private void renderHeading(ArticleUi article) {
    String heading = article.getArticleDetailHeading();
    view.setHeadingText(heading);
  }

  public List<Author> getAuthors() {
    return authorsPresenter.getAuthors();
  }

}
