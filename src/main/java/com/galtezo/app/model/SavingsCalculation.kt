/*
 * Bundles the day count, gross, deviation and net savings totals, and units not consumed.
 */
package com.galtezo.app.model

data class SavingsCalculation(
    val totalDays: Int,
    val grossSavings: Double,
    val totalDeviationCost: Double,
    val netSavings: Double,
    val unitsNotConsumed: Double
)
