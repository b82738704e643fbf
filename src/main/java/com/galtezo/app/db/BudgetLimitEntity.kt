/*
 * Holds one budget limit: an optional category, a monthly cap and a warning threshold.
 */
package com.galtezo.app.db

data class BudgetLimitEntity(
    val id: Long,
    val category: String?,
    val monthlyLimit: Double,
    val warningThreshold: Double,
)
