package app.image;

import android.graphics.Bitmap;

import java.util.List;

public class ImageEntryBuilder {
  private final ImageSpec spec;
  private v3.a_2<Bitmap> bitmapRef;
  private List<v3.a_2<Bitmap>> bitmapRefs;
  private int rotation;
  private g6.a_2 extras;

  ImageEntryBuilder(ImageSpec spec) {
    this.spec = spec;
  }

  /**
   * The finally runs after the constructor has taken its references through the getters, and runs
   * even if construction throws. After build the builder's reference fields are always null, so
   * each builder serves one build.
   */
  public ImageEntry build() {
    try {
      return new ImageEntry(this);
    } finally {
      v3.a_2.J0(bitmapRef); bitmapRef = null;
      v3.a_2.I0(bitmapRefs); bitmapRefs = null;
    }
  }

  public g6.a_2 getExtras() {
    return extras;
  }

  public List<v3.a_2<Bitmap>> getBitmapRefs() {
    return v3.a_2.D0(bitmapRefs);
  }

  public int getRotation() {
    return rotation;
  }

  public ImageSpec getSpec() {
    return spec;
  }

  public v3.a_2<Bitmap> getBitmapRef() {
    return v3.a_2.H0(bitmapRef);
  }

  public ImageEntryBuilder setExtras(g6.a_2 extras) {
    this.extras = extras;
    return this;
  }

  public ImageEntryBuilder setBitmapRefs(List<v3.a_2<Bitmap>> bitmapRefs) {
    this.bitmapRefs = v3.a_2.D0(bitmapRefs);
    return this;
  }

  public ImageEntryBuilder setRotation(int rotation) {
    this.rotation = rotation;
    return this;
  }

  public ImageEntryBuilder setBitmapRef(v3.a_2<Bitmap> bitmapRef) {
    this.bitmapRef = v3.a_2.H0(bitmapRef);
    return this;
  }
}
