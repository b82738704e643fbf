/*
 * Immutable record of a savings goal: target and saved amounts, plan type, optional target date or
 * periodic amount, and a completion flag stored as Long.
 */
package com.galtezo.app.db

data class SavingsGoalEntity(
    val id: Long,
    val name: String,
    val photoPath: String?,
    val targetAmount: Double,
    val savedAmount: Double,
    val planType: String,
    val targetDate: String?,
    val periodicAmount: Double?,
    val periodicType: String?,
    val lastMilestonePercent: Long,
    val createdAt: String,
    val isCompleted: Long
)
