/*
 * Describes decoded image data: dimensions, sampling, density, bitmap config, frame info,
 * per-frame pixel regions, colors and byte size.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageSpec {

  int getWidth();

  int getHeight();

  int getSampleSize();

  int getDensity();

  FrameInfo getFrameInfo(int index);

  Bitmap.Config getConfig();

  PixelBuffer getRegion(int frameNumber);

  boolean isMutable();

  int[] getColors();

  int getByteCount();
}
