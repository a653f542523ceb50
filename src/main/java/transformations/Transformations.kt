package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import jp.wasabeef.glide.transformations.internal.FastBlur
import java.security.MessageDigest

typealias Transformation = BitmapTransformation

/** Blurs the image by scaling it down [sampling] times, blurring that over [radius] pixels (a larger radius, a wider blur) and scaling it back up. */
class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val small = FastBlur.blur(Bitmap.createScaledBitmap(toTransform, (toTransform.width / sampling).coerceAtLeast(1), (toTransform.height / sampling).coerceAtLeast(1), true), radius, false)
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("blur$radius.$sampling".toByteArray())
}

/** Lays the surface colour [color] over the image. */
class SurfaceTint(private val color: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val out = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(out).drawRect(0f, 0f, out.width.toFloat(), out.height.toFloat(), Paint().apply { this.color = this@SurfaceTint.color; alpha = 160 })
        return out
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("tint$color".toByteArray())
}

/** Rounds the image's [corners] by [radius] pixels, [margin] pixels in (glide-transformations' rounded corners). */
class RoundedCornersTransform(radius: Int, margin: Int, corners: Corners) :
    com.bumptech.glide.load.Transformation<Bitmap> by jp.wasabeef.glide.transformations.RoundedCornersTransformation(radius, margin, corners.type) {
    enum class Corners(val type: jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType) {
        ALL(jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL),
    }
}
