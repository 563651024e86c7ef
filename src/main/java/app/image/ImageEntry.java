package app.image;

import android.graphics.Bitmap;

import java.util.List;

import r3.k_2;

public class ImageEntry {
  private final ImageSpec spec;
  private final int rotation;
  private v3.a_2<Bitmap> bitmapRef;
  private List<v3.a_2<Bitmap>> bitmapRefs;
  private g6.a_2 extras;

  /**
   * Used only by of(): rotation 0 and no bitmap references or extras.
   */
  private ImageEntry(ImageSpec spec) {
    this.spec = k_2.g(spec);
    rotation = 0;
  }

  ImageEntry(ImageEntryBuilder builder) {
    spec = k_2.g(builder.getSpec());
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
   * Synchronized so concurrent calls do not interleave; fields are nulled so a later call does not
   * pass the same references on again.
   */
  public synchronized void release() {
    v3.a_2.J0(bitmapRef);
    bitmapRef = null;

    v3.a_2.I0(bitmapRefs);
    bitmapRefs = null;
  }

  public g6.a_2 getExtras() {
    return extras;
  }

  public ImageSpec getSpec() {
    return spec;
  }
}
