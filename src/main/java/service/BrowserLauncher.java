/*
 * Opens a URI in whatever activity views it. The string and context are kept from construction,
 * and each launch call parses the string and starts the activity.
 */
package service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {
  private final String uri;
  private final Context context;

  public BrowserLauncher(String uri, Context context) {
    this.uri = uri;
    this.context = context;
  }

  public void launch() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // Started from a broadcast receiver, which has no task of its own.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
