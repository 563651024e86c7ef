/*
 * Collects the parts of an ImageEntry. The setters store clones of the bitmap references they are
 * given, so each caller keeps its own reference and must still close it.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.List;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.transformation.BitmapTransformation;

public class ImageEntryBuilder {
  private final ImageSpec spec;
  private CloseableReference<Bitmap> bitmapRef;
  private List<CloseableReference<Bitmap>> bitmapRefs;
  private int rotation;
  private BitmapTransformation extras;

  ImageEntryBuilder(ImageSpec spec) {
    this.spec = spec;
  }

  /**
   * The entry's constructor clones through the getters, so the finally block closes the builder's
   * copies whether or not construction succeeds. Afterwards the builder holds no references, and a
   * second build yields an entry without bitmaps.
   */
  public ImageEntry build() {
    try {
      return new ImageEntry(this);
    } finally {
      CloseableReference.closeSafely(bitmapRef); bitmapRef = null;
      CloseableReference.closeSafely(bitmapRefs); bitmapRefs = null;
    }
  }

  public BitmapTransformation getExtras() {
    return extras;
  }

  /**
   * Returns a clone, or null when none was set; the receiver owns and must close it.
   */
  public List<CloseableReference<Bitmap>> getBitmapRefs() {
    return CloseableReference.cloneOrNull(bitmapRefs);
  }

  public int getRotation() {
    return rotation;
  }

  public ImageSpec getSpec() {
    return spec;
  }

  public CloseableReference<Bitmap> getBitmapRef() {
    return CloseableReference.cloneOrNull(bitmapRef);
  }

  public ImageEntryBuilder setExtras(BitmapTransformation extras) {
    this.extras = extras;
    return this;
  }

  public ImageEntryBuilder setBitmapRefs(List<CloseableReference<Bitmap>> bitmapRefs) {
    this.bitmapRefs = CloseableReference.cloneOrNull(bitmapRefs);
    return this;
  }

  public ImageEntryBuilder setRotation(int rotation) {
    this.rotation = rotation;
    return this;
  }

  public ImageEntryBuilder setBitmapRef(CloseableReference<Bitmap> bitmapRef) {
    this.bitmapRef = CloseableReference.cloneOrNull(bitmapRef);
    return this;
  }
}
