/*
 * Immutable record of one savings area: unit price, consumption per period, start date and time,
 * and an optional end date and linked goal id.
 */
package com.galtezo.app.db

data class SavingsAreaEntity(
    val id: Long,
    val name: String,
    val category: String,
    val icon: String,
    val unitName: String,
    val unitPrice: Double,
    val consumptionAmount: Double,
    val consumptionPeriod: String,
    val startDate: String,
    val startTime: String,
    val targetEndDate: String?,
    val linkedGoalId: Long?,
    val isActive: Long,
    val lastMilestoneDay: Long,
    val createdAt: String
)
