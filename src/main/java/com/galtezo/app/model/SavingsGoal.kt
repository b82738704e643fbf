/*
 * Holds one savings goal and derives its progress from the saved and target amounts; the target
 * date and periodic fields are nullable.
 */
package com.galtezo.app.model

import kotlinx.datetime.LocalDate

data class SavingsGoal(
    val id: Long = 0,
    val name: String,
    val photoPath: String? = null,
    val targetAmount: Double,
    val savedAmount: Double = 0.0,
    val planType: SavingsPlanType,
    val targetDate: LocalDate? = null,
    val periodicAmount: Double? = null,
    val periodicType: RecurringPeriod? = null,
    val lastMilestonePercent: Int = 0,
    val createdAt: LocalDate,
    val isCompleted: Boolean = false
) {
    /**
     * Truncates, then clamps to 0..100: 150 saved of a 400 target gives 37.5, so 37; a zero or
     * negative target gives 0.
     */
    val progressPercent: Int
        get() = if (targetAmount > 0) ((savedAmount / targetAmount) * 100).toInt().coerceIn(0, 100) else 0

    val remainingAmount: Double
        get() = (targetAmount - savedAmount).coerceAtLeast(0.0)

    val isGoalReached: Boolean
        get() = savedAmount >= targetAmount
}
