/*
 * Listens for changes in system UI visibility. Whenever the fullscreen flag is cleared, it
 * reapplies the fullscreen activity's saved flags to the view.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class SystemUiVisibilityListener
implements View.OnSystemUiVisibilityChangeListener {

	final FullscreenActivity activity;
	final View view;

	SystemUiVisibilityListener(FullscreenActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// A zero result means the fullscreen bit is off, for example because the status bar came
		// back.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			view.setSystemUiVisibility(activity.systemUiFlags);
		}
	}
}
