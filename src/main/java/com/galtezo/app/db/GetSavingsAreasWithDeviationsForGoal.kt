/*
 * Bundles one savings area's settings with a totalDeviationAmount; dates stay strings, isActive is
 * a Long, and targetEndDate and linkedGoalId may be null.
 */
package com.galtezo.app.db

data class GetSavingsAreasWithDeviationsForGoal(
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
    val createdAt: String,
    val totalDeviationAmount: Double
)
