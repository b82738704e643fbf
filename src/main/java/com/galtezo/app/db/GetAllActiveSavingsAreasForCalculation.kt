/*
 * Groups a savings area's settings with a total deviation amount into one immutable value.
 */
package com.galtezo.app.db

/**
 * Equality compares every field; dates and times stay unparsed strings.
 */
data class GetAllActiveSavingsAreasForCalculation(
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
