/*
 * Builds RealtimeClient objects for Dagger from a SessionStore, a Json instance and a
 * CoroutineScope, each taken from a provider that create() stores. Each get() resolves all three
 * providers again and passes the values to newInstance, which calls the constructor directly, so
 * code outside the graph can call newInstance on its own.
 */
package com.cytevel.delivery.merchant.core.realtime;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RealtimeClient_Factory implements Factory<RealtimeClient> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // This constructor is private, so create() is the only way to get a factory, and it only stores
  // the providers, so nothing is built until get() is called.
  private RealtimeClient_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<Json> jsonProvider, Provider<CoroutineScope> scopeProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.jsonProvider = jsonProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RealtimeClient get() {
    // Java evaluates arguments left to right, so the session store is resolved first and the scope
    // last; if one provider throws, the later ones are never asked and no client is built.
    return newInstance(sessionStoreProvider.get(), jsonProvider.get(), scopeProvider.get());
  }

  public static RealtimeClient_Factory create(Provider<SessionStore> sessionStoreProvider,
      Provider<Json> jsonProvider, Provider<CoroutineScope> scopeProvider) {
    return new RealtimeClient_Factory(sessionStoreProvider, jsonProvider, scopeProvider);
  }

  public static RealtimeClient newInstance(SessionStore sessionStore, Json json,
      CoroutineScope scope) {
    return new RealtimeClient(sessionStore, json, scope);
  }
}
