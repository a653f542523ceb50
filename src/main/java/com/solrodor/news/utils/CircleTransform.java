/*
 * Glide bitmap transformation that crops an image into a circle with a stroked border. transform
 * centre-crops the source into a square of the smaller requested dimension and paints a filled
 * circle. It then draws the image over the circle with SRC_IN so only pixels inside it survive,
 * and strokes the border on top. Bitmaps come from and go back to Glide's pool. The border paint
 * is static and is built from the colour and dimension resources of the first context passed to
 * the constructor.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.walesonline.R;

import java.security.MessageDigest;

public class CircleTransform extends BitmapTransformation
{
    /**
     * Hashed into the disk cache key, so changing this string makes previously cached circle
     * results unusable.
     */
    private static final byte[] ID_BYTES =
            "com.solrodor.news.utils.CircleTransform.1".getBytes( Key.CHARSET );

    private static final Paint circlePaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG );
    private static final Paint imagePaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG );

    private static Paint borderPaint;

    static
    {
        imagePaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
    }

    public CircleTransform( Context context )
    {
        if ( borderPaint == null )
        {
            borderPaint = createBorderPaint( context );
        }
    }

    @Override
    protected Bitmap transform(
    		@NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight )
    {
        final int size = Math.min( outWidth, outHeight );
        final float r = (float) size / 2f;
        // Taking the larger scale makes the image cover the square. For a 100x50 output and a
        // 200x100 source: size 50, r 25, scale max(0.25, 0.5) = 0.5, image 100x50, left -25, top
        // 0, so 25 px overhang on each side is clipped.
        final float scale = Math.max(
                (float) size / (float) toTransform.getWidth(),
                (float) size / toTransform.getHeight() );
        final float width = scale * toTransform.getWidth();
        final float height = scale * toTransform.getHeight();
        final float left = ( size - width ) / 2f;
        final float top = ( size - height ) / 2f;
        final RectF targetRect = new RectF( left, top, left + width, top + height );

        final Bitmap clippedBitmap = convertToArgb8888( pool, toTransform );
        final Bitmap squaredBitmap = pool.get( size, size, Bitmap.Config.ARGB_8888 );
        squaredBitmap.setHasAlpha( true );

        final Canvas canvas = new Canvas( squaredBitmap );
        // The circle must be drawn first: SRC_IN keeps the image only where this opaque circle
        // already covers the canvas.
        canvas.drawCircle( r, r, r, circlePaint );
        canvas.drawBitmap( clippedBitmap, null, targetRect, imagePaint );
        canvas.drawCircle( r, r, r, borderPaint );
        // Detaches the bitmap from the canvas before the bitmap is returned to Glide.
        releaseCanvas( canvas );

        // Only a converted copy goes back to the pool; the input bitmap stays with Glide, which
        // owns it.
        if ( !clippedBitmap.equals( toTransform ) )
        {
            pool.put( clippedBitmap );
        }

        return squaredBitmap;
    }

    private static Bitmap convertToArgb8888(
    		@NonNull BitmapPool pool,
            @NonNull Bitmap toConvert )
    {
        if ( Bitmap.Config.ARGB_8888.equals( toConvert.getConfig() ) )
        {
            return toConvert;
        }

        final Bitmap converted = pool.get(
                toConvert.getWidth(),
                toConvert.getHeight(),
                Bitmap.Config.ARGB_8888 );
        new Canvas( converted ).drawBitmap( toConvert, 0f, 0f, null );
        return converted;
    }

    private static Paint createBorderPaint( Context context )
    {
        Paint paint = new Paint();
        paint.setColor( ContextCompat.getColor( context, R.color.article_authors_image_border ) );
        paint.setStrokeWidth(
                context.getResources().getDimension( R.dimen.article_detail_author_image_border ) );
        paint.setStyle( Paint.Style.STROKE );

        return paint;
    }

    private static void releaseCanvas( Canvas canvas )
    {
        canvas.setBitmap( null );
    }

    @Override
    public void updateDiskCacheKey( @NonNull MessageDigest messageDigest )
    {
        messageDigest.update( ID_BYTES );
    }
}
