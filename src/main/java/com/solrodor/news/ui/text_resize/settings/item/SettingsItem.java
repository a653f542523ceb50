/*
 * Model for one settings row that holds a title and an ItemType. The constructor is protected, so
 * code outside subclasses creates rows through the static factories.
 */
package com.solrodor.news.ui.text_resize.settings.item;

import android.content.Context;
import android.text.TextUtils;

import com.walesonline.R;

public class SettingsItem {
    private String title;
    private ItemType type;
    private String customText; //used instead of the title by getDisplayText when not empty
    private boolean enabled;

    protected SettingsItem(String title, ItemType type) {
        this.title = title;
        this.type = type;
        // Every new item starts out enabled.
        enabled = true;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayText(){
        return !TextUtils.isEmpty(customText) ? customText : title;
    }

    public enum ItemType {

        TITLE,
        NOTIFICATIONS_TITLE,
        PREFETCH,
        NOTIFICATIONS,
        PRIVACY,
        TERMS,
        VERSION,
        DEVELOPER,
        TEXT_SIZE,
        BASE_URL
    }

    public static SettingsItem ofTitle(Context context, String title){
        return new SettingsItem(title, ItemType.TITLE);
    }

    public static SettingsItem ofTextSize(Context context){
        // The title comes from a string resource, so it follows the device locale.
        String title = context.getString(R.string.text_size_adjust_text);
        return new SettingsItem(title, ItemType.TEXT_SIZE);
    }
}
