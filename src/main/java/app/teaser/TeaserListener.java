package app.teaser;

/**
 * Callback for a teaser: it receives the loaded data and changes in display state.
 */
public interface TeaserListener {

    /**
     * Immutable value holder. Every field is final and set once in a constructor, with no null
     * checks. Any nested part, string or media may be null if the caller passes null.
     */
    static class Snapshot {

        public static class Header {
            final String author;
            final String time;
            final boolean sticky;
            /**
             * The field is named badge but holds a CardSize.
             */
            final CardSize badge;
            final boolean hidden;

            public Header(String author, String time, boolean sticky, CardSize badge,
                          boolean hidden) {
                this.author = author;
                this.time = time;
                this.sticky = sticky;
                this.badge = badge;
                this.hidden = hidden;
            }
        }

        public static class Content {
            public static class Media {
                /**
                 * The width is passed in unchanged. Nothing here checks that it is positive or
                 * that url is non-null.
                 */
                final int width;
                final String url;

                public Media(int width, String url) {
                    this.width = width;
                    this.url = url;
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
            final String label;
            final int count;
            final boolean hasImage;
            final boolean hasVideo;
            /**
             * Both this and Header.sticky hold a sticky flag. They are separate fields and nothing
             * here keeps them equal.
             */
            final boolean isSticky;

            public Flags(String label, int count, boolean hasImage, boolean hasVideo,
                         boolean isSticky) {
                this.label = label;
                this.count = count;
                this.hasImage = hasImage;
                this.hasVideo = hasVideo;
                this.isSticky = isSticky;
            }
        }

        final Header header;
        final Content content;
        final Flags flags;
        /**
         * The snapshot holds this as its own flag, separate from the sticky flags in Header and
         * Flags.
         */
        final boolean pinned;

        public Snapshot(Header header, Content content, Flags flags, boolean pinned) {
            this.header = header;
            this.content = content;
            this.flags = flags;
            this.pinned = pinned;
        }
    }

    /**
     * Called with one complete Snapshot. The parameter name does not change what it holds.
     */
    void onDataLoaded(Snapshot attribute);

    /**
     * Gives the article's comment count and whether its comments are on fire.
     */
    void showCommentsCount(int commentsCount, boolean onFire);
}
