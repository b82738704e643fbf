/*
 * Wraps one nullable Double total, so reads need a null check.
 */
package com.galtezo.app.db

data class GetTotalSavedAmount(
    val total: Double?
)
