package com.cytevel.delivery.merchant.core.common

/** The first server message for [field] (Laravel-style key, e.g. `name.th`), or null. */
fun AppError.fieldError(field: String): UiText? =
    (this as? AppError.Http)?.errors?.get(field)?.firstOrNull()?.let { UiText.Text(it) }

/**
 * The form-level message: the first error on a key the form does not show in [fieldKeys]
 * (a dotted key counts as its root), null when every error belongs to a shown field, and the
 * mapped error text when there are no field errors at all.
 */
fun AppError.formMessage(fieldKeys: Set<String>): UiText? {
    if (this is AppError.Http && errors.isNotEmpty()) {
        return errors
            .filterKeys { it !in fieldKeys && it.substringBefore('.') !in fieldKeys }
            .values.firstNotNullOfOrNull { it.firstOrNull() }
            ?.let { UiText.Text(it) }
    }
    return ErrorMessageMapper.toUiText(this)
}
