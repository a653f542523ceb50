/*
 * Holds one flag's key, name, topic group and its default, user and selectable int values, with a
 * switch that makes the user selection read as the default.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

public class TacoFlags {
    private final String name;
    private final String topicGroup;
    /**
     * Only getUserSelection reads this switch. The stored userSelection is kept, so
     * resetToDefault(false) brings the user's value back.
     */
    private boolean resetValuesToDefault;

    private int selectable;
    private int userSelection;
    private int defaultSelection;

    private String key;


    public TacoFlags(String key, String name, String topicGroup, int defaultSelection, int userSelection, int selectable) {
        this.key = key;
        this.name = name;
        this.topicGroup = topicGroup;
        this.userSelection = userSelection;
        this.defaultSelection = defaultSelection;
        this.selectable = selectable;
    }

    public int getDefaultSelection() {
        return defaultSelection;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getSelectable() {
        return selectable;
    }

    public String getTopicGroup() {
        return topicGroup;
    }

    /**
     * Returns defaultSelection while the reset switch is on, and the stored user choice otherwise.
     */
    public int getUserSelection() {
        return this.resetValuesToDefault ? this.defaultSelection : this.userSelection;
    }

    public void resetToDefault(boolean reset) {
        this.resetValuesToDefault = reset;
    }

    /**
     * Prints the stored userSelection, not the value getUserSelection would return, and leaves out
     * the reset switch.
     */
    @Override
    public String toString() {
        return "TacoFlags{" +
                "selectable=" + selectable +
                ", userSelection=" + userSelection +
                ", topicGroup='" + topicGroup + '\'' +
                ", name='" + name + '\'' +
                ", defaultSelection=" + defaultSelection +
                ", key='" + key + '\'' +
                '}';
    }
}
