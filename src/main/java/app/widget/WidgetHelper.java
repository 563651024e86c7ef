/*
 * Utilities for the match widget. They pick production or test endpoints and identifiers by
 * comparing the running package name, fetch images, check connectivity, build widget views and
 * intents, and parse UTC timestamps.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.RemoteViews;

import com.fc.spartak.MatchWidget;
import com.fc.spartak.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WidgetHelper {
  /**
   * Returns null when the connection fails or the stream cannot be decoded; errors are only
   * printed.
   */
  public Bitmap downloadBitmap(String address) {
    HttpURLConnection connection = null;
    InputStream in = null;
    Bitmap bitmap = null;

    try {
      URL url = new URL(address);
      connection = (HttpURLConnection) url.openConnection();
      connection.setDoInput(true);
      connection.connect();

      in = connection.getInputStream();
      bitmap = BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    return bitmap;
  }

  private boolean isProduction(Context context) {
    return context.getApplicationContext().getPackageName().equals("com.example.club");
  }

  /**
   * Any package other than the production one maps to the test package.
   */
  public String getAppPackageName(Context context) {
    return isProduction(context) ? "com.example.club" : "com.example.club.test";
  }

  /**
   * Returns only the first widget instance's id, so at least one widget must be placed. Callers
   * that use this id update no other instance.
   */
  public int getWidgetId(Context context, AppWidgetManager appWidgetManager) {
    return appWidgetManager.getAppWidgetIds(new ComponentName(context, MatchWidget.class))[0];
  }

  public AppWidgetManager getWidgetManager(Context context) {
    return AppWidgetManager.getInstance(context);
  }

  public String getApiBaseUrl(Context context) {
    return isProduction(context) ? "https://apinew.club.example" : "https://api-test.k3s.club.example";
  }

  public String getDomain(Context context) {
    return isProduction(context) ? "club.example" : "test.k3s.club.example";
  }

  public String getBundleId(Context context) {
    return isProduction(context) ? "com.example.club" : "com.example.dev.club.test";
  }

  public String getShortLinkBase(Context context) {
    return isProduction(context) ? "https://official.club.example" : "https://dev.club.example";
  }

  /**
   * A Russian locale gives Ru, and every other language gives En.
   */
  public String getLanguageCode() {
    String languageCode = Locale.getDefault().getLanguage();
    return languageCode.equals("ru") ? "Ru" : "En";
  }

  /**
   * Opens the link in whatever app handles ACTION_VIEW, using request code 0 and an immutable
   * PendingIntent.
   */
  public PendingIntent buildViewIntent(Context context, String link) {
    return PendingIntent.getActivity(
        context,
        0,
        new Intent(Intent.ACTION_VIEW, Uri.parse(link)),
        PendingIntent.FLAG_IMMUTABLE
    );
  }

  public RemoteViews createRemoteViews(Context context) {
    return new RemoteViews(context.getPackageName(), R.layout.match_widget);
  }

  /**
   * A network that is still connecting counts as available, so a later request can still fail.
   */
  public Boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnectedOrConnecting();
  }

  /**
   * Expects text ending in a literal Z and reads it as UTC. A mismatch becomes an unchecked
   * RuntimeException, which MatchSelector's recency check catches.
   */
  public Date parseDate(String dateString) {
    try {
      SimpleDateFormat formatter = new SimpleDateFormat(
          "yyyy-MM-dd'T'HH:mm:ss'Z'",
          Locale.getDefault()
      );
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
      return formatter.parse(dateString);
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }
}
