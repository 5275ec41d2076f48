package com.cytevel.delivery.merchant.core.network

import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import retrofit2.Response

/**
 * Turns Retrofit calls into a typed [AppResult], mapping HTTP errors and
 * transport failures to [AppError].
 */
@Singleton
class ApiCaller @Inject constructor(
    private val json: Json,
) {

    /**
     * Executes an enveloped endpoint and returns the envelope itself.
     * Non-successful responses become an [AppError.Http]; transport failures become typed network errors.
     */
    suspend fun <T> envelope(call: suspend () -> Response<ApiEnvelope<T>>): AppResult<ApiEnvelope<T>> = raw(call)

    /**
     * Runs any call and maps thrown exceptions through execute.
     */
    suspend fun <T> raw(call: suspend () -> Response<T>): AppResult<T> = execute {
        val response = call()
        if (response.isSuccessful) {
            // A 2xx with no body, such as a 204, fails as Unexpected because callers receive a
            // non-null T.
            response.body()?.let { AppResult.Success(it) }
                ?: AppResult.Failure(AppError.Unexpected(IllegalStateException("Empty body")))
        } else {
            // Reading errorBody() runs inside execute, so an IOException while reading it also
            // becomes a network error rather than escaping.
            AppResult.Failure(
                parseError(
                    response.code(),
                    response.errorBody()?.string(),
                    response.headers()["Retry-After"],
                ),
            )
        }
    }

    /**
     * Calls an enveloped endpoint and returns the envelope's `data` payload directly.
     * A successful envelope with missing `data` is treated as an error rather than success.
     */
    suspend fun <T> data(call: suspend () -> Response<ApiEnvelope<T>>): AppResult<T> =
        when (val result = envelope(call)) {
            is AppResult.Success -> result.data.data?.let { AppResult.Success(it) }
                ?: AppResult.Failure(AppError.Unexpected(IllegalStateException("Missing data")))
            is AppResult.Failure -> result
        }

    /** Calls an endpoint that has no `data` payload (a command). */
    suspend fun unit(call: suspend () -> Response<ApiEnvelope<JsonElement>>): AppResult<Unit> =
        when (val result = envelope(call)) {
            is AppResult.Success -> AppResult.Success(Unit)
            is AppResult.Failure -> result
        }

    /** Builds an [AppError.Http] from the status, the (possibly unparseable) error body and the Retry-After header. */
    internal fun parseError(status: Int, rawBody: String?, retryAfter: String?): AppError.Http {
        // A blank or undecodable body becomes null instead of throwing. The result then carries
        // only the status, no errors and any Retry-After.
        val body = rawBody?.takeIf { it.isNotBlank() }
            ?.let { runCatching { json.decodeFromString(ApiErrorBody.serializer(), it) }.getOrNull() }
        // Only the delta-seconds form is read, so " 120 " gives 120. An HTTP-date value gives
        // null.
        return AppError.Http(
            status = status,
            code = body?.errorCode,
            message = body?.message,
            errors = body?.errors.orEmpty(),
            data = body?.data,
            retryAfterSeconds = retryAfter?.trim()?.toLongOrNull(),
        )
    }

    /**
     * Catch order matters. The three socket exceptions are IOException subtypes and must precede
     * it, or they would all map to NoConnection. CancellationException is a RuntimeException, so
     * it must precede that branch. Errors are not caught.
     */
    private inline fun <T> execute(block: () -> AppResult<T>): AppResult<T> = try {
        block()
    } catch (e: CancellationException) {
        throw e // never swallow cooperative cancellation
    } catch (e: SocketTimeoutException) {
        AppResult.Failure(AppError.Timeout)
    } catch (e: UnknownHostException) {
        AppResult.Failure(AppError.NoConnection)
    } catch (e: ConnectException) {
        AppResult.Failure(AppError.Unreachable)
    } catch (e: IOException) {
        AppResult.Failure(AppError.NoConnection)
    } catch (e: SerializationException) {
        AppResult.Failure(AppError.Unexpected(e))
    } catch (e: RuntimeException) {
        AppResult.Failure(AppError.Unexpected(e))
    }
}
