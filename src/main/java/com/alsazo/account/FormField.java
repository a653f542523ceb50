package com.alsazo.account;

import android.view.View;

/**
 * Base for one form input bound to an Android view and addressed by name.
 */
public abstract class FormField<T extends View> {

    protected final T view;
    private final String name;

    /**
     * The name is used as the key when form values are collected.
     */
    protected FormField(T view, String name) {
        this.view = view;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public T getView() {
        return view;
    }

    public abstract void refresh();

    /**
     * Set the value for this field
     *
     * @param value shown in the view
     */
    public abstract void setValue(String value);

    /**
     * Set an error message
     */
    public abstract void setErrorMessage(String validation);

    /**
     * Get the current view value
     */
    public abstract String getValue();

    /**
     * Validate the view
     */
    public abstract void validate();
}
