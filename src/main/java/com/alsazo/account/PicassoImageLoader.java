/*
 * Loads images into ImageViews with Picasso, either plain or cropped to a circle for thumbnails.
 * Both public methods share one request builder that may add a placeholder and a transformation,
 * then fits the image to the view and starts the load.
 */
package com.alsazo.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class PicassoImageLoader implements ImageLoader {

    private Picasso picasso;

    public PicassoImageLoader(Context context) {
        this(Picasso.with(context));
    }

    @Override
    public void loadImage(String url, int placeholder, ImageView imageView) {
        load(url, placeholder, null, imageView);
    }

    @Override
    public void loadThumbnail(String url, int placeholder, ImageView imageView) {
        load(url, placeholder, new CircleTransform(), imageView);
    }

    public PicassoImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    private void load(String url, int placeholder, Transformation transformation, ImageView imageView) {
        RequestCreator request = picasso.load(url);
        // The placeholder is applied only when it is not -1 and the device runs Lollipop or later.
        if (placeholder != -1L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.placeholder(placeholder);
        }
        if (transformation != null) {
            request.transform(transformation);
        }

        // Picasso delays the request until the view has been laid out, then scales the image to
        // the view's bounds.
        request.fit();
        request.into(imageView);
    }

    private class CircleTransform implements Transformation {

        @Override public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            // Centre-crops to a square of the shorter side: a 200x100 source gives size 100, x 50
            // and y 0.
            int size = Math.min(width, height);

            int x = (width - size) / 2;
            int y = (height - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso expects the input recycled when a different bitmap is returned. createBitmap
            // can return the source itself when the crop covers all of it, and that bitmap must
            // not be recycled.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        /**
         * Picasso puts this key into its cache key, so every circle transform shares cached
         * results.
         */
        @Override public String key() {
            return "circle";
        }
    }
}
