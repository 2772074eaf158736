/*
 * Base class for Glide bitmap transformations. transform validates the requested size and replaces
 * original-size requests with the source dimensions. It then passes the bitmap, the application
 * context and Glide's shared pool to the subclass's transformBitmap, and wraps any new bitmap as a
 * pooled resource.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.util.Util;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

  public abstract Bitmap transformBitmap(
      Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

  @Override
  public final Resource<Bitmap> transform(
      Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
    // Each dimension must be positive or Target.SIZE_ORIGINAL. A value such as 0 or -5 is rejected
    // before the pool is fetched.
    if (!Util.isValidDimensions(outWidth, outHeight)) {
      throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
          + " or height: " + outHeight
          + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }
    BitmapPool pool = Glide.get(context).getBitmapPool();
    Bitmap toTransform = resource.get();
    // Integer.MIN_VALUE (Target.SIZE_ORIGINAL) keeps the source dimension
    int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
    int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;

    Bitmap transformed = transformBitmap(context.getApplicationContext(), pool, toTransform,
        targetWidth,
        targetHeight);

    final Resource<Bitmap> result;
    // If the subclass returns the same bitmap, the original resource is kept. A different bitmap
    // is wrapped with the pool so that releasing it can return the bitmap there.
    if (toTransform.equals(transformed)) {
      result = resource;
    } else {
      result = BitmapResource.obtain(transformed, pool);
    }

    return result;
  }

  /**
   * Gives destination the source's density so the new bitmap draws at the same scale.
   */
  public void copyDensity(Bitmap source, Bitmap destination) {
    destination.setDensity(source.getDensity());
  }
}
