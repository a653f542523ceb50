/*
 * Static view helpers: blurring a bitmap with a downscaled fallback, measuring a TextView's height
 * at screen width before layout, hit-testing a screen point against a view, and setting a
 * background through whichever API the running platform provides.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.image.blur.StackBlur;

/**
 * Class handles {@link TextView} measuring, touch-events and background handling
 */

public class ViewHeightUtils {

    /**
     * Helper method to blur the Bitmap using StackBlur, falling back to a downscaled copy
     *
     * @param input       {@link Bitmap}
     * @param blurFactor: blur factor
     * @return Blurred or scaled {@link Bitmap}, null on failure
     */
    public static Bitmap scaleBitmap(Bitmap input, int blurFactor) {
        Bitmap output = null;
        try {
            output = StackBlur.blur(input, blurFactor, false);
        } catch (Exception e) {
            // On an Exception from the blur, a copy at 1/32 of each side is returned instead, so
            // 640 x 480 becomes 20 x 15; any other Throwable leaves output null.
            output = Bitmap.createScaledBitmap(input, input.getWidth() / 32, input.getHeight() / 32, false);
        } catch (Throwable error) {
        }
        return output;
    }

    /**
     * Measure given textView's height off-screen
     *
     * @param tv: {@link TextView}
     * @return textView's height
     */
    public static int measureHeight(TextView tv) {
        Context c = tv.getContext();

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width;
        // Display.getSize is unavailable before HONEYCOMB_MR2, so the older getWidth is read
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }

        // Width may go up to the display width and height is unconstrained, giving the height the
        // text needs when wrapped no wider than the screen.
        tv.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = tv.getMeasuredHeight();

        return measuredHeight;
    }

    /**
     * Helper method to check if a touch point is in given {@link View}
     *
     * @param x    x pos of touch event
     * @param y    y pos of touch event
     * @param view {@link View}
     * @return true if the event is in view
     */
    public static boolean isPointInside(float x, float y, View view) {
        int location[] = new int[2];
        // Bounds are on-screen coordinates, so x and y must be screen-relative too, such as raw
        // MotionEvent positions; edges are excluded, so a point exactly on the left or top border
        // counts as outside.
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // point is inside view bounds
        return ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight())));
    }

    public static void setBackground(View textView, Drawable tmp_background) {
        // setBackground exists from JELLY_BEAN on; earlier releases only offer
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(tmp_background);
        } else {
            textView.setBackgroundDrawable(tmp_background);
        }
    }
}
