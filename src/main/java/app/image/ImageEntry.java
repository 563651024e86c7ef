/*
 * Holds an ImageSpec together with a rotation, an optional transformation, and one bitmap
 * reference or a list of them. It is created either bare through of or with all its parts through
 * ImageEntryBuilder.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.List;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.transformation.BitmapTransformation;

public class ImageEntry {
  private final ImageSpec spec;
  private final int rotation;
  private CloseableReference<Bitmap> bitmapRef;
  private List<CloseableReference<Bitmap>> bitmapRefs;
  private BitmapTransformation extras;

  private ImageEntry(ImageSpec spec) {
    this.spec = Preconditions.checkNotNull(spec);
    rotation = 0;
  }

  /**
   * Reads through the builder's getters, which hand out clones, so this entry owns its references
   * apart from the builder's.
   */
  ImageEntry(ImageEntryBuilder builder) {
    spec = Preconditions.checkNotNull(builder.getSpec());
    rotation = builder.getRotation();
    bitmapRef = builder.getBitmapRef();
    bitmapRefs = builder.getBitmapRefs();
    extras = builder.getExtras();
  }

  public static ImageEntry of(ImageSpec spec) {
    return new ImageEntry(spec);
  }

  public static ImageEntryBuilder builder(ImageSpec spec) {
    return new ImageEntryBuilder(spec);
  }

  /**
   * Synchronized so that concurrent releases are serialised; the second caller finds null fields,
   * and closing them does nothing.
   */
  public synchronized void release() {
    CloseableReference.closeSafely(bitmapRef);
    bitmapRef = null;

    CloseableReference.closeSafely(bitmapRefs);
    bitmapRefs = null;
  }

  public BitmapTransformation getExtras() {
    return extras;
  }

  public ImageSpec getSpec() {
    return spec;
  }
}
