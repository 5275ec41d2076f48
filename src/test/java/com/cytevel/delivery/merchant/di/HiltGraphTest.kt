/*
 * Launches MainActivity under Robolectric with the standIn rule and asks the activity's default
 * view-model factory for each listed view model. A view model Hilt cannot supply, or one that
 * throws while being built, fails this test instead of failing later on its screen. The factory is
 * first checked to be Hilt's. A provider is then built from the activity's creation extras plus a
 * default-args bundle holding an "id", which the detail screens read from their saved state.
 */
package com.cytevel.delivery.merchant.di

import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.AppViewModel
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.feature.auth.ForgotPasswordViewModel
import com.cytevel.delivery.merchant.feature.auth.LoginViewModel
import com.cytevel.delivery.merchant.feature.auth.RegisterViewModel
import com.cytevel.delivery.merchant.feature.dashboard.DashboardViewModel
import com.cytevel.delivery.merchant.feature.devtools.HealthCheckViewModel
import com.cytevel.delivery.merchant.feature.menu.CategoriesViewModel
import com.cytevel.delivery.merchant.feature.menu.MenuItemViewModel
import com.cytevel.delivery.merchant.feature.menu.MenuViewModel
import com.cytevel.delivery.merchant.feature.menu.OptionGroupsViewModel
import com.cytevel.delivery.merchant.feature.notification.NotificationsViewModel
import com.cytevel.delivery.merchant.feature.orderdetail.OrderDetailViewModel
import com.cytevel.delivery.merchant.feature.orders.OrdersViewModel
import com.cytevel.delivery.merchant.feature.profile.ChangePasswordViewModel
import com.cytevel.delivery.merchant.feature.profile.ProfileViewModel
import com.cytevel.delivery.merchant.feature.reports.ReportsViewModel
import com.cytevel.delivery.merchant.feature.settings.SettingsViewModel
import com.cytevel.delivery.merchant.feature.splash.SplashViewModel
import com.cytevel.delivery.merchant.feature.store.BusinessHoursViewModel
import com.cytevel.delivery.merchant.feature.store.StaffViewModel
import com.cytevel.delivery.merchant.feature.store.StoreProfileViewModel
import com.cytevel.delivery.merchant.testing.StandInRule
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HiltGraphTest {
    @get:Rule val standIn = StandInRule()

    /** Hilt's factory creates a class only when its key set and view-model map both hold it. */
    @Test
    fun hiltsViewModelFactoryHandsOutEveryViewModel() {
        // Only the classes listed here are checked, so a new view model must be added here by hand
        // to be covered.
        val viewModels = listOf(
            AppViewModel::class, SplashViewModel::class, LoginViewModel::class, RegisterViewModel::class,
            ForgotPasswordViewModel::class, HealthCheckViewModel::class, DashboardViewModel::class,
            OrdersViewModel::class, OrderDetailViewModel::class, MenuViewModel::class, MenuItemViewModel::class,
            CategoriesViewModel::class, OptionGroupsViewModel::class, NotificationsViewModel::class,
            ReportsViewModel::class, SettingsViewModel::class, ProfileViewModel::class,
            ChangePasswordViewModel::class, StoreProfileViewModel::class, BusinessHoursViewModel::class,
            StaffViewModel::class,
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val factory = activity.defaultViewModelProviderFactory
                // Checked first, because a factory other than Hilt's could create these classes
                // without showing that Hilt's graph holds them.
                assertTrue(factory is HiltViewModelFactory)
                // Detail screens read their route's id from the saved state.
                val extras = MutableCreationExtras(activity.defaultViewModelCreationExtras)
                // The detail view models read this key from their SavedStateHandle when they are
                // created.
                extras[DEFAULT_ARGS_KEY] = bundleOf("id" to "501")
                // The provider passes these extras to the factory each time it creates a view
                // model.
                val provider = ViewModelProvider.create(activity.viewModelStore, factory, extras)
                // simpleName names the failing view model in the assertion message, and isInstance
                // also rejects an instance of some other type.
                viewModels.forEach { assertTrue(it.simpleName, it.isInstance(provider[it])) }
            }
        }
    }
}
