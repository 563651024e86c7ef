/*
 * Contract for an animated image: its size, frame and loop counts, per-frame info and durations,
 * drawing a frame onto a canvas, and bounds.
 */
package app.image;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface AnimatedImage {

  int getWidth();

  int getHeight();

  int getFrameCount();

  int getLoopCount();

  FrameInfo getFrameInfo(int frameNumber);

  void drawFrame(int frameNumber, Canvas canvas);

  int getFrameDuration(int frameNumber);

  AnimatedImage withBounds(final Rect bounds);

  int getSizeInBytes();

  int getCurrentFrame();

  ImageEntry getEntry();
}
