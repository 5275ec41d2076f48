/*
 * Fills the eight injected fields of CytevelMerchantApplication. create stores one provider per
 * dependency, and injectMembers resolves them and hands each value to a static setter that writes
 * the field directly. The image loader is the exception: the application stores its provider, so
 * the loader is obtained only when the application calls get on it. The other seven values are
 * fetched during injection.
 */
package com.cytevel.delivery.merchant;

import coil3.ImageLoader;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.core.notification.AppVisibility;
import com.cytevel.delivery.merchant.core.notification.OrderAlertServiceController;
import com.cytevel.delivery.merchant.core.notification.OrderNotifications;
import com.cytevel.delivery.merchant.core.notification.OrderWatcher;
import com.cytevel.delivery.merchant.core.notification.PushRegistrar;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CytevelMerchantApplication_MembersInjector implements MembersInjector<CytevelMerchantApplication> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppVisibility> visibilityProvider;

  private final Provider<OrderNotifications> notificationsProvider;

  private final Provider<PushRegistrar> pushRegistrarProvider;

  private final Provider<OrderWatcher> watcherProvider;

  private final Provider<OrderAlertServiceController> serviceControllerProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // Private, so create is the only way to obtain an injector. No provider is resolved here.
  private CytevelMerchantApplication_MembersInjector(Provider<ImageLoader> imageLoaderProvider,
      Provider<AppVisibility> visibilityProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<PushRegistrar> pushRegistrarProvider, Provider<OrderWatcher> watcherProvider,
      Provider<OrderAlertServiceController> serviceControllerProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
    this.visibilityProvider = visibilityProvider;
    this.notificationsProvider = notificationsProvider;
    this.pushRegistrarProvider = pushRegistrarProvider;
    this.watcherProvider = watcherProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public void injectMembers(CytevelMerchantApplication instance) {
    // Passes the provider itself rather than a loader, so building the image loader waits until
    // the application first asks for it. The dagger.internal.Provider field is accepted here
    // because that type extends javax.inject.Provider.
    injectImageLoader(instance, imageLoaderProvider);
    // Each following get call runs in the order shown. If building any dependency fails, the
    // exception stops injection and every later field stays unset.
    injectVisibility(instance, visibilityProvider.get());
    injectNotifications(instance, notificationsProvider.get());
    injectPushRegistrar(instance, pushRegistrarProvider.get());
    injectWatcher(instance, watcherProvider.get());
    injectServiceController(instance, serviceControllerProvider.get());
    injectSessionStore(instance, sessionStoreProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  // Returns the MembersInjector interface, so callers depend only on injectMembers.
  public static MembersInjector<CytevelMerchantApplication> create(
      Provider<ImageLoader> imageLoaderProvider, Provider<AppVisibility> visibilityProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<PushRegistrar> pushRegistrarProvider, Provider<OrderWatcher> watcherProvider,
      Provider<OrderAlertServiceController> serviceControllerProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    return new CytevelMerchantApplication_MembersInjector(imageLoaderProvider, visibilityProvider, notificationsProvider, pushRegistrarProvider, watcherProvider, serviceControllerProvider, sessionStoreProvider, scopeProvider);
  }

  // Each setter assigns the field directly, so the field must be visible from this package. A null
  // argument is stored as is.
  public static void injectImageLoader(CytevelMerchantApplication instance,
      javax.inject.Provider<ImageLoader> imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectVisibility(CytevelMerchantApplication instance,
      AppVisibility visibility) {
    instance.visibility = visibility;
  }

  public static void injectNotifications(CytevelMerchantApplication instance,
      OrderNotifications notifications) {
    instance.notifications = notifications;
  }

  public static void injectPushRegistrar(CytevelMerchantApplication instance,
      PushRegistrar pushRegistrar) {
    instance.pushRegistrar = pushRegistrar;
  }

  public static void injectWatcher(CytevelMerchantApplication instance, OrderWatcher watcher) {
    instance.watcher = watcher;
  }

  public static void injectServiceController(CytevelMerchantApplication instance,
      OrderAlertServiceController serviceController) {
    instance.serviceController = serviceController;
  }

  public static void injectSessionStore(CytevelMerchantApplication instance,
      SessionStore sessionStore) {
    instance.sessionStore = sessionStore;
  }

  // Stores whatever scope instance the scopeProvider binding produced; this class does not create
  // or manage the scope.
  public static void injectScope(CytevelMerchantApplication instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
