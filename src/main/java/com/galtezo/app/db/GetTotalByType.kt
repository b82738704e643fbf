/*
 * Pairs a type string with a total that may be null.
 */
package com.galtezo.app.db

data class GetTotalByType(
    val type: String,
    val total: Double?
)
