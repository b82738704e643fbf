/*
 * Pairs a category string with a total that may be null.
 */
package com.galtezo.app.db

data class GetTotalByCategory(
    val category: String,
    val total: Double?
)
