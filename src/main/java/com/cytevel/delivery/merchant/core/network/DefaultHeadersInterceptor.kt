package com.cytevel.delivery.merchant.core.network

import com.cytevel.delivery.merchant.core.utils.LocaleProvider
import com.cytevel.delivery.merchant.core.utils.apiLanguage
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Headers every API call carries: JSON responses, in the app's language when the API has it. */
class DefaultHeadersInterceptor @Inject constructor(
    private val localeProvider: LocaleProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("Accept", "application/json")
        localeProvider.apiLanguage()?.let { builder.header("Accept-Language", it) }
        return chain.proceed(builder.build())
    }
}
