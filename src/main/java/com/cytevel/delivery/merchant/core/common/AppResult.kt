package com.cytevel.delivery.merchant.core.common

/** Outcome of a data-layer call: either the value or a typed [AppError]. */
sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()

    data class Failure(val error: AppError) : AppResult<Nothing>()

    fun <R> map(transform: (T) -> R): AppResult<R> = when (this) {
        is Success -> Success(transform(data))
        is Failure -> this
    }
}
