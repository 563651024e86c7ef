/*
 * Populates a match widget's RemoteViews from one match JSON object: both teams' names and logos,
 * the formatted date, then a running chronometer for future matches or the score for any other
 * slot. bind is the entry point and calls the private binders in order; each catches its own
 * exceptions, so a missing field leaves the other views bound. It also drives a RefreshScheduler,
 * scheduling while a match is current or close to kickoff and cancelling otherwise.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import app.widget.RefreshScheduler;
import app.widget.WidgetHelper;

import com.fc.spartak.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import model.MatchSlot;
import match.TeamSide;

import org.json.JSONObject;

public class MatchWidgetBinder
{
    private final JSONObject match;
    private final Context context;
    private final MatchSlot status;
    private final RemoteViews views;
    private final WidgetHelper helper;
    private final String language;
    private final RefreshScheduler timer;

    public MatchWidgetBinder(
        JSONObject match,
        MatchSlot status,
        Context context,
        RemoteViews views
    ) {
        this.match = match;
        this.status = status;
        this.context = context;
        this.views = views;
        this.helper = new WidgetHelper();
        // Read once per binder; it is the key into the localized "Name" objects that bindTeam
        // reads.
        this.language = helper.getLanguageCode();
        this.timer = new RefreshScheduler(context);
    }

    private String formatDate(String input)
    {
        Date date = helper.parseDate(input);
        // Day, full month name and 24-hour time in the device's default locale, upper-cased for
        // the widget.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, HH:mm", Locale.getDefault());
        return dateFormat.format(date).toUpperCase();
    }

    private void bindDate()
    {
        try
        {
            views.setTextViewText(R.id.date, formatDate(match.getString("Date")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindScores()
    {
        try
        {
            // The chronometer and the score block share the space, so one is hidden whenever the
            // other is shown.
            views.setViewVisibility(R.id.timerChronometer, android.view.View.GONE);
            views.setViewVisibility(R.id.scoresWrapper, android.view.View.VISIBLE);

            int primary = context.getColor(R.color.primary);
            int accent = context.getColor(R.color.secondary_text);

            JSONObject scores = match.getJSONObject("Scores");
            int home = scores.getInt("Home");
            int guest = scores.getInt("Guest");
            views.setTextViewText(R.id.homeScore, Integer.toString(home));
            views.setTextViewText(R.id.guestScore, Integer.toString(guest));
            

            // The separator takes the primary colour once either side has scored; at 0:0 every
            // colour stays as the layout defines it.
            if (home > 0 || guest > 0) {
                views.setTextColor(R.id.scoreSeparator, primary);
            }

            // The leading side gets primary and the other accent, e.g. 2:1 colours home primary
            // and guest accent; a level score above zero colours both primary.
            if (home > guest && home != 0) {
                views.setTextColor(R.id.homeScore, primary);
                views.setTextColor(R.id.guestScore, accent);
            }
            else if (guest > home && guest != 0) {
                views.setTextColor(R.id.guestScore, primary);
                views.setTextColor(R.id.homeScore, accent);
            }
            else if (home == guest && home > 0) {
                views.setTextColor(R.id.guestScore, primary);
                views.setTextColor(R.id.homeScore, primary);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindTeam(TeamSide team)
    {
        try
        {
            // team.toString() is used as the JSON key for that side's object.
            String logo = match.getJSONObject(team.toString()).getString("Logo");
            Bitmap bitmap = helper.downloadBitmap(logo);
            String title;
            int nameId = team == TeamSide.HomeTeam ? R.id.homeTeamName : R.id.guestTeamName;
            int logoId = team == TeamSide.HomeTeam ? R.id.homeTeamLogo : R.id.guestTeamLogo;

            // A null bitmap leaves the logo view unchanged, but the name below is still set.
            if (bitmap != null) {
                views.setImageViewBitmap(logoId, bitmap);
            }

            title = match.getJSONObject(team.toString()).getJSONObject("Name").getString(language);
            views.setTextViewText(nameId, title);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindTimer()
    {
        try
        {
            views.setViewVisibility(R.id.timerChronometer, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.scoresWrapper, android.view.View.GONE);
            String date = match.getString("Date");
            Date gameDate = helper.parseDate(date);
            // Positive after kickoff and negative before it; subtracting it from elapsedRealtime
            // makes the chronometer show time since kickoff, e.g. 10 minutes before kickoff the
            // base lies 10 minutes in the future.
            long timediff = (new Date()).getTime() - gameDate.getTime();

            views.setChronometer(
                R.id.timerChronometer,
                SystemClock.elapsedRealtime() - timediff,
                null,
                true
            );

            // Absolute value, so the thresholds below measure distance from kickoff on either
            // side.
            long minutesDiff = Math.abs(TimeUnit.MILLISECONDS.toMinutes(timediff));

            // Within a minute of kickoff any pending refresh is cancelled and schedule(15) is
            // requested; within 20 minutes schedule(60); further out nothing is scheduled.
            if (status == MatchSlot.Future)
            {
                if (minutesDiff <= 1) {
                    timer.cancel();
                    timer.schedule(15);
                }
                else if (minutesDiff <= 20) {
                    timer.schedule(60);
                }
            }
            else {
                timer.cancel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("--> renderTimer error", e.toString());
        }
    }

    public void bind() {
        try
        {
            bindTeam(TeamSide.HomeTeam);
            bindTeam(TeamSide.GuestTeam);
            bindDate();

            // Current matches call schedule(60); every other slot cancels first, and bindTimer may
            // then schedule again for a Future match.
            if (status == MatchSlot.Current) {
                timer.schedule(60);
            }
            else {
                timer.cancel();
            }

            // Only Future shows the chronometer; Current and any other slot show scores.
            if (status == MatchSlot.Future) {
                bindTimer();
            }
            else {
                bindScores();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
