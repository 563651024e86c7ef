/*
 * Requests /widget/partners through JsonFetcher; PartnersCallback adds nothing to
 * JsonFetcher.Callback, so results arrive the same way.
 */
package service;

import android.content.Context;

public class PartnersFetcher {
  private final Context context;

  public PartnersFetcher(Context context) {
    this.context = context;
  }

  public interface PartnersCallback extends JsonFetcher.Callback {
  }

  public void fetch(PartnersCallback callback) {
    JsonFetcher.get(context, "/widget/partners", callback);
  }
}
