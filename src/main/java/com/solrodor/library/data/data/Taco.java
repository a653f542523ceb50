package com.solrodor.library.data.data;

import androidx.annotation.NonNull;

/**
 * A topic as the feed shows it: what to load (rest url, how many articles) and where its ads go.
 */
public class Taco extends Container {

    private static final String UNKNOWN_NAME = "";

    private final int adFirstPosition;
    private final int adInterval;
    private final String adId;
    private final String videoAdId;
    private final int count;
    private final String restUrl;
    private final String iconText;
    private final String trackingId;
    private final String eTag;
    private final boolean unknown;

    private Taco(Builder builder, boolean unknown) {
        super(builder.key, builder.name, builder.category, builder.selected);
        this.adFirstPosition = builder.adFirstPosition;
        this.adInterval = builder.adInterval;
        this.adId = builder.adId;
        this.videoAdId = builder.videoAdId;
        this.count = builder.count;
        this.restUrl = builder.restUrl;
        this.iconText = builder.iconText;
        this.trackingId = builder.trackingId;
        this.eTag = builder.eTag;
        this.unknown = unknown;
    }

    /**
     * Stands for a key that has no stored topic, so a screen can still show something.
     */
    public static Taco createUnknownTaco(String key) {
        return new Taco(new Builder().setKey(key).setTacoName(UNKNOWN_NAME), true);
    }

    public boolean isUnknown() {
        return unknown;
    }

    public boolean isPodcast() {
        return category == Category.PODCASTS;
    }

    public int getAdFirstPosition() {
        return adFirstPosition;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public String getAdId() {
        return adId;
    }

    public String getVideoAdId() {
        return videoAdId;
    }

    public int getCount() {
        return count;
    }

    public String getRestUrl() {
        return restUrl;
    }

    public String getIconText() {
        return iconText;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getETag() {
        return eTag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Taco && key != null && key.equals(((Taco) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Taco{" + key + ", " + name + "}";
    }

    public static class Builder {
        private String key;
        private String name;
        private Category category = Category.SECTIONS;
        private boolean selected;
        private int adFirstPosition;
        private int adInterval;
        private String adId;
        private String videoAdId;
        private int count;
        private String restUrl;
        private String iconText;
        private String trackingId;
        private String eTag;

        public Builder setKey(String key) { this.key = key; return this; }
        public Builder setTacoName(String name) { this.name = name; return this; }
        public Builder setCategory(Category category) { this.category = category; return this; }
        public Builder setAsSelectedTaco(boolean selected) { this.selected = selected; return this; }
        public Builder setAdFirstPosition(int adFirstPosition) { this.adFirstPosition = adFirstPosition; return this; }
        public Builder setAdInterval(int adInterval) { this.adInterval = adInterval; return this; }
        public Builder setAdId(String adId) { this.adId = adId; return this; }
        public Builder setVideoAdId(String videoAdId) { this.videoAdId = videoAdId; return this; }
        public Builder setCount(int count) { this.count = count; return this; }
        public Builder setRestUrl(String restUrl) { this.restUrl = restUrl; return this; }
        public Builder setIconText(String iconText) { this.iconText = iconText; return this; }
        public Builder setTrackingId(String trackingId) { this.trackingId = trackingId; return this; }
        public Builder setETag(String eTag) { this.eTag = eTag; return this; }

        /**
         * A topic without a key can't be stored or loaded, so it gives null.
         */
        public Taco build() {
            return key == null ? null : new Taco(this, false);
        }
    }
}
