// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the device token is a random id
// generated once per install and kept in the app's shared preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseMessaging {
  private static final String PREFS = "firebase_messaging_standin";

  private static final String KEY_TOKEN = "token";

  private final FirebaseApp app;

  private FirebaseMessaging(FirebaseApp app) {
    this.app = app;
  }

  public static FirebaseMessaging getInstance() {
    return new FirebaseMessaging(FirebaseApp.getInstance());
  }

  /** This install's token, created on first request. The task is already complete. */
  public Task<String> getToken() {
    SharedPreferences prefs =
        app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String token;
    synchronized (FirebaseMessaging.class) {
      token = prefs.getString(KEY_TOKEN, null);
      if (token == null) {
        token = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_TOKEN, token).commit();
      }
    }
    TaskCompletionSource<String> source = new TaskCompletionSource<>();
    source.setResult(token);
    return source.getTask();
  }
}
