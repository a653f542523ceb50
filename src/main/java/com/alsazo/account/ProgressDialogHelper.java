/*
 * Shows, checks and dismisses an indeterminate, non-cancelable progress dialog from anywhere,
 * tracking the most recently shown one through a static weak reference.
 */
package com.alsazo.account;

import android.app.Activity;
import android.app.ProgressDialog;

import app.resources.strings.StyleIds;

import java.lang.ref.WeakReference;

import app.logging.Logger;

class ProgressDialogHelper {
    /**
     * Because the reference is weak, a dialog that has been collected reads as not showing and is
     * not dismissed.
     */
    private static WeakReference<ProgressDialog> dialogRef;

    public static void showProgressDialog(Activity activity, int stringId) {
        // A finishing or destroyed activity shows nothing, and the reference to any earlier dialog
        // is left in place.
        if (activity.isFinishing()  || activity.isDestroyed()) {
            Logger.log("Activity is finishing, dialog aborted");
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity, StyleIds.AlsaZo_ProgressDialog);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(stringId));
        dialog.show();
        // Replaces the reference, so a dialog shown earlier is no longer checked or dismissed by
        // this helper.
        dialogRef = new WeakReference<>(dialog);
    }

    public static boolean isProgressShowing() {
        if (dialogRef != null) {
            ProgressDialog progress = dialogRef.get();
            return progress != null && progress.isShowing();
        }
        return false;
    }

    public static void dismissProgressDialog() {
        if (dialogRef != null) {
            ProgressDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
