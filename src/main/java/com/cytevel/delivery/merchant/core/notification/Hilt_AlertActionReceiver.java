package com.cytevel.delivery.merchant.core.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of AlertActionReceiver. Receivers have no component of their own: the receiver is injected from
 * the application-wide component on its first onReceive, so the subclass calls super.onReceive
 * first.
 */
public abstract class Hilt_AlertActionReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  Hilt_AlertActionReceiver() {
    super();
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((AlertActionReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectAlertActionReceiver(UnsafeCasts.<AlertActionReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
