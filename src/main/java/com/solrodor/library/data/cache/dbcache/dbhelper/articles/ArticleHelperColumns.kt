/*
 * Collects the table and column names and a few shared constants for the article cache.
 * ArticleHelper builds its CREATE TABLE statement from these values and the row-reading closures
 * look columns up by them, so a changed value renames the stored column and needs an upgrade path
 * for existing databases.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

object ArticleHelperColumns {
    const val ID_PREFIX = "ARTICLE_"
    const val EMPTY_STRING = ""
    const val COLON_DELIMITER = ','
    const val LEAD_MEDIA_POSITION = -1

    const val ARTICLE_TABLE = "article_content_type"
    /**
     * The same literal is written out in ArticleHelperImplGetVerificationHashForClosure, so the
     * two must stay equal.
     */
    const val _ID = "_id"
    const val COLUMN_PUBLICATION_NAME = "publication_name"
    const val COLUMN_ARTICLE_ID = "article_id"
    const val COLUMN_CREATED_DATE = "created_date"
    const val COLUMN_TYPE = "type"
    const val COLUMN_PUBLISHED_DATE = "published_date"
    /**
     * Several SQL names differ from their constant names, such as this one and COLUMN_AUTHOR_NAME;
     * refer to columns through the constants.
     */
    const val COLUMN_LAST_MODIFIED_DATE = "last_modification_date"
    const val COLUMN_STATE = "state"
    const val COLUMN_AUTHOR_NAME = "author"
    const val COLUMN_AUTHOR_IMAGE_URL = "author_url"
    const val COLUMN_AUTHOR_ID = "author_id"
    const val COLUMN_TITLE = "title"
    const val COLUMN_LEAD_TEXT = "leadText"
    const val COLUMN_LEAD_MEDIA_TYPE = "leadMediaType"
    const val COLUMN_ARTICLE_SUBCATEGORY = "article_subcategory"
    const val COLUMN_IS_READ = "is_read"
    const val COLUMN_SOCIAL_HEADLINE = "social_headline"
    const val COLUMN_HEADING = "heading"
    const val COLUMN_SMALL_IMAGE_URL = "small_image_url"
    const val COLUMN_LARGE_IMAGE_URL = "large_image_url"
    const val COLUMN_HOME_SECTION_TEXT = "home_section_text"
    const val COLUMN_ONLINE_CONTENT_ONLY = "online_content_only"
    const val COLUMN_ONLINE_CONTENT_URL = "online_content_url"
    const val COLUMN_OWNER_URL = "owner_url"
    const val COLUMN_OFFLINE_CONTENT_URL = "offline_content_url"
    const val COLUMN_HOME_SECTION_COLOUR = "home_section_colour"
    const val COLUMN_ORDER = "order_in_taco"
    const val COLUMN_CONTENT_HASH = "content_hash"
    const val COLUMN_ARTICLE_FLAG_TYPE = "article_flag_type"
    const val COLUMN_COMMENTS_ENABLED = "comments_enabled"

    const val COLUMN_TAGS = "tags"
    const val COLUMN_IS_DIRTY = "dirty"
    const val COLUMN_SPONSORED = "sponsored"
    const val COLUMN_IS_BOOKMARKED = "is_bookmarked"

}
