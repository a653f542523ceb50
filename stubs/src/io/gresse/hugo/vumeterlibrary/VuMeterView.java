package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the VuMeter library's view (not the library): three bars that are drawn tall while
 * playing and flat once stopped. Only the members the SDK calls.
 */
public class VuMeterView extends View {
    private final Paint paint = new Paint();
    private boolean playing = true;

    public VuMeterView(Context context) {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void resume(boolean withAnimation) {
        playing = true;
        invalidate();
    }

    public void stop(boolean withAnimation) {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float top = playing ? getHeight() * (0.2f + 0.25f * i) : getHeight() * 0.8f;
            canvas.drawRect(width * (2 * i), top, width * (2 * i + 1), getHeight(), paint);
        }
    }
}
