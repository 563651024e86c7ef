/*
 * Fills a RemoteViews with a match's three coefficients, read from its JSON "Coefficient" object,
 * and hides the coefficients layout when that object is null or absent.
 */
package widget;

import android.widget.RemoteViews;

import com.fc.spartak.R;

import org.json.JSONObject;

public class CoefficientsBinder
{
    private final RemoteViews views;

    public CoefficientsBinder(RemoteViews views)
    {
        this.views = views;
    }

    public void bindCoefficients(JSONObject match)
    {
        try
        {
            if (match.isNull("Coefficient")) {
                views.setViewVisibility(R.id.coeffsMainLayout, android.view.View.INVISIBLE);
            }
            else {
                double homeWin = match.getJSONObject("Coefficient").getDouble("HomeWin");
                views.setTextViewText(R.id.winHomeCoef, Double.toString(homeWin));

                double neutral = match.getJSONObject("Coefficient").getDouble("Neutral");
                views.setTextViewText(R.id.neutralCoef, Double.toString(neutral));

                double guestWin = match.getJSONObject("Coefficient").getDouble("GuestWin");
                views.setTextViewText(R.id.winGuestCoef, Double.toString(guestWin));

                // The layout is shown only after all three texts are set; a missing key throws
                // before this line, so visibility stays as it was and the error is only printed.
                views.setViewVisibility(R.id.coeffsMainLayout, android.view.View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
