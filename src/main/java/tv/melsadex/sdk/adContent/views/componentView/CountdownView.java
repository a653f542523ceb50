/*
 * A concrete countdown view. After inflation it resolves its countdown text and icon children by
 * resource name, starts the icon INVISIBLE, and sets the 500 ms fade that the parent's activate
 * uses.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.melsadex.utils.ResourceUtils;

public class CountdownView extends AbstractCountdownView {

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids are resolved by name at runtime through ResourceUtils, so the inflated layout
        // needs children with these names.
        countDownText = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_countdown"));
        iconView = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_ic_image"));
        if (iconView != null) {
            iconView.setVisibility(View.INVISIBLE);
        }
        animationDuration = 500;
    }
}
