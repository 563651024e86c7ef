/*
 * Keeps a home screen widget showing one match. Every update first checks the network, then either
 * redraws offline or fetches the matches document. MatchSelector picks one match and its slot, and
 * both go to WidgetUpdater. The static fields are shared by every provider instance and by
 * MatchSelector, which MatchWidgetTest shows filling cachedSlot.
 */
package com.fc.spartak;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.widget.MatchSelector;
import app.widget.WidgetHelper;
import app.widget.WidgetUpdater;

import model.MatchSlot;

import org.json.JSONObject;

import service.JsonFetcher;

public class MatchWidget extends AppWidgetProvider {
  // The match last chosen by MatchSelector and its slot, re-rendered when offline.
  public static JSONObject cachedMatch;
  public static MatchSlot cachedSlot;
  public static Runnable updateRunnable;
  /**
   * Posts to the main looper, so whatever runs here runs on the UI thread, not on the OkHttp
   * thread that delivers fetches.
   */
  public static final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void onReceive(Context context, Intent intent) {
    // The error view's button sends the update action with this extra.
    if (intent.getBooleanExtra("button_click_update", false)) {
      new WidgetUpdater(context).update(true);
    } else {
      super.onReceive(context, intent);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    refresh(context);
  }

  public static void refresh(Context context) {
    final WidgetUpdater updater = new WidgetUpdater(context);
    // Offline, nothing is fetched: MatchWidgetTest shows the cached match drawn again, or a
    // no-internet error if none is cached.
    if (!new WidgetHelper().isNetworkAvailable(context)) {
      updater.update(false);
      return;
    }
    JsonFetcher.get(context, "/widget/matches", new JsonFetcher.Callback() {
      @Override
      public void onSuccess(JSONObject json) {
        MatchSelector selector = new MatchSelector(json);
        // Runs on an OkHttp thread; for a document with no match both values are null.
        updater.updateWithPartners(selector.getMatch(), selector.getType());
      }

      @Override
      public void onError(String error) {
        // A failed status arrives here as its message, for example "HTTP 404".
        updater.showError("", error);
      }
    });
  }
}
