/*
 * Records a dated deviation against one savings area, with its amount counted in units.
 */
package com.galtezo.app.model

import kotlinx.datetime.LocalDate

data class SavingsDeviation(
    val id: Long = 0,
    val savingsAreaId: Long,
    val date: LocalDate,
    val amount: Double,
    val note: String? = null
) {
    /**
     * Multiplies by the price passed in, e.g. 1.5 units at 40 cost 60.
     */
    fun calculateCost(unitPrice: Double): Double = amount * unitPrice
}
