/*
 * On construction, picks one match from a JSON payload of past, current and future slots and
 * publishes the pick to MatchWidget's static cache, where offline updates read it. getMatch and
 * getType return the pick, or null if nothing fitted or reading the JSON failed.
 */
package app.widget;

import android.util.Log;

import com.fc.spartak.MatchWidget;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import model.MatchSlot;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchSelector {
  private final JSONObject json;
  private final WidgetHelper helper;
  public MatchSlot type;
  private JSONObject match;

  public MatchSelector(JSONObject json) {
    this.json = json;
    this.helper = new WidgetHelper();
    filterMatches();
  }

  /**
   * A match is recent when its date lies at most one day in the past, or anywhere in the future,
   * where the difference is negative. For example, 20 hours ago gives 72,000,000 ms, under the
   * 86,400,000 limit. A missing or unparsable date gives false.
   */
  private boolean isRecent(JSONObject match) {
    if (match == null) {
      return false;
    }
    try {
      String dateStr = match.getString("Date");
      Date matchDate = helper.parseDate(dateStr);
      Date now = new Date();

      long diffMillis = now.getTime() - matchDate.getTime();
      return diffMillis <= TimeUnit.DAYS.toMillis(1);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * The order of priority is a past match from the last day, then the current match, then the
   * first future match, then any past match.
   */
  private void filterMatches() {
    try {
      JSONObject pastMatch = json.optJSONObject(MatchSlot.Past.toString());
      JSONObject currentMatch = json.optJSONObject(MatchSlot.Current.toString());
      JSONArray futureMatches = json.optJSONArray(MatchSlot.Future.toString());

      if (isRecent(pastMatch)) {
        match = pastMatch;
        type = MatchSlot.Past;
        MatchWidget.cachedMatch = pastMatch;
      } else if (currentMatch != null) {
        match = currentMatch;
        type = MatchSlot.Current;

        MatchWidget.cachedMatch = currentMatch;
        MatchWidget.cachedSlot = MatchSlot.Current;
        return;
      } else if (futureMatches != null && futureMatches.length() > 0) {
        match = futureMatches.getJSONObject(0);
        type = MatchSlot.Future;

        MatchWidget.cachedMatch = futureMatches.getJSONObject(0);
        MatchWidget.cachedSlot = MatchSlot.Future;
        return;
      } else if (pastMatch != null) {
        match = pastMatch;
        type = MatchSlot.Past;
        MatchWidget.cachedMatch = pastMatch;
      } else {
        return;
      }

      // Only the two past-match branches reach this line; the other branches return early with
      // their own slot.
      MatchWidget.cachedSlot = MatchSlot.Past;
    } catch (Exception e) {
      Log.e("--> filterMatches error", e.toString());
      e.printStackTrace();
    }
  }

  public JSONObject getMatch() {
    return match;
  }

  public MatchSlot getType() {
    return type;
  }
}
