package app.cancel;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class CallCanceller {
  // Cancels the first call whose request carries the given tag
  public static void cancelByTag(OkHttpClient client, Object tag) {
    for (Call call : client.dispatcher().queuedCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
        return;
      }
    }
    // Reached only when nothing in the first list matched, so at most one call is ever cancelled.
    for (Call call : client.dispatcher().runningCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
        break;
      }
    }
  }
}
