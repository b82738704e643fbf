/*
 * Describes a recurring spending habit and derives its daily and 30-day savings rates from unit
 * price, units per period and period length.
 */
package com.galtezo.app.model

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

data class SavingsArea(
    val id: Long = 0,
    val name: String,
    val category: SavingsCategory,
    val icon: String,
    val unitName: String,              // "paket", "bardak", "ay" etc.
    val unitPrice: Double,
    val consumptionAmount: Double,     // birim sayisi
    val consumptionPeriod: RecurringPeriod,  // DAILY, WEEKLY, etc.
    val startDate: LocalDate,
    val startTime: LocalTime = LocalTime(0, 0),
    val targetEndDate: LocalDate? = null,
    val linkedGoalId: Long? = null,
    val isActive: Boolean = true,
    val lastMilestoneDay: Int = 0,
    val createdAt: LocalDate
) {
    fun getStartInstant(): Instant {
        val localDateTime = LocalDateTime(startDate, startTime)
        // Depends on the device's current zone, so a zone change shifts the computed instant.
        return localDateTime.toInstant(TimeZone.currentSystemDefault())
    }

    fun getDailySavingsAmount(): Double {
        // Weeks count as 7, months as 30, years as 365 days; e.g. 2 units at 50 weekly give 100/7
        // ≈ 14.29 a day.
        val dailyMultiplier = when (consumptionPeriod) {
            RecurringPeriod.DAILY -> 1.0
            RecurringPeriod.WEEKLY -> 1.0 / 7.0
            RecurringPeriod.MONTHLY -> 1.0 / 30.0
            RecurringPeriod.YEARLY -> 1.0 / 365.0
        }
        return unitPrice * consumptionAmount * dailyMultiplier
    }

    /**
     * A MONTHLY habit thus returns its full per-period cost.
     */
    fun getMonthlySavingsAmount(): Double = getDailySavingsAmount() * 30

    val isSmoking: Boolean get() = category == SavingsCategory.SIGARA
}
