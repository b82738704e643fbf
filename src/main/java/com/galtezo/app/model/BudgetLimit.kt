/*
 * Pairs a nullable category with a monthly limit and a warning fraction.
 */
package com.galtezo.app.model

data class BudgetLimit(
    val id: Long = 0,
    val category: Category?,
    val monthlyLimit: Double,
    val warningThreshold: Double = 0.8  // 80% uyarı eşiği
)
