package com.cytevel.delivery.merchant

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppResourcesTest {

    @Test
    fun theAppStartsAndReadsItsStringsThroughTheCommittedIds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(CytevelMerchantApplication::class.java, app.javaClass)
        assertEquals("Cytevel Merchant", app.getString(R.string.app_name))
    }
}
