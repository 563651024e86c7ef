/*
 * Runs the real provider under Robolectric against a MockWebServer that answers each path with the
 * body a test put in bodies, or 404, and records every path requested. setUp points JsonFetcher at
 * that server and clears MatchWidget's statics, which would otherwise carry a cached match or a
 * queued refresh into the next test. Responses arrive on OkHttp threads, so tests wait with
 * waitFor, which idles the main looper until the view shows the expected state; WidgetHost reuses
 * place, shown, text and waitFor.
 */
package com.fc.spartak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.widget.MatchSelector;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import model.MatchSlot;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The widget as a home screen places it, with the club's API served by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class MatchWidgetTest {
  private final Application context = RuntimeEnvironment.getApplication();
  private final MockWebServer server = new MockWebServer();
  /**
   * Concurrent, because the dispatcher reads it on MockWebServer's threads while tests write it.
   */
  private final Map<String, String> bodies = new ConcurrentHashMap<>();
  /**
   * Written from server threads and counted from the test thread.
   */
  private final List<String> paths = new CopyOnWriteArrayList<>();
  private final ConnectivityManager connectivity =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  private final ShadowConnectivityManager network = shadowOf(connectivity);
  /**
   * Taken before any test sets the network to null, so tests can bring it back.
   */
  private final NetworkInfo online = connectivity.getActiveNetworkInfo();
  private String base;

  @Before
  public void setUp() throws Exception {
    MatchWidget.cachedMatch = null;
    MatchWidget.cachedSlot = null;
    MatchWidget.handler.removeCallbacksAndMessages(null);
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        paths.add(request.getPath());
        String body = bodies.get(request.getPath());
        // A path with no body, /logo.png included, gets 404; JsonFetcher turns that into the "HTTP
        // 404" message.
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
      }
    });
    server.start();
    base = "http://" + server.getHostName() + ":" + server.getPort();
    // The property stays set across tests, and each setUp overwrites it with the new server's
    // port.
    System.setProperty("api.base.url", base);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void placedOnlineShowsChosenMatchAndTapOpensItsShortLink() throws Exception {
    // The past match kicked off 60 minutes ago and the future one is ten hours ahead; the recent
    // past match wins, as the selector test below shows.
    JSONObject doc = new JSONObject().put("Past", match(42, -60)).put("Future", new JSONArray().put(match(43, 600)));
    bodies.put("/widget/matches", doc.toString());
    // With this body the coefficients row is visible.
    bodies.put("/widget/partners", "{\"partners\": true}");
    View view = place(context);

    assertEquals("Home 42", text(view, R.id.homeTeamName));
    assertEquals("Guest 42", text(view, R.id.guestTeamName));
    // 2:1 comes from Scores Home 2 and Guest 1 around the separator view.
    assertEquals("2:1", text(view, R.id.homeScore) + text(view, R.id.scoreSeparator) + text(view, R.id.guestScore));
    assertEquals("Arena", text(view, R.id.stadium));
    assertEquals("Round 5 | Cup", text(view, R.id.tour));
    assertEquals("1.5 3.2 4.8", text(view, R.id.winHomeCoef) + " " + text(view, R.id.neutralCoef) + " "
        + text(view, R.id.winGuestCoef));
    assertEquals(View.VISIBLE, view.findViewById(R.id.coeffsMainLayout).getVisibility());

    view.findViewById(R.id.mainLayout).performClick();
    // The started activity's data is a short link that carries the match's broadcast URL,
    // URL-encoded, with id 42 in its path and query.
    assertEquals("https://dev.club.example/?ibi=com.example.dev.club.test&apn=com.fc.spartak&link="
            + "https%3A%2F%2Ftest.k3s.club.example%2Fmatches%2F42%2Fbroadcast%3Fscreen%3Dmatch%26id%3D42",
        shadowOf(context).getNextStartedActivity().getDataString());
  }

  @Test
  public void liveMatchSchedulesRefreshThatFetchesAgain() throws Exception {
    bodies.put("/widget/matches", new JSONObject().put("Current", match(7, -30)).toString());
    place(context);
    assertEquals(1, paths.stream().filter("/widget/matches"::equals).count());

    // Advances the looper clock a minute so the refresh scheduled for the live match runs; its
    // fetch then completes off the main thread, hence waitFor.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    waitFor(() -> paths.stream().filter("/widget/matches"::equals).count() == 2);
  }

  @Test
  public void offlineRerendersCachedMatchOrShowsNoInternetError() throws Exception {
    network.setActiveNetworkInfo(null);
    // Nothing is cached yet, because setUp cleared it, so the offline path shows the error.
    View view = place(context);
    assertEquals("No internet connection", text(view, R.id.errorTitle));

    // Online, the chosen match is cached; a failed fetch then shows its message.
    network.setActiveNetworkInfo(online);
    bodies.put("/widget/matches", new JSONObject().put("Past", match(42, -60)).toString());
    MatchWidget.refresh(context);
    // The same view returned by place is updated, so it can be polled again.
    waitFor(() -> shown(view, R.id.contentWrapper));
    bodies.clear();
    MatchWidget.refresh(context);
    waitFor(() -> shown(view, R.id.errorWrapper));
    assertEquals("HTTP 404", text(view, R.id.errorTitle));

    network.setActiveNetworkInfo(null);
    MatchWidget.refresh(context);
    // Offline again, the match cached by the earlier successful fetch is drawn, not the error.
    waitFor(() -> shown(view, R.id.contentWrapper));
    assertEquals("Home 42", text(view, R.id.homeTeamName));
  }

  @Test
  public void errorButtonOnlineOpensFetchedDeepLink() throws Exception {
    network.setActiveNetworkInfo(null);
    View view = place(context);
    network.setActiveNetworkInfo(online);
    bodies.put("/widget/deeplink", "{\"link\": \"https://club.example/app\"}");

    // Online, the error button puts the loader up and opens the link fetched from
    // /widget/deeplink.
    view.findViewById(R.id.errorButton).performClick();
    // peek leaves the intent in place for getNextStartedActivity to take below.
    waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
    assertTrue(shown(view, R.id.loaderWrapper));
    Intent started = shadowOf(context).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("https://club.example/app", started.getDataString());
  }

  @Test
  public void selectorPrefersRecentPastThenCurrentThenFirstFutureThenAnyPast() throws Exception {
    // The cutoff for a recent past match lies between 23 and 25 hours ago: match 1 is preferred
    // even to the current match, match 2 is not.
    JSONObject recent = match(1, -23 * 60);
    JSONObject old = match(2, -25 * 60);
    JSONObject current = match(3, -30);
    JSONObject next = match(4, 60);
    // next, at +60 minutes, comes first in the array but later in time than match 5 at +30;
    // choosing next shows that the first element wins, not the earliest.
    JSONArray future = new JSONArray().put(next).put(match(5, 30));

    assertSelects(recent, MatchSlot.Past, doc(recent, current, future));
    assertSelects(current, MatchSlot.Current, doc(old, current, future));
    // put with a null value leaves Current out of the document.
    assertSelects(next, MatchSlot.Future, doc(old, null, future));
    assertSelects(old, MatchSlot.Past, doc(old, null, new JSONArray()));
    assertSelects(null, null, new JSONObject());
  }

  private static void assertSelects(JSONObject match, MatchSlot slot, JSONObject doc) {
    MatchSelector selector = new MatchSelector(doc);
    // assertSame: the selector returns the very object from the document.
    assertSame(match, selector.getMatch());
    assertEquals(slot, selector.getType());
    if (slot != null) {
      assertEquals(slot, MatchWidget.cachedSlot);
    }
  }

  private static JSONObject doc(JSONObject past, JSONObject current, JSONArray future) throws Exception {
    return new JSONObject().put("Past", past).put("Current", current).put("Future", future);
  }

  private JSONObject match(int id, long minutesFromNow) throws Exception {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    // minutesFromNow is a long, so the product is computed in long; -60 gives a kickoff an hour
    // ago, formatted in UTC.
    String date = format.format(new Date(System.currentTimeMillis() + minutesFromNow * 60_000));
    String logo = base + "/logo.png";
    return new JSONObject("{Id: " + id + ", Date: '" + date + "', Scores: {Home: 2, Guest: 1},"
        + " HomeTeam: {Logo: '" + logo + "', Name: {En: 'Home " + id + "'}},"
        + " GuestTeam: {Logo: '" + logo + "', Name: {En: 'Guest " + id + "'}},"
        + " Stadium: {En: 'Arena'}, Tournament: {En: 'Cup'}, Round: {Name: {En: 'Round 5'}},"
        + " Coefficient: {HomeWin: 1.5, Neutral: 3.2, GuestWin: 4.8}}");
  }

  /** Places the widget and waits until it shows more than its loader. */
  static View place(Context context) throws InterruptedException {
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    // Creating the widget runs the provider's onUpdate, and with it the first refresh.
    View view = widgets.getViewFor(widgets.createWidget(MatchWidget.class, R.layout.match_widget));
    waitFor(() -> !shown(view, R.id.loaderWrapper));
    return view;
  }

  static boolean shown(View view, int id) {
    return view.findViewById(id).getVisibility() == View.VISIBLE;
  }

  static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Runs the main looper until done holds, for at most ten seconds. */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // 400 rounds of 25 ms make the ten seconds; idle runs tasks queued on the main looper and
    // sleep lets the OkHttp threads progress.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    // Fails with AssertionError if done never held; WidgetHost catches that.
    assertTrue(done.getAsBoolean());
  }
}
