// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. There is no push server
// here: a message is delivered by starting the service with ACTION_MESSAGING_EVENT and the
// message's data fields as string extras, or by calling onMessageReceived directly. As with
// Firebase, started deliveries are handled one at a time off the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
  public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public void onMessageReceived(RemoteMessage message) {
  }

  public void onNewToken(String token) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    Map<String, String> data = new HashMap<>();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      for (String key : extras.keySet()) {
        String value = extras.getString(key);
        if (value != null) {
          data.put(key, value);
        }
      }
    }
    RemoteMessage message = new RemoteMessage(data);
    executor.execute(() -> {
      onMessageReceived(message);
      new Handler(Looper.getMainLooper()).post(() -> stopSelf(startId));
    });
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    executor.shutdown();
    super.onDestroy();
  }
}
