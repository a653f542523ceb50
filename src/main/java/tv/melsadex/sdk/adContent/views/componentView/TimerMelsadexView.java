/*
 * An AppCompatTextView for a timer. Its only behavior is applyConfig: a null config leaves it
 * unchanged, and otherwise isDisplay() chooses VISIBLE or GONE.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import tv.melsadex.adserver.adData.setting.components.TimerMelsadex;

public class TimerMelsadexView extends AppCompatTextView {

    public TimerMelsadexView(Context context) {
        super(context);
    }

    public TimerMelsadexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerMelsadexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyConfig(TimerMelsadex timerMelsadex) {
        if (timerMelsadex == null)
            return;

        // GONE, not INVISIBLE, so a disabled timer takes no layout space.
        setVisibility(timerMelsadex.isDisplay() ? View.VISIBLE : View.GONE);
    }
 }
