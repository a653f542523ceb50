package com.solrodor.library.data.data;

/**
 * Something the user can follow and open as a list: a topic, a tag or an author. Its category is
 * the topic group it belongs to.
 */
public class Container {

    /**
     * The groups kept apart from the server's topic groups; any other group reads as SECTIONS.
     */
    public enum Category {
        SECTIONS("sections"),
        PODCASTS("podcasts"),
        AUTHORS("authors"),
        TAG("tags");

        private final String value;

        Category(String value) {
            this.value = value;
        }

        public static Category fromValue(String value) {
            for (Category category : values()) {
                if (category.value.equalsIgnoreCase(value)) {
                    return category;
                }
            }
            return SECTIONS;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    protected final String key;
    protected final String name;
    protected final Category category;
    protected final boolean selected;

    public Container(String key, String name, Category category, boolean selected) {
        this.key = key;
        this.name = name;
        this.category = category;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isSelectedContainer() {
        return selected;
    }
}
