/*
 * Finishes the fullscreen activity on click.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.view.View;

/**
 * Click handler finishing the fullscreen activity
 */
class FinishClickListener implements View.OnClickListener {
    final BaseFullscreenActivity activity;

    FinishClickListener(BaseFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through the activity's own finish override, so a subclass's exit animation applies.
        activity.finish();
    }
}
