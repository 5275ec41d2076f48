/*
 * Converts auth response DTOs into the session and domain models and fills gaps with fallbacks: a
 * computed expiry, null for blank email or phone, a substitute area name, and the default minimum
 * password length.
 */
package com.cytevel.delivery.merchant.data.mapper

import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.core.utils.Validators
import com.cytevel.delivery.merchant.data.remote.dto.RegisterOptionsDto
import com.cytevel.delivery.merchant.data.remote.dto.TokenDto
import com.cytevel.delivery.merchant.data.remote.dto.UserDto
import com.cytevel.delivery.merchant.domain.model.RegisterOptions
import com.cytevel.delivery.merchant.domain.model.ServiceAreaOption
import com.cytevel.delivery.merchant.domain.model.User
import java.time.Instant

/**
 * The server's expiresAt timestamp wins. When parsing it yields null, the expiry is now plus
 * expiresIn seconds, so expiresIn 3600 ends the session one hour after now. The now argument can
 * be supplied in place of the clock.
 */
fun TokenDto.toSession(now: Instant = Instant.now()): Session = Session(
    accessToken = accessToken,
    expiresAt = DateTimeFormatting.parse(expiresAt)?.toInstant()
        ?: now.plusSeconds(expiresIn),
    userId = user.id,
)

fun UserDto.toDomain(): User = User(
    id = id,
    name = name,
    email = email?.takeIf { it.isNotBlank() },
    phone = phone?.takeIf { it.isNotBlank() },
    avatarUrl = avatarUrl,
    locale = locale,
    roles = roles,
    permissions = permissions.toSet(),
)

fun RegisterOptionsDto.toDomain(): RegisterOptions = RegisterOptions(
    serviceAreas = serviceAreas.map { area ->
        ServiceAreaOption(
            id = area.id,
            name = area.name ?: area.code ?: area.id,
            latitude = area.latitude,
            longitude = area.longitude,
            radiusKm = area.radiusKm,
        )
    },
    passwordMinLength = passwordRules?.minLength ?: Validators.PASSWORD_MIN_LENGTH,
)
