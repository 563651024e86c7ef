/*
 * Installs a shared runnable that refreshes the widget, and posts it on MatchWidget's handler
 * after a delay given in seconds.
 */
package app.widget;

import android.content.Context;

import com.fc.spartak.MatchWidget;

import java.util.concurrent.TimeUnit;

public class RefreshScheduler {
  public RefreshScheduler(Context context) {
    MatchWidget.updateRunnable = new Runnable() {
      @Override
      public void run() {
        MatchWidget.refresh(context);
      }
    };
  }

  /**
   * Clears every pending callback and message on the shared handler, not only the refresh.
   */
  public void cancel() {
    MatchWidget.handler.removeCallbacksAndMessages(null);
  }

  public void schedule(long delay) {
    // For example, a delay of 30 becomes 30000 ms.
    long delayMillis = TimeUnit.SECONDS.toMillis(delay);
    MatchWidget.handler.postDelayed(MatchWidget.updateRunnable, delayMillis);
  }
}
