// Stand-in for Firebase's FirebaseApp (Firebase Cloud Messaging can't be had here): a single
// default app that exists as soon as it is asked for, as if auto-initialised at start-up.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public final class FirebaseApp {
  private static FirebaseApp defaultApp;

  private final Context applicationContext;

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  /** The initialised apps: always the default one, bound to this process's application. */
  public static synchronized List<FirebaseApp> getApps(Context context) {
    Context application = context.getApplicationContext();
    if (defaultApp == null || defaultApp.applicationContext != application) {
      defaultApp = new FirebaseApp(application);
    }
    return Collections.singletonList(defaultApp);
  }

  /** The default app; like Firebase, it fails when the app has not been initialised. */
  public static synchronized FirebaseApp getInstance() {
    if (defaultApp == null) {
      throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
    }
    return defaultApp;
  }

  public Context getApplicationContext() {
    return applicationContext;
  }
}
