/*
 * Drives the match widget's RemoteViews: it shows a loader, error or content state, binds stadium,
 * match and optional coefficients data through binders, sets click targets, and pushes the result
 * to the one widget id resolved at construction. update is the entry point. When online it hands
 * off to a deep-link fetch; when offline it renders the match cached by MatchSelector or shows a
 * no-connection error. Rendering waits on the partners fetch, whose flag decides whether
 * coefficients are bound.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.fc.spartak.MatchWidget;
import com.fc.spartak.R;

import service.BrowserLauncher;
import service.DeepLinkFetcher;
import service.PartnersFetcher;

import model.MatchSlot;
import model.MatchState;

import org.json.JSONObject;

import widget.CoefficientsBinder;
import widget.MatchWidgetBinder;
import widget.StadiumBinder;

public class WidgetUpdater {
  private final RemoteViews views;
  private final Context context;
  private final int widgetId;
  private final AppWidgetManager appWidgetManager;
  private final String shortLinkBase;
  private final String bundleId;
  private final String domain;
  private final String packageName;
  private final WidgetHelper helper;

  /**
   * Resolves the widget id, the views and the environment-dependent link parts once; every later
   * call reuses and mutates the same views object.
   */
  public WidgetUpdater(Context context) {
    this.context = context;
    this.helper = new WidgetHelper();
    this.appWidgetManager = helper.getWidgetManager(context);
    this.widgetId = helper.getWidgetId(context, this.appWidgetManager);
    this.views = helper.createRemoteViews(context);
    this.shortLinkBase = helper.getShortLinkBase(context);
    this.bundleId = helper.getBundleId(context);
    this.domain = helper.getDomain(context);
    this.packageName = helper.getAppPackageName(context);
  }

  private void openLink(String uri) {
    BrowserLauncher launcher = new BrowserLauncher(uri, context);
    launcher.launch();
  }

  /**
   * Tapping the error button sends an update broadcast to MatchWidget with an extra that marks it
   * as a button-triggered refresh.
   */
  private void bindRefreshButton() {
    try {
      Intent intent = new Intent(context, MatchWidget.class);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      intent.putExtra("button_click_update", true);

      PendingIntent pendingIntent = PendingIntent.getBroadcast(
          context,
          0,
          intent,
          PendingIntent.FLAG_IMMUTABLE
      );

      views.setOnClickPendingIntent(R.id.errorButton, pendingIntent);
    } catch (Exception e) {
      Log.e("--> setButtonClickUpdate error", e.toString());
      e.printStackTrace();
    }
  }

  /**
   * LOADER and ERROR break out to the shared line that hides content, while CONTENT returns early
   * so that content stays visible.
   */
  public void showState(MatchState state) {
    switch (state) {
      case LOADER:
        this.views.setViewVisibility(R.id.loaderWrapper, View.VISIBLE);
        this.views.setViewVisibility(R.id.errorWrapper, View.GONE);
        break;
      case ERROR:
        this.views.setViewVisibility(R.id.loaderWrapper, View.GONE);
        this.views.setViewVisibility(R.id.errorWrapper, View.VISIBLE);
        break;
      case CONTENT:
        this.views.setViewVisibility(R.id.loaderWrapper, View.GONE);
        this.views.setViewVisibility(R.id.errorWrapper, View.GONE);
        this.views.setViewVisibility(R.id.contentWrapper, View.VISIBLE);
        return;
      default:
        return;
    }
    this.views.setViewVisibility(R.id.contentWrapper, View.GONE);
  }

  /**
   * Rendering happens inside the callback. A failed partners request still renders, only with
   * partners disabled.
   */
  public void updateWithPartners(final JSONObject match, final MatchSlot slot) {
    try {
      PartnersFetcher fetcher = new PartnersFetcher(context);
      fetcher.fetch(new PartnersFetcher.PartnersCallback() {
        @Override
        public void onSuccess(JSONObject partnersJSON) {
          boolean arePartnersEnabled = partnersJSON.optBoolean("partners", false);
          renderMatch(match, slot, arePartnersEnabled);
        }

        @Override
        public void onError(String error) {
          renderMatch(match, slot, Boolean.FALSE);
        }
      });
    } catch (Exception e) {
      Log.i("--> onUpdateView error", e.toString());
      e.printStackTrace();
    }
  }

  public void renderMatch(JSONObject match, MatchSlot slot, Boolean arePartnersEnabled) {
    try {
      StadiumBinder stadiumBinder = new StadiumBinder(views, arePartnersEnabled);
      stadiumBinder.bindStadium(match);

      MatchWidgetBinder matchWidgetBinder = new MatchWidgetBinder(match, slot, context, views);
      matchWidgetBinder.bind();

      if (arePartnersEnabled) {
        CoefficientsBinder coefficientsBinder = new CoefficientsBinder(views);
        coefficientsBinder.bindCoefficients(match);
      }

      // Id is required. A missing key throws and is only logged, so nothing is pushed to the
      // widget on that path.
      String matchId = match.getString("Id");
      // Uses the running app's package here, not the packageName field taken from WidgetHelper.
      String packageName = context.getApplicationContext().getPackageName();

      // The target URL is written percent-encoded because it travels as the value of the link
      // query parameter. Here %3A%2F%2F decodes to ://, %2F to /, %3F to ?, %3D to = and %26 to &,
      // so the id appears in both the path and the query.
      String deepLink = "https%3A%2F%2F" + domain + "%2Fmatches%2F" +
          matchId + "%2Fbroadcast%3Fscreen%3Dmatch%26id%3D" + matchId;
      String link = shortLinkBase + "/?ibi=" + bundleId + "&apn=" + packageName + "&link=" + deepLink;

      PendingIntent intent = helper.buildViewIntent(context, link);
      views.setOnClickPendingIntent(R.id.mainLayout, intent);

      // The content state is set last, just before the single push, so partial bindings are never
      // sent to the widget.
      showState(MatchState.CONTENT);
      appWidgetManager.updateAppWidget(widgetId, views);
    } catch (Exception e) {
      Log.i("--> onUpdateView error", e.toString());
      e.printStackTrace();
    }
  }

  public void update(Boolean isLoader) {
    // The loader is pushed at once, so the widget shows progress before any network work.
    if (isLoader) {
      showState(MatchState.LOADER);
      appWidgetManager.updateAppWidget(widgetId, views);
    }

    if (helper.isNetworkAvailable(context)) {
      new DeepLinkFetcher(context).fetch(uri -> openLink(uri));
    } else {
      // Offline, the match last chosen by MatchSelector is rendered again with its slot from the
      // static cache.
      JSONObject match = MatchWidget.cachedMatch;

      if (match != null) {
        updateWithPartners(match, MatchWidget.cachedSlot);
        return;
      }

      String title = context.getString(R.string.no_internet_connection_title);
      String description = context.getString(R.string.no_internet_connection_description);
      showError(description, title);
    }
  }

  /**
   * Takes the description first, and titleArray must hold at least one element or indexing throws.
   * The refresh button is bound again on every call, so the error view always offers a retry.
   */
  public void showError(String description, String... titleArray) {
    showState(MatchState.ERROR);
    views.setTextViewText(R.id.errorTitle, titleArray[0]);
    views.setTextViewText(R.id.errorDescription, description);
    bindRefreshButton();
    appWidgetManager.updateAppWidget(widgetId, views);
  }
}
