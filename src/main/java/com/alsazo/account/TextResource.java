/*
 * Holds either literal text or a string resource id. resolve returns the text when it is set, so
 * new TextResource("Hi") gives Hi without reading resources; otherwise it looks the id up through
 * the context.
 */
package com.alsazo.account;

import android.content.Context;

public class TextResource {

    private String text;
    private int resId;

    public TextResource(int resId) {
        this.resId = resId;
    }

    public TextResource(String text) {
        this.text = text;
    }

    public String resolve(Context context) {
        return text != null ? text : context.getString(resId);
    }

}
