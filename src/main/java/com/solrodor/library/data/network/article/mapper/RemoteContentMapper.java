/*
 * Declares how each kind of article content block becomes a ContentDb row, with one map overload
 * for each of the nine remote block types. Each overload takes the same Input, which says where
 * the row belongs. A caller builds an Input for each block and calls the overload that matches the
 * block's class. The interface keeps no state and requires no order between calls.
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

/**
 * Turns the content blocks of a downloaded article into database rows.
 */
public interface RemoteContentMapper {

    /**
     * Where the block goes: its topic, its article (server id and row id) and its position.
     */
    final class Input {
        public final String topicKey;
        public final String articleId;
        public final String articleTableId;
        public final int position;

        /**
         * Every field is final and set only here, so an Input cannot change once it is built.
         */
        public Input(String topicKey, String articleId, String articleTableId, int position) {
            this.topicKey = topicKey;
            this.articleId = articleId;
            this.articleTableId = articleTableId;
            this.position = position;
        }
    }

    /**
     * Java picks the overload from the argument's compile-time type. A block held as a more
     * general type must be cast to its concrete class before any of these overloads can be called.
     */
    ContentDb map(Input input, ContentParagraph content);

    ContentDb map(Input input, ContentImage content);

    ContentDb map(Input input, ContentVideo content);

    ContentDb map(Input input, ContentGallery content);

    ContentDb map(Input input, ContentTweet content);

    ContentDb map(Input input, ContentInstagram content);

    ContentDb map(Input input, ContentEmbed content);

    ContentDb map(Input input, ContentLiveEvent content);

    ContentDb map(Input input, ContentPodcast content);
}
