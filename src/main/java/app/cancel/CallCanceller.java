package app.cancel;

import og.e_2;
import og.z_2;

public class CallCanceller {
  // Cancels the first call whose request carries the given tag
  public static void cancelByTag(z_2 client, Object tag) {
    for (e_2 call : client.q().j()) {
      if (tag.equals(call.c().j())) {
        call.cancel();
        return;
      }
    }
    // Reached only when nothing in the first list matched, so at most one call is ever cancelled.
    for (e_2 call : client.q().k()) {
      if (tag.equals(call.c().j())) {
        call.cancel();
        break;
      }
    }
  }
}
