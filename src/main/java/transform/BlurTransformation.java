/*
 * Blurs a bitmap by drawing it scaled down by sampling into a pooled ARGB_8888 bitmap, then
 * blurring that with RSBlur. If RenderScript throws RSRuntimeException, it falls back to FastBlur.
 * radius and sampling drive equality, the hash and the disk-cache key, so Glide treats equal
 * settings as the same transformation.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import jp.wasabeef.glide.transformations.internal.RSBlur;

import jp.wasabeef.glide.transformations.internal.FastBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BlurTransformation extends BitmapTransformation {

  public final int radius;
  public final int sampling;

  /**
   * Defaults are radius 25 and sampling 1, and sampling 1 means no scaling down.
   */
  public BlurTransformation() {
    this(25, 1);
  }

  /**
   * @param radius the blur radius
   * @param sampling the sampling rate
   */
  public BlurTransformation(int radius, int sampling) {
    this.radius = radius;
    this.sampling = sampling;
  }

  @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Appends radius and then sampling as decimal text after a fixed prefix.
    messageDigest.update(
        ("jp.wasabeef.glide.transformations.BlurTransformation.1" + radius + sampling).getBytes(Key.CHARSET));
  }

  @Override public Bitmap transformBitmap(Context context, BitmapPool pool, Bitmap toTransform,
      int width, int height) {
    // The output size is the source size divided by sampling, and the requested width and height
    // are ignored. For example, a 400x300 source with sampling 4 gives 100x75, and the canvas
    // scale of 0.25 makes the whole source fit. Sampling 0 makes this integer division throw.
    int scaledWidth = toTransform.getWidth() / sampling;
    int scaledHeight = toTransform.getHeight() / sampling;
    Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

    copyDensity(toTransform, bitmap);

    Canvas canvas = new Canvas(bitmap);
    canvas.scale(1 / (float) sampling, 1 / (float) sampling);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(toTransform, 0, 0, paint);

    try {
      bitmap = RSBlur.blur(context, bitmap, radius);
    } catch (RSRuntimeException e) {
      bitmap = FastBlur.blur(bitmap, radius, true);
    }

    return bitmap;
  }

  @Override public boolean equals(Object o) {
    return o instanceof BlurTransformation
        && ((BlurTransformation) o).radius == radius
        && ((BlurTransformation) o).sampling == sampling;
  }

  @Override public int hashCode() {
    // Uses the same two fields as equals, so equal objects hash alike. Radius 25 and sampling 1
    // give 737538620.
    return 737513610 + radius * 1000 + sampling * 10;
  }

  @Override public String toString() {
    return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
  }
}
