/*
 * Shows an SsoError to the user: it hides the soft keyboard, then shows a long snackbar with the
 * error's first label, or a generic message when there are no labels. The snackbar background is
 * picked from the error type.
 */
package com.alsazo.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import app.resources.strings.ColorIds;
import app.resources.strings.StringIds;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ErrorSnackbar {

    public static void showError(SsoError error, View content, Activity activity) {
        hideKeyboard(activity);
        showSnackbar(error, content);
    }

    private static void showSnackbar(SsoError error, View content) {
        List<String> labels = error.getLabels();
        // Only the first label is shown; with an empty list the generic error string is used.
        String errorMessage = labels.size() > 0 ? labels.get(0) :
                content.getContext().getString(StringIds.trinity_mirror_error_generic_error);
        Snackbar snackbar = Snackbar.make(content, errorMessage, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        int bgColor = errorColor(view.getContext(), error);
        view.setBackgroundColor(bgColor);
        snackbar.show();
    }

    private static int errorColor(Context context, SsoError error) {
        // Error types -14 and -15 use the default snackbar color, and every other type uses the
        // error background color.
        return error.getErrorType() == -14 ||
                error.getErrorType() == -15 ?
                ContextCompat.getColor(context, ColorIds.trinity_mirror_snackbar_default_color) :
                ContextCompat.getColor(context, ColorIds.trinity_mirror_error_bg_color);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

}
