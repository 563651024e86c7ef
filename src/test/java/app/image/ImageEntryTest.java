/*
 * Checks that an ImageEntry takes its own references to the bitmaps it is given. Closing the
 * caller's references releases nothing, and entry.release() then releases each bitmap once.
 */
package app.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEntryTest {
  @Test
  public void entryHoldsItsOwnReferencesUntilReleased() {
    AtomicInteger released = new AtomicInteger();
    ResourceReleaser<Bitmap> releaser = bitmap -> released.incrementAndGet();
    // Every method of this proxy returns null, so the entry is built without any real ImageSpec
    // behind it.
    ImageSpec spec = (ImageSpec) Proxy.newProxyInstance(
        ImageSpec.class.getClassLoader(), new Class<?>[] {ImageSpec.class}, (proxy, method, args) -> null);
    CloseableReference<Bitmap> ref = CloseableReference.of(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), releaser);
    List<CloseableReference<Bitmap>> refs =
        List.of(CloseableReference.of(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), releaser));

    ImageEntry entry = ImageEntry.builder(spec).setBitmapRef(ref).setBitmapRefs(refs).build();
    ref.close();
    CloseableReference.closeSafely(refs);
    assertEquals(0, released.get());

    entry.release();
    // The count is 2: one for the single bitmap reference and one for the bitmap in the list.
    assertEquals(2, released.get());
  }
}
