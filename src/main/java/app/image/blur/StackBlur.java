/*
 * Blurs a bitmap in two separable passes. The horizontal pass reads packed pixels and writes
 * averaged red, green and blue values into the separate r, g and b arrays. The vertical pass reads
 * those arrays and writes the results back into pixels, which then go into the bitmap. Each pass
 * slides a window of 2·radius+1 samples with triangular weights, updating running sums at each
 * step instead of summing the whole window again. Samples beyond an edge repeat the first or last
 * pixel of that row or column.
 */
package app.image.blur;

import android.graphics.Bitmap;

public class StackBlur {

    // Stack blur over the red, green and blue channels; the alpha channel is kept.
    // Returns null for a radius below 1.
    public static Bitmap blur(Bitmap sourceBitmap, int blurRadius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // When canReuseInBitmap is true, the source bitmap itself is changed. Otherwise a mutable
        // copy is made, even if the radius check then returns null.
        if (canReuseInBitmap) {
            bitmap = sourceBitmap;
        } else {
            bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        }

        if (blurRadius < 1) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int widthMinus1 = width - 1;
        int heightMinus1 = height - 1;

        // Number of samples in the window; for example, radius 2 gives 5.
        int windowWidth = blurRadius + blurRadius + 1;

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int yi;
        int yw;

        int[] r = new int[width * height];
        int[] g = new int[width * height];
        int[] b = new int[width * height];

        int rsum, gsum, bsum;
        int rinsum, ginsum, binsum;
        int routsum, goutsum, boutsum;

        int[] vmin = new int[Math.max(width, height)];

        // halfWindow is radius+1, and its square equals the sum of the triangular weights. For
        // radius 2 the weights are 1,2,3,2,1, which add up to 9, and 3·3 is also 9.
        int halfWindow = (windowWidth + 1) >> 1;
        int divisor = halfWindow * halfWindow;
        // Lookup table that turns a weighted sum into an average. The largest sum is 255·divisor,
        // so every index fits. With divisor 9, dv has 2304 entries and dv[2295] is 255.
        int dv[] = new int[256 * divisor];

        for (int i = 0; i < 256 * divisor; i++)
            dv[i] = (i / divisor);

        // Ring buffer holding the channel values of the current window, addressed through
        // stackpointer modulo windowWidth.
        int[][] stackValues = new int[windowWidth][3];

        int rbs;
        int r1 = blurRadius + 1;
        int stackpointer;
        int stackstart;
        int[] sir;
        int px;

        yw = yi = 0;
        for (int y = 0; y < height; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;

            // Builds the window for the first pixel of the row. Negative offsets clamp to pixel 0,
            // and each sample gets weight radius+1-|i|. The center and left-hand samples go into
            // the out-sums, and the right-hand samples into the in-sums.
            for (int i = -blurRadius; i <= blurRadius; i++) {
                px = pixels[yi + Math.min(widthMinus1, Math.max(i, 0))];

                sir = stackValues[i + blurRadius];

                sir[0] = (px & 0xff0000) >> 16;
                sir[1] = (px & 0x00ff00) >> 8;
                sir[2] = (px & 0x0000ff);

                rbs = r1 - Math.abs(i);

                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }

            stackpointer = blurRadius;

            for (int x = 0; x < width; x++) {

                // Writes the current average, then slides the window one step. The out-sum is
                // taken from the total, and the oldest sample leaves the out-sum. Its slot is
                // refilled with the pixel at x+radius+1, clamped to the row, which is added to the
                // in-sum and then to the total. Finally the new center moves from the in-sum to
                // the out-sum.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - blurRadius + windowWidth;
                sir = stackValues[stackstart % windowWidth];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // The entering column depends only on x, so it is computed on the first row and
                // reused for every row.
                if (y == 0) {
                    vmin[x] = Math.min(x + blurRadius + 1, widthMinus1);
                }
                px = pixels[yw + vmin[x]];

                sir[0] = (px & 0xff0000) >> 16;
                sir[1] = (px & 0x00ff00) >> 8;
                sir[2] = (px & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % windowWidth;
                sir = stackValues[(stackpointer) % windowWidth];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += width;
        }

        // The vertical pass reads only r, g and b, so overwriting pixels here does not disturb its
        // input.
        for (int x = 0; x < width; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Starting at -radius rows makes Math.max(0, yi) clamp rows above the top to row 0.
            yi = -blurRadius * width;
            for (int i = -blurRadius; i <= blurRadius; i++) {
                yw = Math.max(0, yi) + x;

                sir = stackValues[i + blurRadius];

                sir[0] = r[yw];
                sir[1] = g[yw];
                sir[2] = b[yw];

                rbs = r1 - Math.abs(i);

                rsum += r[yw] * rbs;
                gsum += g[yw] * rbs;
                bsum += b[yw] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // Stops advancing at the last row, so rows past the bottom repeat it. For height 2
                // and radius 3, the rows read are 0,0,0,0,1,1,1.
                if (i < heightMinus1) {
                    yi += width;
                }
            }

            yi = x;
            stackpointer = blurRadius;
            for (int y = 0; y < height; y++) {
                pixels[yi] = (pixels[yi] & ~0xffffff) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - blurRadius + windowWidth;
                sir = stackValues[stackstart % windowWidth];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (x == 0) {
                    // vmin is reused here for row offsets (already multiplied by width), which
                    // overwrite the horizontal values that are no longer needed. It is sized
                    // max(width, height) so that both uses fit.
                    vmin[y] = Math.min(y + r1, heightMinus1) * width;
                }
                px = x + vmin[y];

                sir[0] = r[px];
                sir[1] = g[px];
                sir[2] = b[px];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % windowWidth;
                sir = stackValues[stackpointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += width;
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return (bitmap);
    }

}
