/*
 * Plain holder for one onboarding page, filled through its setters with no checks and no defaults
 * beyond Java's: null references, and zero for the counts and the position. It nests two holders,
 * a Dependency that names a topic group and a topic key, and an OnBoardingText with the titles.
 * getSettingsTitle reaches into the text holder so callers need no null check of their own. The
 * minimum and maximum of active topics are stored as given and are not compared with each other
 * here.
 */
package com.solrodor.library.data.data.tacos;

/**
 * One onboarding page: a topic group with its texts, image and how many of its topics must or may
 * be active.
 */
public class OnBoardingPage {

    /**
     * The group (and topic) this page depends on.
     */
    public static class Dependency {
        private String topicGroupKey;
        private String topicKey;

        public String getTopicGroupKey() { return topicGroupKey; }
        public void setTopicGroupKey(String topicGroupKey) { this.topicGroupKey = topicGroupKey; }
        public String getTopicKey() { return topicKey; }
        public void setTopicKey(String topicKey) { this.topicKey = topicKey; }
    }

    public static class OnBoardingText {
        private String title;
        private String subtitle;
        private String settingsTitle;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSubtitle() { return subtitle; }
        public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
        public String getSettingsTitle() { return settingsTitle; }
        public void setSettingsTitle(String settingsTitle) { this.settingsTitle = settingsTitle; }
    }

    /**
     * A single Dependency, not a list, and null until setDependencies is called.
     */
    private Dependency dependencies;
    private OnBoardingText onBoardingText;
    private String imageUrl;
    /**
     * Reads as zero until set, like maxActiveTopics, so a page never given limits has both at
     * zero.
     */
    private int minActiveTopics;
    private int maxActiveTopics;
    private String topicGroupKey;
    private String topicRestUrl;
    private String androidTopicGroupIconId;
    /**
     * Zero until set; this class only stores it and does not order pages by it.
     */
    private int position;

    public Dependency getDependencies() { return dependencies; }
    public void setDependencies(Dependency dependencies) { this.dependencies = dependencies; }
    public OnBoardingText getOnBoardingText() { return onBoardingText; }
    public void setOnBoardingText(OnBoardingText onBoardingText) { this.onBoardingText = onBoardingText; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getMinActiveTopics() { return minActiveTopics; }
    public void setMinActiveTopics(int minActiveTopics) { this.minActiveTopics = minActiveTopics; }
    public int getMaxActiveTopics() { return maxActiveTopics; }
    public void setMaxActiveTopics(int maxActiveTopics) { this.maxActiveTopics = maxActiveTopics; }
    public String getTopicGroupKey() { return topicGroupKey; }
    public void setTopicGroupKey(String topicGroupKey) { this.topicGroupKey = topicGroupKey; }
    public String getTopicRestUrl() { return topicRestUrl; }
    public void setTopicRestUrl(String topicRestUrl) { this.topicRestUrl = topicRestUrl; }
    public String getAndroidTopicGroupIconId() { return androidTopicGroupIconId; }
    public void setAndroidTopicGroupIconId(String androidTopicGroupIconId) { this.androidTopicGroupIconId = androidTopicGroupIconId; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    /**
     * Null when no OnBoardingText was set; otherwise the text's own settings title, which may
     * itself be null.
     */
    public String getSettingsTitle() {
        return onBoardingText == null ? null : onBoardingText.getSettingsTitle();
    }
}
