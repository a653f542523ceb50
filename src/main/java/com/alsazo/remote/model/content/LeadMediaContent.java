package com.alsazo.remote.model.content;

import java.io.Serializable;
import java.util.List;

/**
 * A content block that can also lead an article (image, video, gallery): it gives the teaser image
 * urls and the alternates of the image template.
 */
public abstract class LeadMediaContent extends ArticleContent implements Serializable {

    public abstract String getLargeImageUrl();

    public abstract String getSmallImageUrl();

    public abstract String getLeadMediaImageTemplateUrl();

    public abstract List<ContentImage.Alternate> getLeadMediaImageAlternates();
}
