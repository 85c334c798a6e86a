package com.lordevo.MediaUtils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Orientation helpers for decoded images.
 */
public class ImageTools {

  /**
   * The EXIF orientation value of a JPEG, or ORIENTATION_UNDEFINED when it has none or can't be
   * read.
   */
  public static int getOrientation(byte[] jpeg) {
    try {
      return new ExifInterface(new ByteArrayInputStream(jpeg))
        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    } catch (IOException e) {
      return ExifInterface.ORIENTATION_UNDEFINED;
    }
  }

  /**
   * The bitmap turned clockwise by degrees.
   */
  public static Bitmap rotate(Bitmap bitmap, int degrees) {
    final Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
}
