/*
 * Implements one map overload per remote content class, each turning a block into a ContentDb
 * through the shared row helper, which takes topic key, article id, composite id and position from
 * Input and the rest by position. Columns a block type lacks are left null. Images are the only
 * block whose url is computed rather than copied. The podcast overload puts its own values into
 * the generic columns, so code reading a podcast row must know that mapping.
 */
package com.solrodor.library.data.network.article.mapper;

import com.alsazo.remote.model.content.ContentEmbed;
import com.alsazo.remote.model.content.ContentGallery;
import com.alsazo.remote.model.content.ContentImage;
import com.alsazo.remote.model.content.ContentInstagram;
import com.alsazo.remote.model.content.ContentLiveEvent;
import com.alsazo.remote.model.content.ContentParagraph;
import com.alsazo.remote.model.content.ContentPodcast;
import com.alsazo.remote.model.content.ContentTweet;
import com.alsazo.remote.model.content.ContentVideo;
import com.solrodor.library.data.data.ContentDb;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.utils.RemoteImageAlternatesUtil;

/**
 * Maps each content block to a row of the content table; an image gets the crop the device needs
 * when its template and alternates allow one.
 */
public class ArticleRemoteContentMapper implements RemoteContentMapper {

    private final RemoteImageAlternatesUtil imageAlternatesUtil;

    public ArticleRemoteContentMapper(RemoteImageAlternatesUtil imageAlternatesUtil) {
        this.imageAlternatesUtil = imageAlternatesUtil;
    }

    /**
     * The twelve values after Input go to the ContentDb constructor in this exact order, so
     * swapping two of the same type still compiles but stores them in the wrong column.
     */
    private static ContentDb row(Input in, ContentType type, String text, String caption, String title,
            String imageSrc, Integer width, Integer height, String videoSubType, String videoId, String tweetId,
            String instagramId, String imageCredit) {
        return new ContentDb(in.topicKey, in.articleId, in.articleTableId, in.position, type.getValue(), text,
                caption, title, imageSrc, width, height, videoSubType, videoId, tweetId, instagramId, imageCredit);
    }

    /**
     * Uses the template when it is non-empty and a large alternate is found, filling its format
     * placeholder with that crop; otherwise it falls back to the plain large image url. For
     * example, template "img/%s.jpg" and crop "wide" give "img/wide.jpg". The template must not be
     * null, since isEmpty is called on it directly.
     */
    private String imageUrl(ContentImage image) {
        String template = image.getLeadMediaImageTemplateUrl();
        ContentImage.Alternate crop = imageAlternatesUtil.getLargeAlternate(image.getLeadMediaImageAlternates());
        return template.isEmpty() || crop == null ? image.getLargeImageUrl() : String.format(template, crop.getCrop());
    }

    @Override
    public ContentDb map(Input in, ContentParagraph content) {
        return row(in, ContentType.PARAGRAPH, content.getText(), null, null, null, null, null, null, null, null,
                null, null);
    }

    @Override
    public ContentDb map(Input in, ContentImage content) {
        return row(in, ContentType.IMAGE, null, content.getCaption(), null, imageUrl(content), content.getWidth(),
                content.getHeight(), null, null, null, null, content.getImageCredit());
    }

    @Override
    public ContentDb map(Input in, ContentVideo content) {
        // Width and height come from the nested data attributes, not the block itself; the
        // provider goes into the sub-type column, which is where ContentType keeps a video's
        // provider.
        return row(in, ContentType.VIDEO, null, content.getCaption(), content.getTitle(), content.getThumbnailUrl(),
                content.getData().getAttributes().getWidth(), content.getData().getAttributes().getHeight(),
                content.getProvider(), content.getVideoId(), null, null, null);
    }

    @Override
    public ContentDb map(Input in, ContentGallery content) {
        return row(in, ContentType.PHOTO_GALLERY, null, content.getLeadMediaCaption(), content.getTitle(),
                content.getLeadMediaUrl(), content.getLeadMediaWidth(), content.getLeadMediaHeight(), null, null,
                null, null, content.getLeadMediaCredit());
    }

    @Override
    public ContentDb map(Input in, ContentTweet content) {
        return row(in, ContentType.TWITTER, content.getText(), null, null, null, null, null, null, null,
                content.getTweetId(), null, null);
    }

    @Override
    public ContentDb map(Input in, ContentInstagram content) {
        return row(in, ContentType.INSTAGRAM, content.getUrl(), null, null, null, null, null, null, null, null,
                content.getInstagramId(), null);
    }

    @Override
    public ContentDb map(Input in, ContentEmbed content) {
        return row(in, ContentType.EMBEDDED, content.getHtml(), null, null, null, null, null, null, null, null,
                null, null);
    }

    @Override
    public ContentDb map(Input in, ContentLiveEvent content) {
        return row(in, ContentType.LIVE_EVENT, content.getUrl(), null, content.getTitle(), null, null, null, null,
                null, null, null, null);
    }

    @Override
    public ContentDb map(Input in, ContentPodcast content) {
        // Podcast values fill the columns by position: url as text, description as caption,
        // duration as width, price as height, published date as video sub-type, id as video id,
        // key as tweet id, episode type as a string in the Instagram column, and subtitle as image
        // credit. A null episode type stays null instead of becoming the text "null".
        return row(in, ContentType.PODCAST, content.getUrl(), content.getDescription(), content.getTitle(),
                content.getImageUrl(), content.getDuration(), content.getPrice(), content.getPublishedDate(),
                content.getId(), content.getKey(),
                content.getEpisodeType() == null ? null : String.valueOf(content.getEpisodeType()), content.getSubtitle());
    }
}
