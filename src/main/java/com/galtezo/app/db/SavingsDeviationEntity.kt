/*
 * Records one dated amount against a savings area id, with an optional note.
 */
package com.galtezo.app.db

data class SavingsDeviationEntity(
    val id: Long,
    val savingsAreaId: Long,
    val date: String,
    val amount: Double,
    val note: String?
)
