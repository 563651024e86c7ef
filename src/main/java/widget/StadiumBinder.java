/*
 * Writes a match's localized stadium name and a tour line to RemoteViews, where the tour line is
 * the localized round name and tournament joined by " | ", or the tournament alone when "Round" is
 * null or absent.
 */
package widget;

import android.widget.RemoteViews;

import com.fc.spartak.R;

import app.widget.WidgetHelper;

import org.json.JSONObject;

public class StadiumBinder {
    private final RemoteViews views;
    private final Boolean compact;
    private final String language = new WidgetHelper().getLanguageCode();

    public StadiumBinder(RemoteViews views, Boolean compact) {
        this.views = views;
        this.compact = compact;
    }

    public void bindStadium(JSONObject match) {
        try
        {
            String stadium = match.getJSONObject("Stadium").getString(language);
            views.setTextViewText(R.id.stadium, stadium);

            // Non-compact layouts push both text views down with 92 pixels of top padding.
            if (!compact) {
                views.setViewPadding(R.id.stadium, 0, 92, 0, 0);
                views.setViewPadding(R.id.tour, 0, 92, 0, 0);
            }

            String tournament = match.getJSONObject("Tournament").getString(language);
            String round = null;

            if (!match.isNull("Round")) {
                round = match.getJSONObject("Round").getJSONObject("Name").getString(language);
            }

            // For example, round "Final" and tournament "Cup" give "Final | Cup".
            String title = round != null ? round + " | " + tournament : tournament;
            views.setTextViewText(R.id.tour, title);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
