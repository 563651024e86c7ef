/*
 * A pixel block with stride and offset that copies into a bitmap at a position.
 */
package app.image;

import android.graphics.Bitmap;

public interface PixelBuffer {
  int getWidth();
  int getHeight();

  int getStride();

  int getOffset();

  void copyPixels(int targetX, int targetY, Bitmap canvas);

  void recycle();
}
