/*
 * Defines the Dagger component tree for the app. SingletonC is the root, and each builder module
 * at the end lists one subcomponent, which makes it a child of whichever component installs that
 * module. The resulting chain runs from SingletonC to ActivityRetainedC and ServiceC, from
 * ActivityRetainedC to ActivityC and ViewModelC, from ActivityC to FragmentC and ViewC, and from
 * FragmentC to ViewWithFragmentC. Each component extends the matching Hilt component interface
 * plus entry-point and injector interfaces. Hilt's component managers obtain child builders
 * through these, and the application, activity, services and receivers get their fields filled
 * through them.
 */
package com.cytevel.delivery.merchant;

import com.cytevel.delivery.merchant.core.notification.AlertActionReceiver_GeneratedInjector;
import com.cytevel.delivery.merchant.core.notification.BootReceiver_GeneratedInjector;
import com.cytevel.delivery.merchant.core.notification.MerchantMessagingService_GeneratedInjector;
import com.cytevel.delivery.merchant.core.notification.OrderAlertService_GeneratedInjector;
import com.cytevel.delivery.merchant.di.BindingsModule;
import com.cytevel.delivery.merchant.di.CoroutinesModule;
import com.cytevel.delivery.merchant.di.NetworkModule;
import com.cytevel.delivery.merchant.di.StorageModule;
import com.cytevel.delivery.merchant.feature.auth.ForgotPasswordViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.auth.LoginViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.auth.RegisterViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.dashboard.DashboardViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.devtools.HealthCheckViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.menu.CategoriesViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.menu.MenuItemViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.menu.MenuViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.menu.OptionGroupsViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.notification.NotificationsViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.orderdetail.OrderDetailViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.orders.OrdersViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.profile.ChangePasswordViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.profile.ProfileViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.reports.ReportsViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.settings.SettingsViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.splash.SplashViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.store.BusinessHoursViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.store.StaffViewModel_HiltModules;
import com.cytevel.delivery.merchant.feature.store.StoreProfileViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * A collection of Hilt components.
 */
public final class CytevelMerchantApplication_HiltComponents {
  /**
   * Private, so the outer class cannot be instantiated from outside; it only groups the nested
   * components and modules.
   */
  private CytevelMerchantApplication_HiltComponents() {
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.ActivityComponent} implementation.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Builder for ActivityC. ActivityCBuilderModule binds it to ActivityComponentBuilder, and
    // ActivityRetainedC hands it out through ActivityComponentBuilderEntryPoint. ActivityC
    // installs the fragment and view builder modules, so FragmentC and ViewC become its children.
    // It also implements MainActivity_GeneratedInjector, which is how MainActivity's fields are
    // filled.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.ActivityRetainedComponent} implementation.
   */
  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          AppViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          BusinessHoursViewModel_HiltModules.KeyModule.class,
          CategoriesViewModel_HiltModules.KeyModule.class,
          ChangePasswordViewModel_HiltModules.KeyModule.class,
          DashboardViewModel_HiltModules.KeyModule.class,
          ForgotPasswordViewModel_HiltModules.KeyModule.class,
          HealthCheckViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MenuItemViewModel_HiltModules.KeyModule.class,
          MenuViewModel_HiltModules.KeyModule.class,
          NotificationsViewModel_HiltModules.KeyModule.class,
          OptionGroupsViewModel_HiltModules.KeyModule.class,
          OrderDetailViewModel_HiltModules.KeyModule.class,
          OrdersViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RegisterViewModel_HiltModules.KeyModule.class,
          ReportsViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          StaffViewModel_HiltModules.KeyModule.class,
          StoreProfileViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder for ActivityRetainedC, reached from SingletonC through
    // ActivityRetainedComponentBuilderEntryPoint. This component is ActivityRetainedScoped and
    // installs every ViewModel KeyModule, so the key set of Hilt-created ViewModel classes is
    // known at this level. The matching BindsModules sit in ViewModelC. Both lists name the same
    // 21 ViewModels, so a ViewModel added to the app must appear in both lists.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.ViewComponent} implementation.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Builder for ViewC, bound to ViewComponentBuilder by ViewCBuilderModule. Because ActivityC
     * installs that module, each view component is a child of the activity component. ViewC adds
     * no modules or injectors of its own.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.FragmentComponent} implementation.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Builder for FragmentC, handed out by ActivityC's FragmentComponentBuilderEntryPoint.
     * FragmentC installs ViewWithFragmentCBuilderModule, which makes ViewWithFragmentC its child,
     * and it exposes FragmentEntryPoint so fragments can obtain the default ViewModel factories.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.ViewWithFragmentComponent} implementation.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Builder for ViewWithFragmentC, obtained through FragmentC's
     * ViewWithFragmentComponentBuilderEntryPoint. This component is the leaf of the fragment
     * branch and declares no modules.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.ViewModelComponent} implementation.
   */
  @Subcomponent(
      modules = {
          AppViewModel_HiltModules.BindsModule.class,
          BusinessHoursViewModel_HiltModules.BindsModule.class,
          CategoriesViewModel_HiltModules.BindsModule.class,
          ChangePasswordViewModel_HiltModules.BindsModule.class,
          DashboardViewModel_HiltModules.BindsModule.class,
          ForgotPasswordViewModel_HiltModules.BindsModule.class,
          HealthCheckViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MenuItemViewModel_HiltModules.BindsModule.class,
          MenuViewModel_HiltModules.BindsModule.class,
          NotificationsViewModel_HiltModules.BindsModule.class,
          OptionGroupsViewModel_HiltModules.BindsModule.class,
          OrderDetailViewModel_HiltModules.BindsModule.class,
          OrdersViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RegisterViewModel_HiltModules.BindsModule.class,
          ReportsViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          StaffViewModel_HiltModules.BindsModule.class,
          StoreProfileViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Builder for ViewModelC, bound by ViewModelCBuilderModule inside ActivityRetainedC, so every
    // ViewModel component can reach the retained component's bindings, including those from
    // HiltWrapper_SavedStateHandleModule. ViewModelC holds each ViewModel's BindsModule, and Hilt
    // reads the resulting class-keyed map through ViewModelFactoriesEntryPoint to construct the
    // requested ViewModel.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.android.components.ServiceComponent} implementation.
   */
  @Subcomponent
  public abstract static class ServiceC implements MerchantMessagingService_GeneratedInjector,
      OrderAlertService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Builder for ServiceC, obtained from SingletonC through ServiceComponentBuilderEntryPoint.
     * ServiceC implements the injectors for MerchantMessagingService and OrderAlertService, so
     * those services are filled from a component whose parent is the singleton component.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * A Hilt {@link dagger.hilt.components.SingletonComponent} implementation.
   */
  @Singleton
  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          BindingsModule.class,
          CoroutinesModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          StorageModule.class
      }
  )
  @javax.inject.Singleton
  public abstract static class SingletonC implements CytevelMerchantApplication_GeneratedInjector,
      AlertActionReceiver_GeneratedInjector,
      BootReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Every builder module below follows one pattern. Listing a subcomponent in subcomponents makes
   * it a child of the component that installs the module. The Binds method then exposes that
   * subcomponent's Builder as Hilt's generic builder type, so component managers can request it
   * without knowing the concrete class.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Installed in FragmentC, so a ViewWithFragmentC built here sees fragment-level bindings as
     * well as every binding above the fragment.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Installed in ActivityC; FragmentComponentBuilderEntryPoint hands out the builder bound here.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Installed in ActivityC, so ViewC sits directly under the activity rather than under a
     * fragment; views inside fragments use ViewWithFragmentC instead.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Installed in ActivityRetainedC, not ActivityC, so ViewModelC is a sibling of the activity
     * component. ViewModel bindings therefore cannot depend on anything bound only in ActivityC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Installed in ActivityRetainedC, whose ActivityComponentBuilderEntryPoint returns this bound
     * builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Installed in SingletonC, so the root component can create ActivityRetainedC. SingletonC also
     * carries Singleton scope and the app-wide bindings, coroutines, network and storage modules,
     * whose objects every lower component can use.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Installed in SingletonC, which makes ServiceC a direct child of the root, so services do not
     * see activity-level bindings.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
