/*
 * Fetches /widget/deeplink through JsonFetcher and hands its link string to the callback on
 * OkHttp's thread. A document without a link, a failed request or a bad body never reaches the
 * callback; failures are only logged.
 */
package service;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class DeepLinkFetcher {
  private final Context context;

  public DeepLinkFetcher(Context context) {
    this.context = context;
  }

  public interface DeepLinkCallback {
    void onLink(String link);
  }

  public void fetch(final DeepLinkCallback callback) {
    JsonFetcher.get(context, "/widget/deeplink", new JsonFetcher.Callback() {
      @Override
      public void onSuccess(JSONObject json) {
        String link = json.optString("link", null);
        if (link != null) {
          callback.onLink(link);
        }
      }

      @Override
      public void onError(String error) {
        Log.e("--> deepLink error", error);
      }
    });
  }
}
