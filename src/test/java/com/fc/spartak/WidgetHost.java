/*
 * Runs the widget once as a home screen would and reports what it shows. MatchWidgetTest.place
 * adds and loads it, and print walks the visible views. An optional tap, named by the tap
 * property, is followed by a report of the started activity and a second print. Finally the view
 * is laid out at display size and drawn to a PNG. NATIVE graphics mode makes drawing produce real
 * pixels, and the qualifiers fix the display: 320 by 180 dp at xhdpi, twice the base density, is
 * 640 by 360 pixels.
 */
package com.fc.spartak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Places the widget as a home screen does, prints what it shows and draws it to
 * target/widget.png. Not part of the test run: the README's start command runs it with
 * -Dapi.base.url; -Doffline=true starts it with no network, -Dtap=VIEW_ID taps a view afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h180dp-xhdpi")
public class WidgetHost {
  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void run() throws Exception {
    // Set before placing, so the first refresh already finds no network.
    if (Boolean.getBoolean("offline")) {
      shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
    View view = MatchWidgetTest.place(context);
    print(view);

    String tap = System.getProperty("tap");
    if (tap != null) {
      // tap holds an id's entry name, such as errorButton, looked up in this app's package.
      view.findViewById(context.getResources().getIdentifier(tap, "id", context.getPackageName())).performClick();
      try {
        MatchWidgetTest.waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
      } catch (AssertionError nothingStarted) {
        // Printed below as null.
      }
      Intent started = shadowOf(context).getNextStartedActivity();
      System.out.println("tap " + tap + " started: " + (started == null ? null : started.getAction() + " " + started.getData()));
      print(view);
    }

    int width = context.getResources().getDisplayMetrics().widthPixels;
    int height = context.getResources().getDisplayMetrics().heightPixels;
    // Measured and laid out first, since an unmeasured view has no size to draw into.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and the target folder must already exist.
    try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("drawn to target/widget.png");
  }

  /** Prints each visible view that has an id, with the text of those that show one. */
  private void print(View view) {
    // A hidden view is skipped with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Views without an id are not printed, but their children still are.
    if (view.getId() != View.NO_ID) {
      String name = context.getResources().getResourceEntryName(view.getId());
      System.out.println(view instanceof TextView ? name + ": " + ((TextView) view).getText() : name);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
