/*
 * Pairs one deposit's fields with a goal name in one immutable value.
 */
package com.galtezo.app.db

data class GetRecentDeposits(
  val id: Long,
  val goalId: Long,
  val amount: Double,
  val date: String,
  val note: String?,
  val goalName: String
)
