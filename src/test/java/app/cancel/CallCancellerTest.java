/*
 * Checks that CallCanceller.cancelByTag cancels a waiting call with the tag before a running one,
 * and only one call per invocation. A single-thread executor blocked on a latch, with the
 * dispatcher limited to one request, freezes call "a" as running and both "b" calls as queued.
 */
package app.cancel;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

public class CallCancellerTest {
  @Test
  public void cancelsFirstQueuedCallWithTagElseRunningOneAndNothingElse() {
    // The one thread waits on the gate, so the dispatcher's running call never finishes.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    CountDownLatch gate = new CountDownLatch(1);
    executor.execute(() -> {
      try {
        gate.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    Dispatcher dispatcher = new Dispatcher(executor);
    // With one request allowed, "a" is handed to the blocked executor and both "b" calls wait in
    // the dispatcher's queue.
    dispatcher.setMaxRequests(1);
    OkHttpClient client = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    List<Call> calls = List.of(enqueue(client, "a"), enqueue(client, "b"), enqueue(client, "b"));

    CallCanceller.cancelByTag(client, "b");
    // Two queued calls carry "b", yet only the first is canceled.
    assertEquals("[false, true, false]", canceled(calls));
    CallCanceller.cancelByTag(client, "a");
    // No queued call is tagged "a", so the running one is canceled.
    assertEquals("[true, true, false]", canceled(calls));
    // Interrupts the latch wait so the executor thread ends.
    executor.shutdownNow();
  }

  private static Call enqueue(OkHttpClient client, String tag) {
    Call call = client.newCall(new Request.Builder().url("http://localhost/").tag(tag).build());
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
      }

      @Override
      public void onResponse(Call call, Response response) {
      }
    });
    return call;
  }

  private static String canceled(List<Call> calls) {
    return calls.stream().map(Call::isCanceled).toList().toString();
  }
}
