package com.cytevel.delivery.merchant.core.datastore

/** Encrypts the access token before it is stored. */
interface TokenCipher {
    fun encrypt(plain: String): String

    /** The plain text, or null when [encrypted] can't be decrypted. */
    fun decrypt(encrypted: String): String?
}
