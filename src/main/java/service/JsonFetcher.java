/*
 * Sends one GET per call and reports exactly one outcome. That is onSuccess with the parsed
 * object, or onError for a network failure, a status outside 200 to 299, or a body that is not a
 * JSON object.
 */
package service;

import android.content.Context;

import app.widget.WidgetHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs one JSON object from the club's API. The request runs on OkHttp's threads, and so does the
 * callback.
 */
public class JsonFetcher {
  /**
   * One client serves every call, so its connection pool and dispatcher threads are shared.
   */
  private static final OkHttpClient client = new OkHttpClient();

  public interface Callback {
    void onSuccess(JSONObject json);

    void onError(String error);
  }

  public static void get(Context context, String path, final Callback callback) {
    // The api.base.url system property points runs and tests at a server on this machine.
    String base = System.getProperty("api.base.url", new WidgetHelper().getApiBaseUrl(context));
    Request request = new Request.Builder().url(base + path).build();

    client.newCall(request).enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        callback.onError(e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
          if (!response.isSuccessful()) {
            // Thrown only to reach the shared catch, so a 404 reaches onError as "HTTP 404".
            throw new IOException("HTTP " + response.code());
          }
          callback.onSuccess(new JSONObject(body.string()));
        } catch (IOException | JSONException e) {
          // The message may be null for an exception that carries none.
          callback.onError(e.getMessage());
        }
      }
    });
  }
}
