/*
 * Defines a callback that receives teaser data in two ways: onDataLoaded gets a whole Snapshot,
 * and showCommentsCount gets just the comment figures. A Snapshot groups three parts plus an
 * alreadyRead marker. Header holds the image, flag and layout markers, Content holds the title,
 * the text and a Media tag, and Flags holds the timestamp, comment and bookmark state. Each part's
 * fields are final and are set only by its constructor.
 */
package app.teaser;

public interface TeaserListener {

    /**
     * As a member of an interface, this class is implicitly public and static even without those
     * modifiers. Its fields have no access modifier, so only code in app.teaser can read them.
     */
    static class Snapshot {

        public static class Header {
            final String imageUrl;
            final String flag;
            final boolean live;
            final CardSize cardSize;
            final boolean opinion;

            public Header(String imageUrl, String flag, boolean live, CardSize cardSize,
                          boolean opinion) {
                this.imageUrl = imageUrl;
                this.flag = flag;
                this.live = live;
                this.cardSize = cardSize;
                this.opinion = opinion;
            }
        }

        public static class Content {
            public static class Media {
                /**
                 * The tag's id, passed in unchanged. Nothing here checks that it is positive or
                 * that tagName is non-null.
                 */
                final int tagId;
                final String tagName;

                public Media(int tagId, String tagName) {
                    this.tagId = tagId;
                    this.tagName = tagName;
                }
            }

            final String title;
            final String text;
            final Media media;

            public Content(String title, String text, Media media) {
                this.title = title;
                this.text = text;
                this.media = media;
            }
        }

        public static class Flags {
            final String timestamp;
            final int commentsCount;
            final boolean commentsOnFire;
            final boolean showBookmark;
            final boolean bookmarked;

            /**
             * Nothing ties these values together: bookmarked may be true while showBookmark is
             * false, and commentsCount is stored as given, negative values included.
             */
            public Flags(String timestamp, int commentsCount, boolean commentsOnFire,
                         boolean showBookmark, boolean bookmarked) {
                this.timestamp = timestamp;
                this.commentsCount = commentsCount;
                this.commentsOnFire = commentsOnFire;
                this.showBookmark = showBookmark;
                this.bookmarked = bookmarked;
            }
        }

        final Header header;
        final Content content;
        final Flags flags;
        /**
         * Whether the article has already been read.
         */
        final boolean alreadyRead;

        /**
         * Stores its parts as given and checks none of them for null.
         */
        public Snapshot(Header header, Content content, Flags flags, boolean alreadyRead) {
            this.header = header;
            this.content = content;
            this.flags = flags;
            this.alreadyRead = alreadyRead;
        }
    }

    /**
     * Called with one complete Snapshot.
     */
    void onDataLoaded(Snapshot snapshot);

    /**
     * Gives the article's comment count and whether its comments are on fire.
     */
    void showCommentsCount(int commentsCount, boolean onFire);
}
