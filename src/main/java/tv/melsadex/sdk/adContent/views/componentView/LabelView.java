/*
 * A text label whose visibility and text come from a Label model.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tv.melsadex.adserver.adData.setting.components.Label;

public class LabelView extends AppCompatTextView {

    public LabelView(Context context) {
        super(context);
    }

    public void bindLabel(Label label) {
        // A null model is ignored, and the label keeps its current visibility and text.
        if (label == null) {
            return;
        }
        setVisibility(label.isDisplay() ? VISIBLE : GONE);
        setText(label.getText());
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
